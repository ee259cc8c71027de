/*
 * Converts a number typed in decimal, hex, binary or octal into the other three bases and shows
 * its bits. The screen keeps four text states and one Long. Each card's change handler calls its
 * matching update function through setter lambdas. That function writes the raw text back to its
 * own field, parses it into a Long, then rewrites the Long and the other three strings. The width
 * buttons only change how many bits the display is given, never the stored value, and each copy
 * button puts its field's current text on the clipboard.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.jalnofen.app.ui.components.BitDisplay
import com.jalnofen.app.ui.components.CyberCardStatic
import com.jalnofen.app.ui.components.GlowingTextField
import com.jalnofen.app.ui.components.NeonTextButton
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textSecondary

@Composable
fun NumberConverterScreen(onBack: () -> Unit) {
    // The field being edited keeps exactly what was typed, while the other three get rewritten as
    // formatted, prefixed strings.
    var decValue by remember { mutableStateOf("") }
    var hexValue by remember { mutableStateOf("") }
    var binValue by remember { mutableStateOf("") }
    var octValue by remember { mutableStateOf("") }
    // Single parsed value shared by the bit display and the "= " line; it becomes 0 whenever the
    // last edited field fails to parse.
    var longVal by remember { mutableLongStateOf(0L) }
    // Starts at 8 and is only changed by the button row, which offers 8, 16 or 32.
    var bitWidth by remember { mutableStateOf(8) }
    val clipboard = LocalClipboardManager.current

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each lambda passes its own setter first, matching the parameter order of the update
            // function it calls; only the decimal card asks for a number keyboard, so the others
            // can accept prefixes and hex letters.
            InputCard("DEC 十进制", decValue, { v -> updateFromDec(v, { decValue = it }, { hexValue = it }, { binValue = it }, { octValue = it }, { longVal = it }) }, neonCyan, keyboardType = KeyboardType.Number, onCopy = { clipboard.setText(AnnotatedString(decValue)) })
            InputCard("HEX 十六进制", hexValue, { v -> updateFromHex(v, { hexValue = it }, { decValue = it }, { binValue = it }, { octValue = it }, { longVal = it }) }, neonGreen, placeholder = "0xFF", onCopy = { clipboard.setText(AnnotatedString(hexValue)) })
            InputCard("BIN 二进制", binValue, { v -> updateFromBin(v, { binValue = it }, { decValue = it }, { hexValue = it }, { octValue = it }, { longVal = it }) }, neonMagenta, placeholder = "0b11111111", onCopy = { clipboard.setText(AnnotatedString(binValue)) })
            InputCard("OCT 八进制", octValue, { v -> updateFromOct(v, { octValue = it }, { decValue = it }, { hexValue = it }, { binValue = it }, { longVal = it }) }, neonOrange, placeholder = "0o377", onCopy = { clipboard.setText(AnnotatedString(octValue)) })

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The button matching the current width is drawn in cyan and the rest in the
                // secondary text colour.
                listOf(8, 16, 32).forEach { bits ->
                    NeonTextButton(
                        bits.toString() + "位",
                        { bitWidth = bits },
                        color = if (bitWidth == bits) neonCyan else textSecondary
                    )
                }
            }
            CyberCardStatic(color = neonCyan) {
                Column {
                    Text("位显示 (" + bitWidth + "-bit)", style = MaterialTheme.typography.labelMedium, color = textSecondary)
                    Spacer(modifier = Modifier.height(12.dp))
                    // The whole Long is passed along with the chosen width.
                    BitDisplay(longVal, bitWidth, onColor = neonGreen)
                    Spacer(modifier = Modifier.height(8.dp))
                    // Shows the value as signed decimal, so typing "-5" in the DEC card shows "=
                    // -5" while the other three fields are blank.
                    Text("= " + longVal, style = MaterialTheme.typography.bodyMedium, color = textSecondary)
                }
            }
        }
    }
}

@Composable
private fun InputCard(label: String, value: String, onValueChange: (String) -> Unit, glowColor: Color, placeholder: String = "", keyboardType: KeyboardType = KeyboardType.Text, onCopy: () -> Unit) {
    CyberCardStatic(Modifier, glowColor, 0.15f) {
        Column {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, style = MaterialTheme.typography.labelMedium, color = glowColor)
                IconButton(onClick = onCopy, modifier = Modifier.height(24.dp)) { Icon(Icons.Default.ContentCopy, contentDescription = "复制", tint = glowColor) }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Typed text goes straight to the caller's handler, and keyboard type and placeholder
            // are passed through unchanged.
            GlowingTextField(value, onValueChange, keyboardType = keyboardType, placeholder = placeholder, glowColor = glowColor)
        }
    }
}

// Negative decimal input has no unsigned representation, so the other fields are cleared.
private fun updateFromDec(v: String, setDec: (String) -> Unit, setHex: (String) -> Unit, setBin: (String) -> Unit, setOct: (String) -> Unit, setLong: (Long) -> Unit) {
    setDec(v)
    // Empty, non-numeric or out-of-range text falls back to 0, so "abc" sets hex to "0x0", binary
    // to "0b0" and octal to "0o0".
    val l = v.toLongOrNull() ?: 0L
    setLong(l)
    // For "255" this gives "0xFF", "0b11111111" and "0o377".
    setHex(if (l >= 0) "0x" + java.lang.Long.toHexString(l).uppercase() else "")
    setBin(if (l >= 0) "0b" + java.lang.Long.toBinaryString(l) else "")
    setOct(if (l >= 0) "0o" + java.lang.Long.toOctalString(l) else "")
}

private fun updateFromHex(v: String, setHex: (String) -> Unit, setDec: (String) -> Unit, setBin: (String) -> Unit, setOct: (String) -> Unit, setLong: (Long) -> Unit) {
    setHex(v)
    // At most one prefix is stripped, lowercase tried before uppercase. A leading sign is accepted
    // by the parser, so "-1" gives -1, and the binary and octal strings then show its 64-bit
    // two's-complement form. For "0x1F" the result is 31, "0b11111" and "0o37".
    val l = (v.removePrefix("0x").removePrefix("0X").toLongOrNull(16)) ?: 0L
    setLong(l)
    setDec(l.toString())
    setBin("0b" + java.lang.Long.toBinaryString(l))
    setOct("0o" + java.lang.Long.toOctalString(l))
}

private fun updateFromBin(v: String, setBin: (String) -> Unit, setDec: (String) -> Unit, setHex: (String) -> Unit, setOct: (String) -> Unit, setLong: (Long) -> Unit) {
    setBin(v)
    // For "0b1010" the result is 10, "0xA" and "0o12". Text with digits other than 0 and 1, or
    // more than 63 significant bits, parses to null and so becomes 0.
    val l = (v.removePrefix("0b").removePrefix("0B").toLongOrNull(2)) ?: 0L
    setLong(l)
    setDec(l.toString())
    setHex("0x" + java.lang.Long.toHexString(l).uppercase())
    setOct("0o" + java.lang.Long.toOctalString(l))
}

private fun updateFromOct(v: String, setOct: (String) -> Unit, setDec: (String) -> Unit, setHex: (String) -> Unit, setBin: (String) -> Unit, setLong: (Long) -> Unit) {
    setOct(v)
    // For "0o17" the result is 15, "0xF" and "0b1111". A digit 8 or 9 makes the parse fail and the
    // value becomes 0.
    val l = (v.removePrefix("0o").removePrefix("0O").toLongOrNull(8)) ?: 0L
    setLong(l)
    setDec(l.toString())
    setHex("0x" + java.lang.Long.toHexString(l).uppercase())
    setBin("0b" + java.lang.Long.toBinaryString(l))
}
