package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.QuickCommand

class TerminalModeItemKey(
    private val key: Function1<QuickCommand, Any>,
    private val items: List<QuickCommand>,
) : Function1<Int, Any> {
    /**
     * index must be within items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
