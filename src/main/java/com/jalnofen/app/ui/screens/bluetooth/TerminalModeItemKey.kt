package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.QuickCommand

class TerminalModeItemKey(
    private val key: (QuickCommand) -> Any,
    private val items: List<QuickCommand>,
) : (Int) -> Any {
    /**
     * index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
