/*
 * Waveform summary holding a point count and per-channel statistics, empty by default.
 */
package com.jalnofen.app.feature.bluetooth

data class WaveformStatistics(
    val totalPoints: Int = 0,
    val channelStatistics: List<ChannelStatistics> = emptyList()
)
