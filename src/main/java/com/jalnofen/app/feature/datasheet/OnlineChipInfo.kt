package com.jalnofen.app.feature.datasheet

/**
 * 在线芯片信息
 */
data class OnlineChipInfo(
    val name: String,
    val manufacturer: String,
    val description: String,
    val architecture: String? = null,
    val maxSpeed: String? = null,
    val flash: String? = null,
    val sram: String? = null,
    val voltage: String? = null,
    val packageType: String? = null,
    val pinCount: Int? = null,
    val interfaces: List<String> = emptyList(),
    val datasheetUrl: String? = null,
    val isFromNetwork: Boolean = false
)
