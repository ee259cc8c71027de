/*
 * Chip specifications stored as display strings except pinCount; eepromSize may be null.
 */
package com.jalnofen.app.feature.datasheet

data class ChipSpecs(
    val architecture: String,
    val coreType: String,
    val maxFrequency: String,
    val flashSize: String,
    val ramSize: String,
    val eepromSize: String?,
    val voltageRange: String,
    val operatingTemp: String,
    val `package`: String,
    val pinCount: Int
)
