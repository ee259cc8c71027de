/*
 * Pairs a color name with its Compose Color, plus digit, multiplier and tolerance values that may
 * each be null.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.ui.graphics.Color

data class ResistorColor(
    val name: String,
    val color: Color,
    val digit: Int? = null,
    val multiplier: Double? = null,
    val tolerance: Double? = null
)
