/*
 * A Boolean callback that hands each new setting to BootReceiver.setAutoEnable with the stored
 * context, then to setAutoEnableState for the held state.
 */
package com.obronix.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obronix.BootReceiver

internal class AutoEnableOnBootToggle(
    private val context: Context,
    private val autoEnableOnBoot: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        BootReceiver.setAutoEnable(context, enabled)
        setAutoEnableState(autoEnableOnBoot, enabled)
    }
}
