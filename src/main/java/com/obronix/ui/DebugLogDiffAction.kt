/*
 * Snapshots every setting, flips triggers on or off, waits, snapshots again, and puts the text
 * diff on the clipboard with a toast giving its line count. The isDiffing state is shared with the
 * diff button's label and guards against overlapping runs.
 */
package com.obronix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obronix.TriggerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Flips the trigger state, waits, and copies the resulting settings diff to the clipboard.
internal class DebugLogDiffAction(
    private val scope: CoroutineScope,
    private val isDiffing: MutableState<Boolean>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Taps during a run do nothing; the flag is set before launching, so a second tap is
        // refused at once.
        if (!isDiffing.value) {
            isDiffing.value = true
            scope.launch {
                val enabled = TriggerManager.isTriggersEnabled(context)
                val before = TriggerManager.dumpAllSettings(context)
                if (enabled) {
                    // The flip is not undone afterwards, so triggers stay in their new state once
                    // the diff is taken.
                    TriggerManager.disableTriggers(context)
                } else {
                    TriggerManager.enableTriggers(context)
                }
                // Gives the flipped setting time to settle before the second snapshot; the label
                // text shows this delay as 2s.
                delay(2000L)
                val after = TriggerManager.dumpAllSettings(context)
                val diff = TriggerManager.diffSettings(before, after)
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Settings Diff", diff)
                clipboard.setPrimaryClip(clip)
                // Counts newline characters, so a three-line diff without a trailing newline
                // reports 2.
                val lines = diff.count { it == '\n' }
                Toast.makeText(
                    context,
                    "Diff copied (" + lines + " lines)",
                    Toast.LENGTH_LONG,
                ).show()
                isDiffing.value = false
            }
        }
    }
}
