package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.QuickCommand

// Click handler of a quick command button: passes its command on.
internal class TerminalModeQuickCommandAction(
    private val onQuickCommand: (QuickCommand) -> Unit,
    private val cmd: QuickCommand,
) : () -> Unit {
    /**
     * Binds one command so the button's click handler takes no arguments.
     */
    override fun invoke() {
        onQuickCommand(cmd)
    }
}
