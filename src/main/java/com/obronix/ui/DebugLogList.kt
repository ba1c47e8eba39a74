/*
 * Shows log lines in a full-size scrolling list in small monospaced text, and colours each line by
 * a marker it contains. The caller passes in the LazyListState, so it can scroll the list or read
 * its position.
 */
package com.obronix.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DebugLogList(listState: LazyListState, entries: List<String>) {
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        items(entries.size) { index ->
            val entry = entries[index]
            Text(
                text = entry,
                modifier = Modifier.padding(vertical = 1.dp),
                color = when {
                    entry.contains("ERROR") -> MaterialTheme.colorScheme.error
                    entry.contains("[Watchdog]") -> MaterialTheme.colorScheme.tertiary
                    entry.contains("[Trigger]") -> MaterialTheme.colorScheme.primary
                    entry.contains("[Shizuku]") -> MaterialTheme.colorScheme.secondary
                    else -> MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 11.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp
                ),
            )
        }
    }
}
