/*
 * Captures both joystick positions with a creation time and renders them four ways: a
 * comma-separated text line, a framed hex text line, the same hex frame without the line ending
 * for on-screen display, and a short label. The two hex methods repeat one encoding, so any change
 * must be made in both.
 */
package com.jalnofen.app.ui.components

/**
 * 遥控器数据包，包含左右摇杆的位置信息和时间戳
 * 使用不可变数据类
 */
data class ControllerPacket(
    val leftJoystick: JoystickPosition,
    val rightJoystick: JoystickPosition,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * 转换为文本格式字节数组
     * @return 文本格式 (x1,y1,x2,y2\r\n)
     */
    fun toTextBytes(): ByteArray {
        // Values are written unclamped, so anything outside -100..100 passes through as is.
        val data = "${leftJoystick.x},${leftJoystick.y},${rightJoystick.x},${rightJoystick.y}\r\n"
        return data.toByteArray(Charsets.UTF_8)
    }

    /**
     * 转换为HEX格式字节数组
     * @return HEX文本格式 (AA 55 LX LY RX RY STATE CHECKSUM 55 AA\r\n)
     * 每个字节转换为两个大写字母的十六进制字符，字节间用空格分隔
     */
    fun toHexTextBytes(): ByteArray {
        // Clamping to -100..100 keeps each value within a signed byte; negatives print in two's
        // complement, so -1 becomes FF.
        val lx = leftJoystick.x.coerceIn(-100, 100).toByte()
        val ly = leftJoystick.y.coerceIn(-100, 100).toByte()
        val rx = rightJoystick.x.coerceIn(-100, 100).toByte()
        val ry = rightJoystick.y.coerceIn(-100, 100).toByte()
        val stateByte: Byte = 0x00
        // The bytes are summed as signed Ints and only the low 8 bits are kept: lx=-1 with the
        // rest 0 sums to -1, masked to 0xFF.
        val checksum = (lx + ly + rx + ry) and 0xFF

        // 转换为十六进制字符串，每个字节之间用空格分隔
        val hexString = String.format(
            "AA 55 %02X %02X %02X %02X %02X %02X 55 AA\r\n",
            lx.toInt() and 0xFF,
            ly.toInt() and 0xFF,
            rx.toInt() and 0xFF,
            ry.toInt() and 0xFF,
            stateByte.toInt() and 0xFF,
            checksum
        )

        return hexString.toByteArray(Charsets.UTF_8)
    }

    /**
     * 生成HEX格式显示字符串
     * @return HEX格式字符串，格式为 "AA 55 LX LY RX RY STATE CHECKSUM 55 AA" (每个字节间用空格分隔)
     */
    fun toHexDisplayString(): String {
        val lx = leftJoystick.x.coerceIn(-100, 100).toByte()
        val ly = leftJoystick.y.coerceIn(-100, 100).toByte()
        val rx = rightJoystick.x.coerceIn(-100, 100).toByte()
        val ry = rightJoystick.y.coerceIn(-100, 100).toByte()
        val stateByte: Byte = 0x00
        // Must stay identical to the checksum in toHexTextBytes.
        val checksum = (lx + ly + rx + ry) and 0xFF

        return String.format(
            "AA 55 %02X %02X %02X %02X %02X %02X 55 AA",
            lx.toInt() and 0xFF,
            ly.toInt() and 0xFF,
            rx.toInt() and 0xFF,
            ry.toInt() and 0xFF,
            stateByte.toInt() and 0xFF,
            checksum
        )
    }

    /**
     * 生成紧凑的显示字符串
     * @return 格式为 "L:x,y R:x,y" 的字符串
     */
    fun toDisplayString(): String {
        return "L:${leftJoystick.x},${leftJoystick.y} R:${rightJoystick.x},${rightJoystick.y}"
    }
}
