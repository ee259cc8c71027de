/*
 * Runs the view model's chip search from inside a coroutine.
 */
package com.jalnofen.app.ui.screens.datasheet

internal suspend fun runSearchChip(viewModel: DatasheetViewModel) {
    viewModel.searchChip()
}
