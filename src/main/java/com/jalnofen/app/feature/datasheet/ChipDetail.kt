/*
 * Describes one chip: identifying text, nested ChipSpecs, pin and peripheral lists, plus feature
 * and application text.
 */
package com.jalnofen.app.feature.datasheet

data class ChipDetail(
    val id: String,
    val name: String,
    val fullName: String,
    val manufacturer: String,
    val family: String,
    val description: String,
    val specs: ChipSpecs,
    val pins: List<PinDetail>,
    val peripherals: List<Peripheral>,
    val features: List<String>,
    val applications: List<String>
)
