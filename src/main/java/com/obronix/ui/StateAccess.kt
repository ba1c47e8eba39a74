/*
 * Plain getters and setters over MutableState holders; writing a value makes any composable that
 * read that holder recompose. They touch only the in-memory holder and write no preferences.
 */
package com.obronix.ui

import androidx.compose.runtime.MutableState

// Reads and writes of the screen's state, shared by the actions that hold it.

internal fun setMenuExpanded(menuExpanded: MutableState<Boolean>, expanded: Boolean) {
    menuExpanded.value = expanded
}

internal fun setAutoEnableState(autoEnableOnBoot: MutableState<Boolean>, enabled: Boolean) {
    autoEnableOnBoot.value = enabled
}

internal fun readInjectEnabled(injectEnabled: MutableState<Boolean>) = injectEnabled.value

internal fun writeInjectEnabled(injectEnabled: MutableState<Boolean>, enabled: Boolean) {
    injectEnabled.value = enabled
}

internal fun readShowRemapInfo(showRemapInfo: MutableState<Boolean>) = showRemapInfo.value

internal fun writeShowRemapInfo(showRemapInfo: MutableState<Boolean>, show: Boolean) {
    showRemapInfo.value = show
}

/**
 * Returns the holder's cached value; no package lookup is made here.
 */
internal fun isShizukuInstalled(installed: MutableState<Boolean>) = installed.value

internal fun isShizukuRunning(running: MutableState<Boolean>) = running.value

internal fun isShizukuPermissionGranted(permission: MutableState<Boolean>) = permission.value
