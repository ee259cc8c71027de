package com.jalnofen.app.ui.screens.tools

/**
 * Every field defaults to empty, so the default instance shows no result.
 */
data class ChecksumResults(
    val dataHex: String = "",
    val sum8: String = "",
    val sum16: String = "",
    val sumNot8: String = "",
    val sumNot16: String = "",
    val sumNeg8: String = "",
    val sumNeg16: String = "",
    val xor8: String = "",
    val lrc: String = "",
    val error: String? = null,
)
