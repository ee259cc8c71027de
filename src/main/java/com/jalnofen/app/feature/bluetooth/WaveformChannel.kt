/*
 * Describes one waveform channel: id, name, Compose color, enabled by default.
 */
package com.jalnofen.app.feature.bluetooth

import androidx.compose.ui.graphics.Color

data class WaveformChannel(
    val id: Int,
    val name: String,
    val color: Color,
    val enabled: Boolean = true
)
