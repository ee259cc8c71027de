/*
 * Models a search's four phases: idle, in progress, a results list, or an error message.
 */
package com.jalnofen.app.feature.datasheet

sealed class SearchState {
    object Idle : SearchState()
    object Searching : SearchState()
    data class Success(val results: List<OnlineChipInfo>) : SearchState()
    data class Error(val message: String) : SearchState()
}
