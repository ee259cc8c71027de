/*
 * Binds an online chip to the view model; invoking it passes the whole chip object to
 * selectOnlineChip.
 */
package com.jalnofen.app.ui.screens.datasheet

import com.jalnofen.app.feature.datasheet.OnlineChipInfo

internal class OnlineChipSelectAction(
    private val viewModel: DatasheetViewModel,
    private val chip: OnlineChipInfo,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectOnlineChip(chip)
    }
}
