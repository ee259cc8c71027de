/*
 * Draws sampled channel values as line traces on a canvas, under a row of controls and above a
 * legend and per-channel statistics. WaveformDisplay does all of the drawing.
 * waveformDisplayContent is the entry that the Java WaveformDisplayContent callback calls with a
 * composer; it casts the untyped arguments back and rebuilds the grid colour from a Long.
 * WaveformIcon offers a tinted Icon that takes its tint as a Long.
 */
package com.jalnofen.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.jalnofen.app.feature.bluetooth.WaveformChannel
import com.jalnofen.app.feature.bluetooth.WaveformPoint
import com.jalnofen.app.feature.bluetooth.WaveformStatistics
import com.jalnofen.app.ui.theme.borderDefault
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textSecondary

/**
 * Oscilloscope view: each channel's values drawn in its colour within [yRange], its legend, its
 * statistics, and pause/resume, clear and zoom controls.
 */
@Composable
fun WaveformDisplay(
    data: List<WaveformPoint>,
    channels: List<WaveformChannel>,
    yRange: Pair<Int, Int>,
    statistics: WaveformStatistics,
    modifier: Modifier = Modifier,
    isPaused: Boolean,
    onTogglePause: () -> Unit,
    onClear: () -> Unit,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
    gridColor: Color = borderDefault
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header shows the range exactly as given, for example "Y: 0 ~ 100".
            Text("Y: ${yRange.first} ~ ${yRange.second}", color = textSecondary, fontFamily = monoFontFamily,
                style = MaterialTheme.typography.labelSmall, modifier = Modifier.weight(1f))
            // The button's content comes from WaveformDisplayPlayPauseIcon, chosen by isPaused and
            // cast to a composable lambda.
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = onTogglePause, content = WaveformDisplayPlayPauseIcon(isPaused) as @Composable () -> Unit)
            IconButton(onClick = onZoomIn) { Icon(Icons.Default.ZoomIn, contentDescription = "放大", tint = textSecondary) }
            IconButton(onClick = onZoomOut) { Icon(Icons.Default.ZoomOut, contentDescription = "缩小", tint = textSecondary) }
            IconButton(onClick = onClear) { Icon(Icons.Default.Delete, contentDescription = "清除", tint = neonRed) }
        }
        Canvas(
            Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(darkOverlay, RoundedCornerShape(8.dp))
        ) {
            // Three grid lines at a quarter, half and three quarters of the height split the plot
            // into four bands.
            for (i in 1..3) {
                val y = size.height * i / 4
                drawLine(gridColor, Offset(0f, y), Offset(size.width, y))
            }
            val (low, high) = yRange
            // The span is at least 1, so a range whose ends are equal does not divide by zero.
            val span = (high - low).coerceAtLeast(1).toFloat()
            // Points spread evenly from the left edge to the right. 101 points on 1000 px give a
            // 10 px step, and a single point sits at x = 0.
            val step = if (data.size > 1) size.width / (data.size - 1) else 0f
            // Disabled channels get no trace but still appear in the legend below.
            channels.filter { it.enabled }.forEach { channel ->
                val path = Path()
                var started = false
                data.forEachIndexed { index, point ->
                    val value = point.values.getOrNull(channel.id) ?: return@forEachIndexed
                    // Values map linearly, low at the bottom and high at the top, clamped to the
                    // edges. With range 0 to 100 on a 200 px canvas, 25 lands at y = 150 and 130
                    // at y = 0.
                    val y = size.height * (1f - ((value - low) / span).coerceIn(0f, 1f))
                    // The first value found starts the path with moveTo; later ones extend it with
                    // lineTo.
                    if (started) path.lineTo(index * step, y) else path.moveTo(index * step, y).also { started = true }
                }
                drawPath(path, channel.color, style = Stroke(width = 2.dp.toPx()))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            channels.forEach { channel ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(8.dp).background(channel.color, CircleShape))
                    Spacer(Modifier.width(4.dp))
                    Text("CH" + channel.name, color = channel.color, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        Text("点数: ${statistics.totalPoints}", color = textMuted, style = MaterialTheme.typography.labelSmall)
        statistics.channelStatistics.forEach { stats ->
            Text(
                "CH${stats.name}  当前 ${stats.current}  最小 ${stats.min}  最大 ${stats.max}  平均 ${stats.avg}",
                color = textSecondary, fontFamily = monoFontFamily, style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Draws [WaveformDisplay] with an explicit composer: the body that WaveformDisplayContent
 * re-invokes. The grid colour comes as a packed Color value.
 */
@Suppress("UNCHECKED_CAST")
fun waveformDisplayContent(
    data: List<*>, channels: List<*>, yRange: Pair<*, *>, statistics: WaveformStatistics, modifier: Modifier,
    isPaused: Boolean, onTogglePause: () -> Unit, onClear: () -> Unit, onZoomIn: () -> Unit, onZoomOut: () -> Unit,
    gridColor: Long, changed: Int, changed1: Int, defaultFlags: Int, composer: Composer, force: Int
): Any {
    // The call is wrapped in a composable lambda and invoked directly with the given composer,
    // using changed or force as its flags.
    val content: @Composable () -> Unit = {
        WaveformDisplay(data as List<WaveformPoint>, channels as List<WaveformChannel>, yRange as Pair<Int, Int>, statistics,
            modifier, isPaused, onTogglePause, onClear, onZoomIn, onZoomOut, Color(gridColor.toULong()))
    }
    (content as (Composer, Int) -> Unit)(composer, changed or force)
    // The result is always Unit, which WaveformDisplayContent.invoke passes back unchanged.
    return Unit
}

/** Material3's tinted Icon under a name that Java can call (WaveformDisplayPlayPauseIcon). */
@Composable
fun WaveformIcon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Long) {
    // The tint arrives as a packed Long and is rebuilt into a Color before drawing.
    Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))
}
