/*
 * Maps a list index to the key of the item at that index.
 */
package com.jalnofen.app.ui.screens.tools

internal class ItemKeyFunction(
    private val key: (AsciiItem) -> Any,
    private val items: List<AsciiItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any =
        key(items[i])
}
