/*
 * Default key function that returns null for every item.
 */
package com.obronix.ui

object DebugLogItemsKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
