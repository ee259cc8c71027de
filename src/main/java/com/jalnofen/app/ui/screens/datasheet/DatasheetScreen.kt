package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalnofen.app.feature.datasheet.ChipDataRepository
import com.jalnofen.app.feature.datasheet.ChipDetail
import com.jalnofen.app.feature.datasheet.OnlineChipInfo
import com.jalnofen.app.feature.datasheet.SearchState
import com.jalnofen.app.ui.components.CyberCard
import com.jalnofen.app.ui.components.GlowingTextField
import com.jalnofen.app.ui.components.NeonTextButton
import com.jalnofen.app.ui.navigation.ModuleTitle
import com.jalnofen.app.ui.navigation.Screen
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The datasheet tab: chip search, the local chip library and the online chip list. */
@Composable
fun DatasheetScreen(onChipClick: (String) -> Unit, viewModel: DatasheetViewModel = hiltViewModel()) {
    // Searches resume from Dispatchers.IO; their results are written back on the main thread, where the list is measured.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val searchQuery = viewModel.searchQuery
    val query = searchQuery.value
    val localChips = remember(query) { ChipDataRepository.searchChips(query.trim()) }
    val onlineChips = viewModel.onlineChipList

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            ModuleTitle(Screen.Datasheet, Modifier.padding(top = 16.dp))
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                GlowingTextField(query, viewModel::updateSearchQuery, Modifier.weight(1f),
                    placeholder = "输入芯片型号，如 STM32", glowColor = ModuleColors.datasheet)
                IconButton(onClick = { scope.launch { runSearchChip(viewModel) } }, content = ComposableSingletonsDatasheetScreenKt.searchIcon)
                IconButton(onClick = viewModel::openExternalSearch) { LanguageIcon(searchQuery) }
                IconButton(onClick = viewModel::openLcscSearch) { ShoppingCartIcon(searchQuery) }
            }
        }
        when (val state = viewModel.searchState.value) {
            SearchState.Idle -> {}
            SearchState.Searching -> item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = ModuleColors.datasheet)
                    Spacer(Modifier.width(8.dp))
                    Text("搜索中...", color = textSecondary)
                }
            }
            is SearchState.Error -> item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(state.message, color = neonRed, modifier = Modifier.weight(1f))
                    NeonTextButton("重试", { scope.launch { runSearchChip(viewModel) } })
                }
            }
            is SearchState.Success -> {
                val results = state.results
                item { Text("搜索结果 (${results.size})", color = textSecondary) }
                items(results.size, contentType = ItemContentTypeAt(NullContentType, results)) { index ->
                    SearchResultItem(index, results, viewModel, searchQuery)
                }
            }
        }
        item { Text("本地芯片库 (${localChips.size})", color = textSecondary, style = MaterialTheme.typography.titleSmall) }
        @Suppress("UNCHECKED_CAST")
        items(localChips.size, key = ItemKeyAt({ (it as ChipDetail).id }, localChips) as (Int) -> Any) { index ->
            val chip = localChips[index]
            LocalChipCard(chip, remember(onChipClick, chip) { ChipSelectAction(onChipClick, chip) })
        }
        item(content = ComposableSingletonsDatasheetScreenKt.onlineChipsHeader)
        items(onlineChips.size, contentType = ItemContentTypeAt(NullContentType, onlineChips)) { index ->
            val chip = onlineChips[index]
            NeonTextButton(chip.name + "  " + chip.manufacturer, OnlineChipSelectAction(viewModel, chip), color = textPrimary)
        }
    }
}

@Composable
private fun LocalChipCard(chip: ChipDetail, onClick: () -> Unit) {
    CyberCard(modifier = Modifier.fillMaxWidth(), color = ModuleColors.datasheet, glowAlpha = 0.1f, onClick = onClick) {
        Text(chip.name, color = textPrimary, fontWeight = FontWeight.Bold)
        Text(chip.manufacturer + " · " + chip.family, color = textMuted, style = MaterialTheme.typography.labelSmall)
        Text(chip.description, color = textSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 2)
    }
}

@Composable
internal fun SearchResultCard(chip: OnlineChipInfo, query: String, onExternalSearch: () -> Unit, onLcscSearch: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    CyberCard(modifier = Modifier.fillMaxWidth(), color = neonCyan, glowAlpha = 0.1f) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(chip.name, color = neonCyan, fontWeight = FontWeight.Bold)
                Text(chip.manufacturer, color = textMuted, style = MaterialTheme.typography.labelSmall)
            }
            chip.datasheetUrl?.let { url ->
                IconButton(onClick = { uriHandler.openUri(url) }, content = ComposableSingletonsDatasheetScreenKt.openDatasheetIcon)
            }
        }
        Text(chip.description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
        listOf(
            "架构" to chip.architecture, "主频" to chip.maxSpeed, "Flash" to chip.flash, "SRAM" to chip.sram,
            "电压" to chip.voltage, "封装" to chip.packageType, "引脚" to chip.pinCount?.toString()
        ).forEach { (label, value) ->
            if (value != null) {
                Text("$label: $value", color = textPrimary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
            }
        }
        chip.interfaces.forEach { Text("• $it", color = textSecondary, style = MaterialTheme.typography.bodySmall) }
        Row {
            NeonTextButton("外部搜索 $query", onExternalSearch, color = neonCyan)
            NeonTextButton("立创商城", onLcscSearch, color = neonOrange)
        }
    }
}
