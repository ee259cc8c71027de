/*
 * Draws a 16 dp shopping-cart icon, orange when a search query is present and muted otherwise.
 */
package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textMuted

@Composable
internal fun ShoppingCartIcon(searchQuery: State<String>) {
    // isNotBlank treats whitespace-only input as empty, so a query of "  " keeps the muted tint,
    // and reading the state redraws the icon when the query changes.
    val tint = if (searchQuery.value.isNotBlank()) neonOrange else textMuted
    Icon(Icons.Default.ShoppingCart, "立创商城", Modifier.size(16.dp), tint)
}
