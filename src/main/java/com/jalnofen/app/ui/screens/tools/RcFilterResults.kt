/*
 * Holds RC filter results as text, plus the cutoff frequency as a number defaulting to 0.0.
 */
package com.jalnofen.app.ui.screens.tools

internal data class RcFilterResults(
    val cutoffFreq: String = "",
    val cutoffFreqHz: Double = 0.0,
    val timeConstant: String = "",
    val suggestedC: String? = null,
    val error: String? = null
)
