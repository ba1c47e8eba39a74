/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.obronix.ui

class DebugLogItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
