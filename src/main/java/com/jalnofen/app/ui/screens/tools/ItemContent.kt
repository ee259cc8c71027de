package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ClipboardManager
import com.jalnofen.app.ui.theme.borderDefault

/** Row content for the ASCII table: the entry followed by a faint divider. */
internal fun itemContent(
    items: List<AsciiItem>,
    clipboardManager: ClipboardManager,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    AsciiRow(item = item, clipboard = clipboardManager)
    HorizontalDivider(color = borderDefault.copy(alpha = 0.3f))
}
