/*
 * Lists pixel encodings with how many bytes each pixel takes.
 */
package com.jalnofen.app.feature.bluetooth

enum class PixelFormat(val bytesPerPixel: Int, val displayName: String) {
    RGB565(2, ""),
    RGB888(3, ""),
    GRAYSCALE(1, "")
}
