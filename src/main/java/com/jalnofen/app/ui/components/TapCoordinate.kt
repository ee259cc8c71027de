package com.jalnofen.app.ui.components

// ==================== 通用组件 ====================

/**
 * 点击位置的坐标
 */
data class TapCoordinate(
    val pointIndex: Int,
    val channelValues: List<Pair<String, Int>> // 通道名和数值
)
