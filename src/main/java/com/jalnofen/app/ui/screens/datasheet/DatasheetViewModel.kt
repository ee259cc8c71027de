/*
 * Holds the chip-search screen's Compose state (query text, search state and selected online chip)
 * and passes the lookup and external links to ChipSearchService. The UI writes the query through
 * updateSearchQuery, then calls the suspending searchChip from a coroutine, which shows Searching
 * until the service returns a SearchState. Picking an online chip replaces the state with a
 * one-item Success, and resetSearch clears all three values together.
 */
package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.jalnofen.app.feature.datasheet.ChipSearchService
import com.jalnofen.app.feature.datasheet.OnlineChipInfo
import com.jalnofen.app.feature.datasheet.SearchState

import javax.inject.Inject

/**
 * Datasheet ViewModel.
 * Handles chip search logic and state management.
 */
class DatasheetViewModel @Inject constructor(
    private val chipSearchService: ChipSearchService
) : ViewModel() {

    // ===== Search State =====
    private val _searchState: MutableState<SearchState> = mutableStateOf(SearchState.Idle)
    /**
     * Exposed as read-only State so only this class can change it.
     */
    val searchState: State<SearchState> = _searchState

    // ===== Search Query =====
    private val _searchQuery: MutableState<String> = mutableStateOf("")
    val searchQuery: State<String> = _searchQuery

    // ===== Online Chip List =====
    val onlineChipList: List<OnlineChipInfo> = chipSearchService.getLocalChipList()

    // ===== Selected Online Chip =====
    private val _selectedOnlineChip: MutableState<OnlineChipInfo?> = mutableStateOf(null)
    val selectedOnlineChip: State<OnlineChipInfo?> = _selectedOnlineChip

    /**
     * Update search query; a blank query resets the search state to idle.
     */
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
        // A blank query only resets the state; non-blank text does not start a search by itself.
        if (query.isBlank()) {
            _searchState.value = SearchState.Idle
        }
    }

    /**
     * Perform chip search.
     */
    suspend fun searchChip() {
        // Trimmed before the check, so " ab " is searched as "ab" and "   " returns to Idle.
        val query = _searchQuery.value.trim()
        if (query.isBlank()) {
            _searchState.value = SearchState.Idle
            return
        }

        // Set before the suspending call so the UI can show progress until the service's result
        // overwrites it.
        _searchState.value = SearchState.Searching
        val result = chipSearchService.searchChip(query)
        _searchState.value = result
    }

    /**
     * Select an online chip.
     */
    fun selectOnlineChip(chip: OnlineChipInfo) {
        _selectedOnlineChip.value = chip
        // Shows the chosen chip as the only search result, replacing any earlier results.
        _searchState.value = SearchState.Success(listOf(chip))
    }

    /**
     * Reset search state.
     */
    fun resetSearch() {
        _searchQuery.value = ""
        _searchState.value = SearchState.Idle
        _selectedOnlineChip.value = null
    }

    /**
     * Open external search.
     */
    fun openExternalSearch() {
        // External searches do nothing when the trimmed query is blank.
        val query = _searchQuery.value.trim()
        if (query.isNotBlank()) {
            chipSearchService.openExternalSearch(query)
        }
    }

    /**
     * Open LCSC search.
     */
    fun openLcscSearch() {
        val query = _searchQuery.value.trim()
        if (query.isNotBlank()) {
            chipSearchService.openLcscSearch(query)
        }
    }
}
