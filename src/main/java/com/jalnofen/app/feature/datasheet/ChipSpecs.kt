package com.jalnofen.app.feature.datasheet

/**
 * Specs are kept as free-form strings; only eepromSize may be null.
 */
data class ChipSpecs(
    val core: String,
    val architecture: String,
    val clockSpeedMax: String,
    val flashSize: String,
    val ramSize: String,
    val eepromSize: String?,
    val voltage: String,
    val temperature: String,
    val packageType: String,
    val pinCount: Int
)
