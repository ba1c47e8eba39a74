/*
 * Flips the remap-info flag by writing back the negation of what readShowRemapInfo returns.
 */
package com.obronix.ui

import androidx.compose.runtime.MutableState

internal class RemapInfoToggle(private val showRemapInfo: MutableState<Boolean>) :
        () -> Unit {
    override fun invoke() {
        writeShowRemapInfo(showRemapInfo, !readShowRemapInfo(showRemapInfo))
    }
}
