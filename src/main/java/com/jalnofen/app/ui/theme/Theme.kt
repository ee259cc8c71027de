/*
 * Builds one dark Material 3 colour scheme from the palette and applies it, with cyberShapes,
 * around all content through MaterialTheme.
 */
package com.jalnofen.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Accent fills use the background colour for their content; roles left out here keep the defaults
 * of darkColorScheme.
 */
private val cyberColorScheme = darkColorScheme(
    primary = neonCyan,
    onPrimary = darkBackground,
    secondary = neonGreen,
    onSecondary = darkBackground,
    tertiary = neonMagenta,
    error = neonRed,
    background = darkBackground,
    onBackground = textPrimary,
    surface = darkSurface,
    onSurface = textPrimary,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = textSecondary,
    outline = borderDefault
)

/** The app's one theme: dark, neon accents, the shapes of [cyberShapes]. */
@Composable
fun JalnoFenTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = cyberColorScheme, shapes = cyberShapes, content = content)
}
