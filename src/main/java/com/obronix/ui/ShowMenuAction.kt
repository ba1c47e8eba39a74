/*
 * A function object that passes true to setMenuExpanded for the shared menu state.
 */
package com.obronix.ui

import androidx.compose.runtime.MutableState

/** Shows the overflow menu. */
class ShowMenuAction(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setMenuExpanded(menuExpanded, true)
}
