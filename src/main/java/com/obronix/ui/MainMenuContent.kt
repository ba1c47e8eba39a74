/*
 * Fills the overflow dropdown with two entries. Each entry first closes the menu through the
 * shared state, then passes its Screen to the caller's navigation callback.
 */
package com.obronix.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ColumnScope.MainMenuContent(
    onNavigate: (Screen) -> Unit,
    menuExpanded: MutableState<Boolean>,
) {
    DropdownMenuItem(text = { Text("Debug Log") }, onClick = { setMenuExpanded(menuExpanded, false); onNavigate(Screen.DebugLog) })
    DropdownMenuItem(text = { Text("About") }, onClick = { setMenuExpanded(menuExpanded, false); onNavigate(Screen.About) })
}
