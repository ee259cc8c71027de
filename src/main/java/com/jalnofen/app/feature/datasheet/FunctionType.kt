/*
 * Lists what a multiplexed pin can be used for, as held in PinFunction.type; each entry pairs a
 * Chinese display label with a Compose color from the neon theme or a literal ARGB value.
 */
package com.jalnofen.app.feature.datasheet

import androidx.compose.ui.graphics.Color
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed

/**
 * 功能类型（扩展）
 */
enum class FunctionType(val displayName: String, val color: Color) {
    GPIO("GPIO", neonGreen),
    ADC("模数转换", neonCyan),
    DAC("数模转换", Color(0xFF00CED1)),
    UART("串口通信", neonOrange),
    SPI("SPI通信", neonMagenta),
    I2C("I2C通信", Color(0xFF9966FF)),
    PWM("PWM输出", Color(0xFFFF69B4)),
    TIMER("定时器", Color(0xFF32CD32)),
    INTERRUPT("外部中断", neonRed),
    USB("USB接口", Color(0xFF4169E1)),
    CAN("CAN总线", Color(0xFFDAA520)),
    RTC("实时时钟", Color(0xFF8B4513)),
    WIFI("WiFi", Color(0xFF1E90FF)),
    BLE("蓝牙BLE", Color(0xFF00BFFF)),
    /**
     * Shares its label and color with PinType.SPECIAL.
     */
    SPECIAL("特殊功能", Color(0xFFFFAA00))
}
