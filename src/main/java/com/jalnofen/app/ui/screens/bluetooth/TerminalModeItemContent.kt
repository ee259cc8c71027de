/*
 * Supplies the body for each index of a lazy list of quick commands, drawing each as an orange
 * NeonButton labeled with the command's name.
 */
package com.jalnofen.app.ui.screens.bluetooth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalnofen.app.feature.bluetooth.QuickCommand
import com.jalnofen.app.ui.components.NeonButton
import com.jalnofen.app.ui.theme.neonOrange

// Renders one button per quick command, enabled only while connected.
class TerminalModeItemContent(
    private val items: List<QuickCommand>,
    private val onQuickCommand: (QuickCommand) -> Unit,
    private val isConnected: Boolean,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val command = items[index]
        // Keyed on the callback and the command, so recomposition reuses the action. isConnected
        // is not a key, because it only sets enabled.
        val onClick = remember(onQuickCommand, command) {
            TerminalModeQuickCommandAction(
                onQuickCommand,
                command
            )
        }
        NeonButton(
            text = command.name,
            onClick = onClick,
            color = neonOrange,
            enabled = isConnected,
        )
    }
}
