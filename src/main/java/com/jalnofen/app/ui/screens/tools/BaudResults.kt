package com.jalnofen.app.ui.screens.tools

/**
 * With every default used, all fields are empty text and error is null.
 */
internal data class BaudResults(
    val brr: String = "",
    val mantissa: String = "",
    val fraction: String = "",
    val actualBaud: String = "",
    val errorPercent: String = "",
    val error: String? = null,
)
