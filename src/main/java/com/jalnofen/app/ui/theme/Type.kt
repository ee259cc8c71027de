/*
 * Holds the monospace family for raw data text and the corner radii, 2 to 16 dp by size, that the
 * theme hands to MaterialTheme.
 */
package com.jalnofen.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/** Hex, binary and terminal text. */
val monoFontFamily = FontFamily.Monospace

val cyberShapes = Shapes(
    extraSmall = RoundedCornerShape(2.dp),
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(12.dp),
    extraLarge = RoundedCornerShape(16.dp)
)
