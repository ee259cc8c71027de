package com.jalnofen.app.ui.screens.datasheet

internal class ItemContentTypeAt2(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Fetches the item first; an out-of-range index throws before contentType runs.
        return contentType(items[index])
    }
}
