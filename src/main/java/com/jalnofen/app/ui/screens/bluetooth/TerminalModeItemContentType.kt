/*
 * Turns a per-command content type function into the index-based lambda a lazy list takes, by
 * reading items[index].
 */
package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.QuickCommand

class TerminalModeItemContentType(
    private val contentType: (QuickCommand) -> Any?,
    private val items: List<QuickCommand>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
