package com.jalnofen.app.feature.datasheet

/**
 * 在线芯片信息
 */
data class OnlineChipInfo(
    val name: String,
    val manufacturer: String,
    val description: String,
    val core: String? = null,
    val clockSpeed: String? = null,
    val flashSize: String? = null,
    val ramSize: String? = null,
    val voltage: String? = null,
    val packageType: String? = null,
    val pinCount: Int? = null,
    val features: List<String> = emptyList(),
    val dataSheetUrl: String? = null,
    val isFromNetwork: Boolean = false
)
