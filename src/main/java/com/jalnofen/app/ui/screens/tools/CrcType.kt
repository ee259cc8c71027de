/*
 * Lists CRC parameter sets as width, polynomial, initial value, final XOR and input/output
 * reflection flags, with hex-string views of the numeric parameters.
 */
package com.jalnofen.app.ui.screens.tools

enum class CrcType(
    val displayName: String,
    val width: Int,
    val poly: Long,
    val init: Long,
    val xorOut: Long,
    val refIn: Boolean,
    val refOut: Boolean,
) {
    CRC8("CRC-8", 8, 0x07L, 0x00L, 0x00L, false, false),
    CRC8_MAXIM("CRC-8/MAXIM", 8, 0x31L, 0x00L, 0x00L, true, true),
    CRC16_MODBUS("CRC-16/Modbus", 16, 0x8005L, 0xFFFFL, 0x0000L, true, true),
    CRC16_CCITT("CRC-16/CCITT", 16, 0x1021L, 0xFFFFL, 0x0000L, false, false),
    CRC16_XMODEM("CRC-16/XMODEM", 16, 0x1021L, 0x0000L, 0x0000L, false, false),
    /**
     * Long keeps 32-bit constants such as 0xFFFFFFFF positive instead of overflowing Int.
     */
    CRC32("CRC-32", 32, 0x04C11DB7L, 0xFFFFFFFFL, 0xFFFFFFFFL, true, true);

    /**
     * Hex is unpadded uppercase, so CRC8's 0x07 renders as "0x7" and XMODEM's zero init as "0x0".
     */
    val polyHex: String get() = "0x${poly.toString(16).uppercase()}"
    val initHex: String get() = "0x${init.toString(16).uppercase()}"
    val xorOutHex: String get() = "0x${xorOut.toString(16).uppercase()}"
}
