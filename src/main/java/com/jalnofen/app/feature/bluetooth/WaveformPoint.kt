/*
 * One waveform sample: a timestamp with its list of integer values.
 */
package com.jalnofen.app.feature.bluetooth

data class WaveformPoint(
    val timestamp: Long,
    val values: List<Int>
)
