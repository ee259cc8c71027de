package com.jalnofen.app.feature.datasheet

/**
 * 引脚功能（复用时）
 */
data class PinFunction(
    val name: String,
    val type: FunctionType,
    val description: String,
    val example: String? = null
)
