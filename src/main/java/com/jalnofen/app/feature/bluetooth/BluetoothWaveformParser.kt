/*
 * Turns a byte stream of text lines into multi-channel waveform samples and publishes them through
 * StateFlows. processData adds each chunk to a text buffer and splits off the complete lines. It
 * parses up to four numbers per line and gives the chunk's points one timestamp. The batch joins a
 * rolling window of 500 points, and per-channel statistics and the auto Y range are then
 * recomputed from that window. The channel list is rebuilt whenever a line's value count differs
 * from it.
 */
package com.jalnofen.app.feature.bluetooth

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Parse waveform data from serial port.
 * Up to 4 channels. Handles buffered partial lines.
 */
class BluetoothWaveformParser {

    companion object {
        /**
         * Rolling window size; addPoints drops the oldest points beyond this count.
         */
        const val MAX_POINTS = 500
        const val MAX_CHANNELS = 4

        /**
         * Indexed by channel id, so it needs at least MAX_CHANNELS entries for updateChannels.
         */
        val CHANNEL_COLORS = listOf(
            Color(0xFF00FFFF), // Cyan
            Color(0xFFFF00FF), // Magenta
            Color(0xFF39FF14), // Green
            Color(0xFFFF6B00)  // Orange
        )
    }

    private val _waveformData = MutableStateFlow<List<WaveformPoint>>(emptyList())
    val waveformData: StateFlow<List<WaveformPoint>> = _waveformData.asStateFlow()

    private val _channels = MutableStateFlow<List<WaveformChannel>>(emptyList())
    val channels: StateFlow<List<WaveformChannel>> = _channels.asStateFlow()

    private val _statistics = MutableStateFlow(WaveformStatistics())
    val statistics: StateFlow<WaveformStatistics> = _statistics.asStateFlow()

    // Y axis range (auto-calculated or manual)
    private val _yRange = MutableStateFlow<Pair<Int, Int>>(0 to 100)
    /**
     * Replaced by the auto range after every chunk that yields points, so a value set through
     * setYRange lasts only until more data arrives.
     */
    val yRange: StateFlow<Pair<Int, Int>> = _yRange.asStateFlow()

    // Buffer for accumulating partial lines from Bluetooth stream
    private val textBuffer = StringBuilder()

    /**
     * Process incoming bytes from Bluetooth stream.
     * Buffers partial lines and processes complete lines when newline received.
     */
    fun processData(data: ByteArray) {
        // A line may span several calls, so its text stays buffered until its line ending arrives.
        textBuffer.append(String(data))
        // Every point parsed from this chunk shares this one timestamp.
        val timestamp = System.currentTimeMillis()
        val newPoints = mutableListOf<WaveformPoint>()

        // Process complete lines from buffer
        var lineEnd = findLineEnd()
        while (lineEnd >= 0) {
            val line = textBuffer.substring(0, lineEnd).trim()
            // Consume line and trailing newline char(s)
            textBuffer.delete(0, lineEnd + 1)
            // Also consume the second char of a \r\n or \n\r pair
            if (textBuffer.isNotEmpty() && textBuffer[0] == '\r') {
                // Example: for "12,34" followed by CR LF, findLineEnd returns 5, deleting six
                // chars leaves the LF, and the next check removes it; an LF CR pair is removed the
                // same way.
                textBuffer.deleteCharAt(0)
            }
            if (textBuffer.isNotEmpty() && textBuffer[0] == '\n') {
                textBuffer.deleteCharAt(0)
            }

            // An empty line appears when a CR LF pair is split across two chunks, and it is
            // skipped here.
            if (line.isNotEmpty()) {
                val values = parseLine(line)
                if (values.isNotEmpty()) {
                    val channelCount = values.size.coerceAtMost(MAX_CHANNELS)
                    // Any change in value count, up or down, rebuilds the channel list and so
                    // resets every enabled flag.
                    if (channelCount != _channels.value.size) {
                        updateChannels(channelCount)
                    }
                    newPoints.add(WaveformPoint(timestamp, values.take(MAX_CHANNELS)))
                }
            }

            lineEnd = findLineEnd()
        }

        // If buffer grows too large without any newline (e.g., raw data), flush it
        if (textBuffer.length > 1024) {
            // Runs after line splitting, so only an unterminated remainder longer than 1024 chars
            // is discarded.
            textBuffer.clear()
        }

        if (newPoints.isNotEmpty()) {
            addPoints(newPoints)
            // Statistics and range are recomputed once per chunk over the whole window, not once
            // per line.
            updateStatistics()
            updateYRange()
        }
    }

    /**
     * Returns the index of the earliest CR or LF, or -1 when the buffer holds no complete line.
     */
    private fun findLineEnd(): Int {
        val nlPos = textBuffer.indexOf("\n")
        val crPos = textBuffer.indexOf("\r")
        return when {
            nlPos >= 0 && crPos >= 0 -> minOf(nlPos, crPos)
            nlPos >= 0 -> nlPos
            crPos >= 0 -> crPos
            else -> -1
        }
    }

    private fun parseLine(line: String): List<Int> {
        val values = mutableListOf<Int>()
        // Example: "a,12;3.7 -5" gives [12, 3, -5]; "a" is skipped and 3.7 is truncated.
        val parts = line.split(',', ';', ' ', '\t')
            .filter { it.isNotBlank() }

        for (part in parts) {
            val trimmed = part.trim()
            if (trimmed.isEmpty()) continue
            try {
                val value = parseToInt(trimmed)
                values.add(value)
                // Tokens after the fourth number are ignored.
                if (values.size >= MAX_CHANNELS) break
            } catch (_: Exception) {
                // skip non-numeric tokens
            }
        }

        return values
    }

    private fun parseToInt(str: String): Int {
        val trimmed = str.trim()
        // Try integer first
        val intVal = trimmed.toIntOrNull()
        if (intVal != null) return intVal
        // Try double, truncate to int
        val doubleVal = trimmed.toDoubleOrNull()
        // toInt truncates toward zero and clamps values outside the Int range to Int.MIN_VALUE or
        // Int.MAX_VALUE.
        if (doubleVal != null) return doubleVal.toInt()
        // Caught in parseLine, which then drops the token.
        throw NumberFormatException()
    }

    private fun updateChannels(channelCount: Int) {
        // Channels get ids from 0 and names "1" up to channelCount; channelCount never exceeds
        // MAX_CHANNELS, so the color lookup stays in range.
        _channels.value = (0 until channelCount).map { i ->
            WaveformChannel(
                id = i,
                name = "${i + 1}",
                color = CHANNEL_COLORS[i],
                enabled = true
            )
        }
    }

    private fun addPoints(points: List<WaveformPoint>) {
        // Builds a new list so the StateFlow sees a changed value and emits it.
        val current = _waveformData.value.toMutableList()
        current.addAll(points)
        // Example: 498 points plus a batch of 5 removes the oldest 3.
        while (current.size > MAX_POINTS) {
            current.removeAt(0)
        }
        _waveformData.value = current
    }

    private fun updateStatistics() {
        val data = _waveformData.value
        if (data.isEmpty()) return

        val channelList = _channels.value
        // Channel idx uses only points that have a value at that index, so points with fewer
        // values are left out of its figures.
        val channelStats = channelList.mapIndexed { idx, ch ->
            val values = data.mapNotNull { point ->
                point.values.getOrNull(idx)
            }
            if (values.isEmpty()) {
                ChannelStatistics(ch.name, 0, 0, 0, 0)
            } else {
                // current is the newest value; avg is the mean truncated to Int.
                ChannelStatistics(
                    name = ch.name,
                    current = values.last(),
                    min = values.minOrNull() ?: 0,
                    max = values.maxOrNull() ?: 0,
                    avg = values.average().toInt()
                )
            }
        }

        _statistics.value = WaveformStatistics(
            totalPoints = data.size,
            channelStatistics = channelStats
        )
    }

    private fun updateYRange() {
        val data = _waveformData.value
        if (data.isEmpty()) return

        var minVal = Int.MAX_VALUE
        var maxVal = Int.MIN_VALUE
        // Spans every value in the window, including those of channels beyond the current channel
        // count.
        for (point in data) {
            for (v in point.values) {
                val vi = v.toInt()
                if (vi < minVal) minVal = vi
                if (vi > maxVal) maxVal = vi
            }
        }
        // Example: values from 0 to 200 give margin 20 and range -20 to 220; a flat 50 gets the
        // minimum margin 10 and range 40 to 60.
        val margin = ((maxVal - minVal) * 0.1).toInt().coerceAtLeast(10)
        _yRange.value = (minVal - margin) to (maxVal + margin)
    }

    /**
     * Leaves the channel list as it is; the list is rebuilt only when a new line's value count
     * differs from it.
     */
    fun clear() {
        _waveformData.value = emptyList()
        textBuffer.clear()
        _statistics.value = WaveformStatistics()
        _yRange.value = 0 to 100
    }

    fun setYRange(min: Int, max: Int) {
        _yRange.value = min to max
    }
}
