/*
 * Turns a per-item content type function into a lookup by list index, reading items.
 */
package com.jalnofen.app.ui.screens.tools

internal class ItemContentTypeFunction(
    private val contentType: (AsciiItem) -> Any?,
    private val items: List<AsciiItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? =
        contentType(items[i])
}
