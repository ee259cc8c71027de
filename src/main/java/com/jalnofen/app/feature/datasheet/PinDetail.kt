package com.jalnofen.app.feature.datasheet

/**
 * 引脚详细信息
 */
data class PinDetail(
    val number: Int,
    val name: String,
    val type: PinType,
    val voltage: String?,
    val current: String?,
    val functions: List<PinFunction>,
    val notes: String? = null
)
