/*
 * Fixed list of serial baud rates a connection can use, each pairing the numeric rate with its
 * label text.
 */
package com.jalnofen.app.feature.bluetooth

enum class BaudRate(val value: Int, val displayName: String) {
    BAUD_9600(9600, "9600"),
    BAUD_19200(19200, "19200"),
    BAUD_38400(38400, "38400"),
    BAUD_57600(57600, "57600"),
    BAUD_115200(115200, "115200"),
    BAUD_230400(230400, "230400"),
    BAUD_460800(460800, "460800"),
    BAUD_921600(921600, "921600")
}
