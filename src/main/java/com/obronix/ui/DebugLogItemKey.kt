/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.obronix.ui

class DebugLogItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
