/*
 * Classifies a pin's electrical role as held in PinDetail.type, pairing each Chinese label with a
 * Compose color for display.
 */
package com.jalnofen.app.feature.datasheet

import androidx.compose.ui.graphics.Color
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.neonOrange

/**
 * 引脚类型（详细）
 */
enum class PinType(val displayName: String, val color: Color) {
    /**
     * Power and ground use fixed literal colors rather than theme neon colors.
     */
    POWER("电源", Color(0xFFFF4444)),
    GND("接地", Color(0xFF444444)),
    GPIO("通用IO", neonGreen),
    ANALOG("模拟输入", neonCyan),
    PWM("PWM输出", neonMagenta),
    COMMUNICATION("通信接口", neonOrange),
    SPECIAL("特殊功能", Color(0xFFFFAA00)),
    OSCILLATOR("晶振", Color(0xFF9966FF))
}
