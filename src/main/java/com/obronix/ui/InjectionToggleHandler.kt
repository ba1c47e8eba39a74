/*
 * Handles the key-injection switch. It writes the new value to the Compose state, persists it
 * under capture_inject, passes it to InputReader live, then logs ON or OFF.
 */
package com.obronix.ui

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

import com.obronix.DebugLog
import com.obronix.InputReader

internal class InjectionToggleHandler(
        private val prefs: SharedPreferences,
        private val injectEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
        override fun invoke(enabled: Boolean) {
                writeInjectEnabled(injectEnabled, enabled)
                // apply() saves in the background without blocking the caller.
                prefs.edit().putBoolean("capture_inject", enabled).apply()
                InputReader.setInjectionEnabledLive(enabled)
                DebugLog.log("Config", "Key injection " + if (enabled) "ON" else "OFF")
        }
}
