package com.jalnofen.app.feature.datasheet

/**
 * 外设信息
 */
data class Peripheral(
    val name: String,
    val count: Int,
    val description: String,
    val features: List<String>
)
