/*
 * Compose components that show a Long as a row of bits, as fixed-width hex, or in four number
 * bases, styled with the theme's monospace font and colors. BitDisplay draws one animated BitCell
 * per bit, with an optional index row beneath. HexDisplay and MultiBaseDisplay format the value
 * into strings, and MultiBaseDisplay passes each one to NumberRow for a label and value line. No
 * state is shared, so every call redraws from its arguments alone.
 */
package com.jalnofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.cyberShapes
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurfaceVariant
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.textMuted

/**
 * Shows only the low bitCount bits, highest first: value 5 with bitCount 4 gives cells 0,1,0,1
 * over indices 3,2,1,0, and higher bits are ignored. The index given to onBitClick is the shift
 * amount, so 1L shl index is that bit's mask.
 */
@Composable
fun BitDisplay(
    value: Long,
    bitCount: Int = 8,
    modifier: Modifier = Modifier,
    onColor: Color = neonGreen,
    showIndices: Boolean = true,
    onBitClick: ((Int) -> Unit)? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Bits are laid out most significant first
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            (bitCount - 1 downTo 0).forEach { index ->
                val bit = (value shr index) and 1L == 1L
                // The click lambda is built only when onBitClick is non-null, so a null handler
                // leaves every cell inert.
                BitCell(
                    bit = bit,
                    color = onColor,
                    onClick = onBitClick?.let { { it(index) } }
                )
            }
        }
        // Each label box uses the same 24dp size and 2dp spacing as BitCell, so every index lines
        // up under its cell.
        if (showIndices) {
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                (bitCount - 1 downTo 0).forEach { index ->
                    Box(
                        modifier = Modifier.size(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "$index",
                            style = MaterialTheme.typography.labelSmall,
                            color = textMuted,
                            fontFamily = monoFontFamily
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BitCell(bit: Boolean, color: Color, onClick: (() -> Unit)?) {
    // On a toggle, fill, border and text colors fade over 150 ms. A set bit fills with the given
    // color at 30% alpha.
    val bgColor by animateColorAsState(
        if (bit) color.copy(alpha = 0.3f) else darkOverlay,
        animationSpec = tween(150),
        label = "bitBg"
    )
    val borderColor by animateColorAsState(
        if (bit) color else darkSurfaceVariant,
        animationSpec = tween(150),
        label = "bitBorder"
    )
    val textColor by animateColorAsState(
        if (bit) color else textMuted,
        animationSpec = tween(150),
        label = "bitText"
    )

    // The clickable modifier is added only for a non-null onClick, so read-only cells get no click
    // handling or ripple.
    Box(
        modifier = Modifier
            .size(24.dp)
            .background(bgColor, cyberShapes.extraSmall)
            .border(1.dp, borderColor, cyberShapes.extraSmall)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (bit) "1" else "0",
            style = MaterialTheme.typography.labelMedium,
            color = textColor,
            fontFamily = monoFontFamily,
            fontWeight = if (bit) FontWeight.Bold else FontWeight.Normal
        )
    }
}

@Composable
fun HexDisplay(
    value: Long,
    byteCount: Int = 4,
    modifier: Modifier = Modifier,
    prefix: String = "0x",
    color: Color = neonCyan
) {
    // Zero-pads to byteCount * 2 hex digits, for example 255 with byteCount 4 gives "000000FF".
    // This is a minimum width, not a cap, and %X prints a negative Long as its unsigned 64-bit
    // form, so -1 gives sixteen F digits.
    val hexString = String.format("%0${byteCount * 2}X", value)
    Box(
        modifier = modifier
            .background(darkOverlay, cyberShapes.small)
            .border(1.dp, color.copy(alpha = 0.3f), cyberShapes.small)
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Text(
            text = "$prefix$hexString",
            style = MaterialTheme.typography.titleMedium,
            color = color,
            fontFamily = monoFontFamily,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun MultiBaseDisplay(
    value: Long,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        NumberRow("DEC", value.toString(), neonCyan)
        // HEX, BIN and OCT print negatives as unsigned 64-bit two's complement while DEC keeps the
        // sign, so -1 shows as 0xFFFFFFFFFFFFFFFF and 64 ones. None are padded: 10 gives 0xA,
        // 0b1010 and 0o12.
        NumberRow("HEX", "0x${String.format("%X", value)}", neonGreen)
        NumberRow("BIN", "0b${java.lang.Long.toBinaryString(value)}", neonCyan)
        NumberRow("OCT", "0o${java.lang.Long.toOctalString(value)}", neonCyan)
    }
}

@Composable
private fun NumberRow(label: String, value: String, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 40dp label width keeps the values in one aligned column across all rows.
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = textMuted,
            fontFamily = monoFontFamily,
            modifier = Modifier.size(width = 40.dp, height = 20.dp)
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            color = color,
            fontFamily = monoFontFamily
        )
    }
}
