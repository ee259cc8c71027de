/*
 * Top-level Compose colour constants: background and surface tones, three text tones, the neon
 * accents, an offline status tone, and a per-module accent map whose entries are the neon values
 * themselves.
 */
package com.jalnofen.app.ui.theme

import androidx.compose.ui.graphics.Color

// The palette of res/values/colors.xml, for Compose.
val darkBackground = Color(0xFF0A0E14)
val darkSurface = Color(0xFF121820)
val darkSurfaceVariant = Color(0xFF1A2230)
val darkOverlay = Color(0xCC05080C)
val borderDefault = Color(0xFF2A3444)

val textPrimary = Color(0xFFE6EDF3)
val textSecondary = Color(0xFF9DA7B3)
val textMuted = Color(0xFF5C6773)

val neonGreen = Color(0xFF00FF9C)
val neonCyan = Color(0xFF00E5FF)
val neonOrange = Color(0xFFFF9F1C)
val neonRed = Color(0xFFFF3B5C)
val neonMagenta = Color(0xFFFF2BD6)
val neonPurple = Color(0xFFB26BFF)

/**
 * Same value as textMuted but a separate val, so either can change alone.
 */
val statusOffline = Color(0xFF5C6773)

/** The accent of each module: its tab, its screens' titles and highlights. */
object ModuleColors {
    val bluetooth = neonCyan
    val tools = neonGreen
    val datasheet = neonOrange
    val mqtt = neonPurple
    val settings = neonMagenta
}
