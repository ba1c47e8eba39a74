/*
 * Draws a full-width card in the theme's surface colour and fills it with StatusCardBody, which
 * receives the instance's statusTick state.
 */
package com.obronix.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class CardAnimatedContent(
        private val statusTick: MutableState<Long>
) {
        @Composable
        operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
                // The statusTick state object itself is passed down rather than its current value,
                // so StatusCardBody works with the same state that the creator of this instance
                // holds.
                Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors =
                                CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.surface
                                )
                ) { StatusCardBody(statusTick = statusTick) }
        }
}
