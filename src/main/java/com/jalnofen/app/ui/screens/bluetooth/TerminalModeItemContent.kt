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
    private val onQuickCommand: Function1<QuickCommand, Unit>,
    private val isConnected: Boolean,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val element = items.get(index)
        val value = element.name
        // Rebuilt only when the callback or command changes; isConnected is no key, since the
        // handler never reads it.
        val thisRunnable = remember(onQuickCommand, element) {
            TerminalModeQuickCommandAction(
                onQuickCommand,
                element
            )
        }
        // The label is the command's name; enabled is reread from isConnected on every
        // recomposition.
        NeonButton(
            text = value,
            onClick = thisRunnable,
            color = neonOrange,
            enabled = isConnected,
        )
        return
    }
}
