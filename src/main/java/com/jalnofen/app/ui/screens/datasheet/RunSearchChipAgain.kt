package com.jalnofen.app.ui.screens.datasheet

/**
 * Same call as runSearchChip; every invocation runs searchChip again.
 */
internal suspend fun runSearchChipAgain(viewModel: DatasheetViewModel) {
    viewModel.searchChip()
}
