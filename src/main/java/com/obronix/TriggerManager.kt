package com.obronix

import android.content.Context
import android.provider.Settings
import java.lang.reflect.Modifier

/** Keeps the shoulder triggers' state in a global setting of the app's own (WRITE_SECURE_SETTINGS). */
object TriggerManager {
    /**
     * This is not a platform setting, so it reads as absent, and as 0 through getInt, until
     * enableTriggers first writes it.
     */
    const val SETTING = "obronix_triggers_enabled"

    /**
     * Absent, 0, or any value other than 1 counts as off.
     */
    fun isTriggersEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, SETTING, 0) == 1

    fun enableTriggers(context: Context) {
        Settings.Global.putInt(context.contentResolver, SETTING, 1)
        DebugLog.log("Trigger", "Triggers enabled")
    }

    fun disableTriggers(context: Context) {
        Settings.Global.putInt(context.contentResolver, SETTING, 0)
        DebugLog.log("Trigger", "Triggers disabled")
    }

    /** Name -> value of every setting that System, Secure and Global declare, plus the trigger setting. */
    fun dumpAllSettings(context: Context): Map<String, String> {
        val resolver = context.contentResolver
        // Each class is paired with the getter for its own table. The map keeps this order, so
        // Global is read last.
        val tables = mapOf<Class<*>, (String) -> String?>(
            Settings.System::class.java to { Settings.System.getString(resolver, it) },
            Settings.Secure::class.java to { Settings.Secure.getString(resolver, it) },
            Settings.Global::class.java to { Settings.Global.getString(resolver, it) },
        )
        // Sorted by name. If two tables declare the same name, the later table wins, so Global's
        // value is kept.
        val all = sortedMapOf<String, String>()
        for ((table, read) in tables) {
            // Every public static String field counts as a name. A field whose value names no
            // setting reads as null and is dropped by the ?.let below.
            val names = table.fields.filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
                .mapNotNull { it.get(null) as String? }
            // Some names can't be read by an app on a device; those are left out.
            for (name in names) runCatching { read(name) }.getOrNull()?.let { all[name] = it }
        }
        // Read separately because no declared field holds this name.
        Settings.Global.getString(resolver, SETTING)?.let { all[SETTING] = it }
        return all
    }

    /** One line "name: old -> new" for each setting that changed, appeared or went. */
    fun diffSettings(before: Map<String, String>, after: Map<String, String>): String = buildString {
        // The union of both key sets catches settings that appeared or went. A missing side prints
        // as null, e.g. "c: 3 -> null".
        for (name in (before.keys + after.keys).sorted()) {
            if (before[name] != after[name]) append("$name: ${before[name]} -> ${after[name]}\n")
        }
    }
}
