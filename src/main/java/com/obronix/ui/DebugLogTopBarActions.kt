/*
 * Draws the debug log screen's top-bar actions: one button copies the entries passed at
 * construction, and the other clears the log. The copy joins entries with newlines and toasts
 * their count. The clear writes the log's new version into the shared logVersion state, which lets
 * the screen pick up the change.
 */
package com.obronix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obronix.DebugLog

/**
 * The entries are the list handed in at construction, so a copy reflects what the screen was built
 * with, not later log writes.
 */
internal class DebugLogTopBarActions(
    private val context: Context,
    private val entries: List<String>,
    private val logVersion: MutableState<Long>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Copies all log entries to the clipboard, one per line.
        TextButton(
            onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val text = entries.joinToString("\n")
                val clip = ClipData.newPlainText("ObroNix Log", text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    context,
                    "Log copied (" + entries.size + " entries)",
                    Toast.LENGTH_SHORT,
                ).show()
            },
            content = CopyButtonLabel,
        )
        // Clears the log and bumps the version so the list recomposes.
        TextButton(
            onClick = {
                DebugLog.clear()
                logVersion.value = DebugLog.version
            },
            content = ClearButtonLabel,
        )
    }
}
