/*
 * Six bitwise operations, each pairing its operator symbol with a description label.
 */
package com.jalnofen.app.ui.screens.tools

enum class BitwiseOp(val symbol: String, val description: String) {
    AND("&", "按位与"),
    OR("|", "按位或"),
    XOR("^", "按位异或"),
    NOT("~", "按位取反"),
    SHL("<<", "左移"),
    SHR(">>", "右移"),
}
