/*
 * Draws a 16 dp language icon whose tint shows whether a search query is present.
 */
package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.textMuted

@Composable
internal fun LanguageIcon(searchQuery: State<String>) {
    // Reading searchQuery.value here redraws the icon when the query changes; a blank or
    // whitespace-only query keeps the muted tint.
    val tint = if (searchQuery.value.isNotBlank()) neonCyan else textMuted
    Icon(Icons.Default.Language, "外部搜索", Modifier.size(16.dp), tint)
}
