package com.jalnofen.app.ui.screens.tools

/**
 * With every default used, all fields are empty text and error is null.
 */
internal data class ByteOrderResults(
    val bigEndian: String = "",
    val bigEndianBytes: String = "",
    val littleEndian: String = "",
    val littleEndianBytes: String = "",
    val decValue: String = "",
    val error: String? = null,
)
