/*
 * Renders the diff button's label from the shared isDiffing flag, showing progress text while a
 * run is active and the action text otherwise.
 */
package com.obronix.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DebugLogDiffLabel(
    private val isDiffing: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading the state's value here makes this label recompose whenever the flag flips.
        val text = if (isDiffing.value) "Diffing... (2s)" else "Toggle & Diff ALL Settings"
        Text(
            text = text,
            modifier = Modifier.padding(4.dp),
        )
    }
}
