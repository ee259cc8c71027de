/*
 * Rebuilds image frames from a stream of Bluetooth byte chunks and publishes each decoded picture
 * as a Bitmap. Bytes given to processData build up in a buffer. The loop finds the configured
 * header, then the footer after the four size bytes, cuts the frame out and passes it to
 * parseFrame. parseFrame reads width and height and calls createBitmap. Each successful frame
 * updates currentImage, frameCount and lastFrameSize, while updateConfig and reset drop the
 * buffered bytes and clear that published state.
 */
package com.jalnofen.app.feature.bluetooth

import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BluetoothImageParser(
    private var config: ImageFrameConfig = ImageFrameConfig()
) {
    /**
     * Holds bytes not yet consumed. Once a header is found, index 0 is the first byte of that
     * header.
     */
    private val dataBuffer = mutableListOf<Byte>()
    private var frameStartIndex = 0
    /**
     * True once the buffer starts at a header and the parser is waiting for the footer.
     */
    private var isReceivingFrame = false

    private val _currentImage = MutableStateFlow<Bitmap?>(null)
    val currentImage: StateFlow<Bitmap?> = _currentImage.asStateFlow()

    private val _frameCount = MutableStateFlow(0)
    val frameCount: StateFlow<Int> = _frameCount.asStateFlow()

    private val _lastFrameSize = MutableStateFlow(0)
    val lastFrameSize: StateFlow<Int> = _lastFrameSize.asStateFlow()

    /**
     * Any partly received frame is discarded, since the new header, footer and limits may not
     * match the buffered bytes.
     */
    fun updateConfig(newConfig: ImageFrameConfig) {
        config = newConfig
        reset()
    }

    fun processData(data: ByteArray) {
        dataBuffer.addAll(data.toList())

        // Size cap of a full frame at the maximum size with 3 bytes per pixel, plus 100 bytes; for
        // example, 320x240 gives 230,500. Past this limit the whole buffer is dropped, including a
        // frame in progress.
        val maxExpectedFrameSize = config.maxWidth * config.maxHeight * 3 + 100
        if (dataBuffer.size > maxExpectedFrameSize) {
            dataBuffer.clear()
            isReceivingFrame = false
            return
        }

        // Loops only while there are enough bytes for the smallest frame: header, 2-byte width,
        // 2-byte height and footer. Each pass handles at most one frame.
        while (dataBuffer.size >= config.frameHeader.size + 4 + config.frameFooter.size) { // +4 for width/height

            if (!isReceivingFrame) {
                val headerIndex = findPattern(dataBuffer, config.frameHeader)
                if (headerIndex >= 0) {
                    // Discards noise before the header so the frame starts at index 0.
                    repeat(headerIndex) { dataBuffer.removeAt(0) }
                    isReceivingFrame = true
                    frameStartIndex = 0
                } else {
                    // With no header found, only the last header-size-minus-one bytes are kept,
                    // because a header split across chunks could start there; a 2-byte header
                    // keeps 1 byte.
                    val keep = config.frameHeader.size - 1
                    while (dataBuffer.size > keep) {
                        dataBuffer.removeAt(0)
                    }
                    break
                }
            }

            if (isReceivingFrame) {
                val searchStart = config.frameHeader.size + 4 // skip header and dimensions
                // The search starts past the size bytes, so footer-like bytes in the width or
                // height are not taken as the end.
                val footerIndex = findPattern(dataBuffer, config.frameFooter, searchStart)

                if (footerIndex >= 0) {
                    // The copy is taken first because subList is a view of the buffer, and the
                    // removals below change that buffer.
                    val frameData = dataBuffer.subList(0, footerIndex + config.frameFooter.size).toByteArray()
                    parseFrame(frameData)

                    repeat(footerIndex + config.frameFooter.size) { dataBuffer.removeAt(0) }
                    isReceivingFrame = false
                } else {
                    // The footer has not arrived yet, so the parser waits for more data and keeps
                    // the header at index 0.
                    break
                }
            }
        }
    }

    /**
     * Frames that are too short, out of range or too small for their stated size are dropped
     * silently. Exceptions are swallowed too, so one bad frame does not stop processData.
     */
    private fun parseFrame(frameData: ByteArray) {
        try {
            val headerEnd = config.frameHeader.size

            val footerSize = config.frameFooter.size

            if (frameData.size < headerEnd + 4 + footerSize) {
                return
            }

            // Width and height are 16-bit little-endian; bytes 0x40 0x01 give 64 + 256 = 320.
            val width = (frameData[headerEnd].toInt() and 0xFF) or
                       ((frameData[headerEnd + 1].toInt() and 0xFF) shl 8)
            val height = (frameData[headerEnd + 2].toInt() and 0xFF) or
                        ((frameData[headerEnd + 3].toInt() and 0xFF) shl 8)

            // Validate dimensions
            if (width <= 0 || width > config.maxWidth || height <= 0 || height > config.maxHeight) {
                return
            }

            val pixelDataOffset = headerEnd + 4
            // Every byte between the size bytes and the footer counts as pixel data, and
            // createBitmap ignores any bytes beyond what the image needs.
            val pixelDataLength = frameData.size - pixelDataOffset - footerSize
            val pixelData = frameData.sliceArray(pixelDataOffset until pixelDataOffset + pixelDataLength)

            // For example, 160x120 at 2 bytes per pixel needs 38,400 bytes.
            val expectedPixelDataSize = width * height * config.pixelFormat.bytesPerPixel
            if (pixelData.size < expectedPixelDataSize) {
                return
            }

            val bitmap = createBitmap(pixelData, width, height)

            if (bitmap != null) {
                _currentImage.value = bitmap
                _frameCount.value += 1
                _lastFrameSize.value = frameData.size
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Fills an ARGB_8888 bitmap one pixel at a time with setPixel, reading bytes in row order.
     * Returns null if creating or filling the bitmap throws.
     */
    private fun createBitmap(pixelData: ByteArray, width: Int, height: Int): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            when (config.pixelFormat) {
                PixelFormat.RGB565 -> {
                    var index = 0
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            if (index + 1 < pixelData.size) {
                                // RGB565 is 2 bytes per pixel
                                val pixel16 = ((pixelData[index + 1].toInt() and 0xFF) shl 8) or
                                        (pixelData[index].toInt() and 0xFF)

                                val r = (pixel16 shr 11) and 0x1F
                                val g = (pixel16 shr 5) and 0x3F
                                val b = pixel16 and 0x1F

                                // Scales the 5-bit and 6-bit channels to 0..255; red 31 maps to
                                // 255 and red 16 maps to 131.
                                val r8 = (r * 255) / 31
                                val g8 = (g * 255) / 63
                                val b8 = (b * 255) / 31

                                val color = Color.rgb(r8, g8, b8)
                                bitmap.setPixel(x, y, color)
                            }
                            index += 2
                        }
                    }
                }
                PixelFormat.RGB888 -> {
                    var index = 0
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            // Bytes are in R, G, B order, and the index still advances when a
                            // pixel is skipped, so later pixels stay aligned.
                            if (index + 2 < pixelData.size) {
                                val r = pixelData[index].toInt() and 0xFF
                                val g = pixelData[index + 1].toInt() and 0xFF
                                val b = pixelData[index + 2].toInt() and 0xFF
                                val color = Color.rgb(r, g, b)
                                bitmap.setPixel(x, y, color)
                            }
                            index += 3
                        }
                    }
                }
                PixelFormat.GRAYSCALE -> {
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            // With one byte per pixel, the index comes straight from the pixel
                            // position.
                            val index = y * width + x
                            if (index < pixelData.size) {
                                val gray = pixelData[index].toInt() and 0xFF
                                val color = Color.rgb(gray, gray, gray)
                                bitmap.setPixel(x, y, color)
                            }
                        }
                    }
                }
            }

            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Simple scan that returns the first index at or after startIndex where every pattern byte
     * matches, or -1 if there is none.
     */
    private fun findPattern(data: List<Byte>, pattern: ByteArray, startIndex: Int = 0): Int {
        if (data.size < pattern.size) return -1

        for (i in startIndex..data.size - pattern.size) {
            var found = true
            for (j in pattern.indices) {
                if (data[i + j] != pattern[j]) {
                    found = false
                    break
                }
            }
            if (found) return i
        }
        return -1
    }

    /**
     * Besides clearing the buffer, this empties the published image and counters, so observers see
     * null and 0.
     */
    fun reset() {
        dataBuffer.clear()
        isReceivingFrame = false
        _currentImage.value = null
        _frameCount.value = 0
        _lastFrameSize.value = 0
    }
}
