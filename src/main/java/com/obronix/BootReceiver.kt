/*
 * Turns the shoulder triggers on after boot-completed, but only when a boolean in the app's
 * private preferences is true. That boolean defaults to false until setAutoEnable stores a value.
 */
package com.obronix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Enables the triggers after boot when the user asked for it. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcast actions are ignored, and the preference is read only for boot-completed.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED && isAutoEnable(context)) {
            TriggerManager.enableTriggers(context)
        }
    }

    companion object {
        /** The app's preferences file. */
        const val PREFS = "obronix"
        private const val KEY = "auto_enable_on_boot"

        fun isAutoEnable(context: Context) =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)

        fun setAutoEnable(context: Context, enabled: Boolean) =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply()
    }
}
