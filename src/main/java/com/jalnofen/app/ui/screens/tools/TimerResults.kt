/*
 * Holds timer and PWM results as text, while the suggested PSC, ARR and CCR values and the error
 * default to null.
 */
package com.jalnofen.app.ui.screens.tools

internal data class TimerResults(
    val timerFreq: String = "",
    val timerPeriod: String = "",
    val pwmFreq: String = "",
    val pwmDuty: String = "",
    val suggestedPsc: String? = null,
    val suggestedArr: String? = null,
    val suggestedCcr: String? = null,
    val error: String? = null
)
