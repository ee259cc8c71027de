/*
 * Holds an IEEE 754 breakdown as display strings, empty by default, with nullable special and
 * error fields.
 */
package com.jalnofen.app.ui.screens.tools

data class Ieee754Results(
    val floatValue: String = "",
    val hex: String = "",
    val hexLe: String = "",
    val binary: String = "",
    val signBit: String = "",
    val exponentBits: String = "",
    val exponentValue: String = "",
    val actualExponent: String = "",
    val mantissaBits: String = "",
    val special: String? = null,
    val error: String? = null,
)
