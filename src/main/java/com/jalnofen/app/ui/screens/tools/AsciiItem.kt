/*
 * One ASCII table entry: its code, string forms, name and category.
 */
package com.jalnofen.app.ui.screens.tools

internal data class AsciiItem(
    val code: Int,
    val char: String,
    val display: String,
    val dec: String,
    val hex: String,
    val bin: String,
    val name: String,
    val type: AsciiType,
)
