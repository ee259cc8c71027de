/*
 * Carries CRC output as preformatted strings, defaulting empty, plus an optional error.
 */
package com.jalnofen.app.ui.screens.tools

data class CrcResult(
    val hex: String = "",
    val hexSwapped: String = "",
    val dec: String = "",
    val bin: String = "",
    val fullFrame: String = "",
    val error: String? = null,
)
