/*
 * A function object that passes false to setMenuExpanded for the shared menu state.
 */
package com.obronix.ui

import androidx.compose.runtime.MutableState

/** Hides the overflow menu. */
class HideMenuAction(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setMenuExpanded(menuExpanded, false)
}
