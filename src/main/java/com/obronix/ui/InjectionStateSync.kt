package com.obronix.ui

import androidx.compose.runtime.MutableState

import com.obronix.InputReader

/**
 * Reads the flag through readInjectEnabled and pushes it into InputReader.setInjectionEnabled.
 */
internal suspend fun syncInjectionState(injectEnabled: MutableState<Boolean>) {
    InputReader.setInjectionEnabled(readInjectEnabled(injectEnabled))
}
