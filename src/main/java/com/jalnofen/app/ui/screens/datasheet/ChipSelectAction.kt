/*
 * Binds a chip to a selection callback, so invoking it reports only that chip's id.
 */
package com.jalnofen.app.ui.screens.datasheet

import com.jalnofen.app.feature.datasheet.ChipDetail

internal class ChipSelectAction(
    private val onChipSelected: (String) -> Unit,
    private val chip: ChipDetail,
) : () -> Unit {
    override fun invoke() {
        onChipSelected(chip.id)
    }
}
