package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.QuickCommand

class TerminalModeItemContentType(
    private val contentType: Function1<QuickCommand, Any?>,
    private val items: List<QuickCommand>,
) : Function1<Int, Any?> {
    /**
     * Returns the caller's content type for the command at index, possibly null.
     */
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
