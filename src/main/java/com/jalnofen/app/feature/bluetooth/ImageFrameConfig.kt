/*
 * Holds the frame marker bytes, pixel format and size limits for image frames.
 */
package com.jalnofen.app.feature.bluetooth

data class ImageFrameConfig(
    val frameHeader: ByteArray = byteArrayOf(0xAA.toByte(), 0x55),
    val frameFooter: ByteArray = byteArrayOf(),
    val pixelFormat: PixelFormat = PixelFormat.RGB565,
    val maxWidth: Int = 320,
    val maxHeight: Int = 240
) {
    // Compares frame markers by content and the pixel format; size limits are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ImageFrameConfig
        // Arrays compare by identity under ==, so the markers need contentEquals.
        if (!frameHeader.contentEquals(other.frameHeader)) return false
        if (!frameFooter.contentEquals(other.frameFooter)) return false
        if (pixelFormat != other.pixelFormat) return false
        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal configs get equal hashes;
     * contentHashCode is needed because arrays otherwise hash by identity.
     */
    override fun hashCode(): Int {
        var result = frameHeader.contentHashCode()
        result = 31 * result + frameFooter.contentHashCode()
        result = 31 * result + pixelFormat.hashCode()
        return result
    }
}
