/*
 * Holds one channel's newest, lowest, highest and mean values as integers.
 */
package com.jalnofen.app.feature.bluetooth

data class ChannelStatistics(
    val name: String,
    val current: Int,
    val min: Int,
    val max: Int,
    val avg: Int
)
