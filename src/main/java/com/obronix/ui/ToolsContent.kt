/*
 * Renders a Tools section that describes shoulder-trigger remapping with KeyMapper and shows one
 * full-width button, chosen by whether KeyMapper is reported installed: a download action when it
 * is absent, a launch action when it is present.
 */
package com.obronix.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The installed flag is a MutableState, so reading it inside the composable recomposes this
 * section whenever another part of the code updates it.
 */
internal class ToolsContent(
    private val keyMapperInstalled: MutableState<Boolean>,
    private val context: Context
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text("Tools", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(
                "KeyMapper lets you assign custom actions to the shoulder triggers (e.g. volume control, screenshots, app shortcuts). It works with ObroNix both with remapping on (detects L1/R1 gamepad buttons) and off (detects raw F7/F8 keys in expert mode).",
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Only one button appears at a time; flipping the flag from false to true swaps Get
            // for Open on the next recomposition.
            if (!keyMapperInstalled.value) {
                OutlinedButton(onClick = { openKeyMapperDownload(context) }, modifier = Modifier.fillMaxWidth()) { Text("Get KEYMAPPER") }
            } else {
                OutlinedButton(onClick = { launchKeyMapper(context) }, modifier = Modifier.fillMaxWidth()) {
                    Text("Open KEYMAPPER")
                }
            }
        }
    }
}
