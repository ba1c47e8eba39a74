package com.obronix

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** In-memory log shown on the Debug Log screen; safe to call from any thread. */
object DebugLog {
    private val lines = mutableListOf<String>()

    /** Changes with every change of the log, so a screen can tell when to re-read it. */
    @Volatile
    var version = 0L
        private set

    /**
     * Returns a copy, so callers can iterate it while other threads keep logging.
     */
    val entries: List<String>
        get() = synchronized(lines) { lines.toList() }

    fun log(tag: String, message: String) {
        // A new formatter is built for each call because SimpleDateFormat is not thread-safe. The
        // time is taken before the lock.
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        synchronized(lines) {
            lines.add("$time [$tag] $message")
            // Bumped under the same lock as the list, so concurrent calls never lose an increment.
            version++
        }
    }

    fun clear() {
        synchronized(lines) {
            lines.clear()
            version++
        }
    }
}
