/*
 * Renders one lazy-list row as a search result card for the online chip at the given index.
 */
package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jalnofen.app.feature.datasheet.OnlineChipInfo

@Composable
internal fun LazyItemScope.SearchResultItem(
    index: Int,
    items: List<*>,
    viewModel: DatasheetViewModel,
    searchQuery: State<String>,
) {
    // Unchecked cast: any item that is not an OnlineChipInfo throws during composition.
    val chip = items[index] as OnlineChipInfo
    val query = searchQuery.value
    SearchResultCard(
        chip,
        query,
        { viewModel.openExternalSearch() },
        { viewModel.openLcscSearch() },
    )
}
