/*
 * Holds the power calculation's results as ready-made strings that default to empty, plus an error
 * message that is null when unset.
 */
package com.jalnofen.app.ui.screens.tools

internal data class PowerResults(
    val dutyCycle: String = "",
    val avgCurrent: String = "",
    val avgPower: String = "",
    val batteryLife: String = "",
    val dailyConsumption: String = "",
    val error: String? = null
)
