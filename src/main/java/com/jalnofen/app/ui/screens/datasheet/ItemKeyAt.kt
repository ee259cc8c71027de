/*
 * Turns a per-item key function into a lookup by index over the given items.
 */
package com.jalnofen.app.ui.screens.datasheet

internal class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
