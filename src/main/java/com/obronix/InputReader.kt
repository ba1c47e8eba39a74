package com.obronix

/** Holds whether the reader injects the remapped keys; the status card shows it. */
object InputReader {
    /**
     * Volatile so that a write on one thread is seen by reads on another.
     */
    @Volatile
    var injectionEnabled = false
        private set

    fun setInjectionEnabled(enabled: Boolean) {
        injectionEnabled = enabled
    }

    /** Applies a change made while the app runs. */
    fun setInjectionEnabledLive(enabled: Boolean) = setInjectionEnabled(enabled)
}
