/*
 * Shows a Compose screen that turns typed hex or text into bytes and shows several 8-bit and
 * 16-bit checksums of them, with copy buttons and reference notes. The two state values, input and
 * mode, feed calculateChecksums through a keyed remember, so results are rebuilt only when either
 * one changes. calculateChecksums returns a ChecksumResults of preformatted strings, or one with
 * only error set. ChecksumRow and ResultChip draw and copy those strings. ChecksumInfo and
 * CodeExamples are static text with no link to the state.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.*

@Composable
fun ChecksumCalculatorScreen(onBack: () -> Unit) {
    // Starts with five sample bytes so results show on first display. Held with remember, so the
    // text lives only as long as this composition.
    var input by remember { mutableStateOf("01 02 03 04 05") }
    // Only "hex" is tested for; any other value takes the UTF-8 branch in calculateChecksums and
    // the ASCII label. Switching mode keeps the text, so "01 02" read as ASCII becomes the five
    // bytes 30 31 20 30 32.
    var inputMode by remember { mutableStateOf("hex") } // hex or ascii
    val clipboardManager = LocalClipboardManager.current

    // Keyed on both values, so every keystroke or mode change reruns the calculation, and any
    // other recomposition reuses the last result.
    val results = remember(input, inputMode) {
        calculateChecksums(input, inputMode)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The title slot is left empty, so the bar holds only the back button that calls onBack.
        TopAppBar(
            title = { },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "返回") } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Input mode selector
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each chip is selected by comparing against the same literal it writes, so the
                // two chips stay mutually exclusive.
                FilterChip(
                    selected = inputMode == "hex",
                    onClick = { inputMode = "hex" },
                    label = { Text("HEX") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
                FilterChip(
                    selected = inputMode == "ascii",
                    onClick = { inputMode = "ascii" },
                    label = { Text("ASCII") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
            }

            // Input section
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text("输入数据", color = ModuleColors.tools, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(if (inputMode == "hex") "HEX" else "ASCII") },
                    placeholder = { Text(if (inputMode == "hex") "01 02 03 04 05" else "Hello") },
                    minLines = 2,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ModuleColors.tools,
                        unfocusedBorderColor = borderDefault,
                        focusedLabelColor = ModuleColors.tools,
                        cursorColor = ModuleColors.tools
                    )
                )

                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (inputMode == "hex") {
                        // take(11) only shortens the chip label, so "01 02 03 04 05" shows as "01
                        // 02 03 04", yet a tap still puts all fourteen characters into the field.
                        listOf("01 02 03 04 05", "AA BB CC DD", "00 FF 00 FF").forEach { ex ->
                            AssistChip(
                                onClick = { input = ex },
                                label = { Text(ex.take(11), style = MaterialTheme.typography.labelSmall) },
                                colors = AssistChipDefaults.assistChipColors(containerColor = darkSurface)
                            )
                        }
                    } else {
                        listOf("Hello", "Test123", "ABC").forEach { ex ->
                            AssistChip(
                                onClick = { input = ex },
                                label = { Text(ex, style = MaterialTheme.typography.labelSmall) },
                                colors = AssistChipDefaults.assistChipColors(containerColor = darkSurface)
                            )
                        }
                    }
                }
            }

            // Results section
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text("校验和结果", color = neonGreen, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(12.dp))

                // A non-null error means calculateChecksums filled no other field, so only the
                // message is shown and the rows are skipped.
                if (results.error != null) {
                    Text(results.error, color = neonRed)
                } else {
                    // Sum
                    ChecksumRow(
                        "累加和 (SUM)",
                        results.sum8,
                        results.sum16,
                        desc = "所有字节相加",
                        color = neonCyan,
                        clipboardManager = clipboardManager
                    )

                    Spacer(Modifier.height(12.dp))

                    // SUM + NOT
                    ChecksumRow(
                        "累加和取反 (SUM+NOT)",
                        results.sumNot8,
                        results.sumNot16,
                        desc = "累加后按位取反",
                        color = neonOrange,
                        clipboardManager = clipboardManager
                    )

                    Spacer(Modifier.height(12.dp))

                    // SUM + NEG (two's complement)
                    ChecksumRow(
                        "累加和取补 (SUM+NEG)",
                        results.sumNeg8,
                        results.sumNeg16,
                        desc = "累加后取二进制补码",
                        color = neonMagenta,
                        clipboardManager = clipboardManager
                    )

                    Spacer(Modifier.height(12.dp))

                    // XOR
                    ChecksumRow(
                        "异或和 (XOR)",
                        results.xor8,
                        null,
                        desc = "所有字节异或",
                        color = neonGreen,
                        clipboardManager = clipboardManager
                    )

                    Spacer(Modifier.height(12.dp))

                    // LRC (Longitudinal Redundancy Check)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            Text("LRC校验", color = neonRed, fontWeight = FontWeight.Bold)
                            Text("纵向冗余校验 (Modbus ASCII)", color = textMuted, style = MaterialTheme.typography.labelSmall)
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // lrc comes from the same expression as sumNeg8, so this value always
                            // matches the 8-bit SUM+NEG chip above.
                            Text(
                                results.lrc,
                                color = textPrimary,
                                fontWeight = FontWeight.Bold,
                                fontFamily = monoFontFamily
                            )
                            // Tapping copies the displayed LRC string, including its 0x prefix, to
                            // the clipboard.
                            IconButton(
                                onClick = {
                                    clipboardManager.setText(AnnotatedString(results.lrc))
                                },
                                modifier = Modifier.size(32.dp)
                            ) {
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // Data info
                    HorizontalDivider(color = borderDefault)
                    Spacer(Modifier.height(8.dp))
                    Text("原始数据 (HEX):", color = textMuted, style = MaterialTheme.typography.labelMedium)
                    // Echoes the bytes actually parsed, which shows how hex text was split into
                    // pairs. An odd trailing digit appears as its own byte here.
                    Text(
                        results.dataHex,
                        color = neonCyan,
                        fontFamily = monoFontFamily,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Checksum type descriptions
            ChecksumInfo()

            // Code example
            CodeExamples()
        }
    }
}

/**
 * Draws one checksum kind: a name and description line, then one chip per width. A null value16
 * leaves out the 16-bit chip.
 */
@Composable
private fun ChecksumRow(
    label: String,
    value8: String,
    value16: String?,
    desc: String,
    color: Color,
    clipboardManager: ClipboardManager
) {
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(label, color = color, fontWeight = FontWeight.Bold)
                Text(desc, color = textMuted, style = MaterialTheme.typography.labelSmall)
            }
        }
        Spacer(Modifier.height(4.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            ResultChip("8-bit", value8, color, clipboardManager)
            if (value16 != null) {
                ResultChip("16-bit", value16, color, clipboardManager)
            }
        }
    }
}

/**
 * Pill that shows one formatted value in the caller's color at lower alpha, with a button that
 * copies exactly that string.
 */
@Composable
private fun ResultChip(
    label: String,
    value: String,
    color: Color,
    clipboardManager: ClipboardManager
) {
    Row(
        modifier = Modifier
            .background(color.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
            .border(1.dp, color.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = textMuted, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.width(8.dp))
        Text(value, color = textPrimary, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
        IconButton(
            onClick = { clipboardManager.setText(AnnotatedString(value)) },
            modifier = Modifier.size(24.dp)
        ) {
        }
    }
}

/**
 * Static reference text. Its check rules match the code's masks: for input 01..05 the sum is 0x0F,
 * so 0x0F + 0xF0 (NOT) gives 0xFF, and 0x0F + 0xF1 (NEG) gives 0x100, whose low byte is 0x00.
 */
@Composable
private fun ChecksumInfo() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("校验和类型说明", color = neonOrange, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))

        Text("累加和 (SUM):", color = neonCyan, style = MaterialTheme.typography.labelMedium)
        Text("• 将所有字节相加，取低8位或低16位", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 简单但能检测多数错误", color = textSecondary, style = MaterialTheme.typography.bodySmall)

        Spacer(Modifier.height(4.dp))

        Text("累加和取反 (SUM + NOT):", color = neonOrange, style = MaterialTheme.typography.labelMedium)
        Text("• 累加后按位取反 (~sum)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 验证时: 数据 + 校验和 = 0xFF", color = textSecondary, style = MaterialTheme.typography.bodySmall)

        Spacer(Modifier.height(4.dp))

        Text("累加和取补 (SUM + NEG):", color = neonMagenta, style = MaterialTheme.typography.labelMedium)
        Text("• 累加后取二进制补码 (-sum 或 ~sum+1)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 验证时: 数据 + 校验和 = 0x00", color = textSecondary, style = MaterialTheme.typography.bodySmall)

        Spacer(Modifier.height(4.dp))

        Text("异或和 (XOR):", color = neonGreen, style = MaterialTheme.typography.labelMedium)
        Text("• 将所有字节异或", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 简单高效，可检测奇数位错误", color = textSecondary, style = MaterialTheme.typography.bodySmall)

        Spacer(Modifier.height(4.dp))

        Text("LRC (纵向冗余校验):", color = neonRed, style = MaterialTheme.typography.labelMedium)
        Text("• 累加和取二进制补码", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• Modbus ASCII协议使用", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Shows C versions of the same checks. uint8_t arithmetic wraps at 256, which matches masking with
 * 0xFF, so these return the same 8-bit values as calculateChecksums.
 */
@Composable
private fun CodeExamples() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("C代码示例", color = neonOrange, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        Text(
            """// 累加和校验
uint8_t checksum_sum(uint8_t *data, int len) {
    uint8_t sum = 0;
    for (int i = 0; i < len; i++) {
        sum += data[i];
    }
    return sum;
}

// 累加和取反
uint8_t checksum_sum_not(uint8_t *data, int len) {
    return ~checksum_sum(data, len);
}

// 累加和取补 (LRC)
uint8_t checksum_lrc(uint8_t *data, int len) {
    return -checksum_sum(data, len);
}

// 异或校验
uint8_t checksum_xor(uint8_t *data, int len) {
    uint8_t xor = 0;
    for (int i = 0; i < len; i++) {
        xor ^= data[i];
    }
    return xor;
}""",
            color = neonGreen,
            fontFamily = monoFontFamily,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Holds every result as a ready-to-show string rather than a number. The empty-string defaults
 * fill the fields whenever error is set, so callers must check error first.
 */
data class ChecksumResults(
    val dataHex: String = "",
    val sum8: String = "",
    val sum16: String = "",
    val sumNot8: String = "",
    val sumNot16: String = "",
    val sumNeg8: String = "",
    val sumNeg16: String = "",
    val xor8: String = "",
    val lrc: String = "",
    val error: String? = null
)

/**
 * Parses the input into bytes by mode, then makes one pass for the sum and XOR and derives every
 * other value from the sum. Any exception in parsing or formatting is turned into an error result
 * instead of being thrown.
 */
private fun calculateChecksums(input: String, mode: String): ChecksumResults {
    /**
     * Blank input (empty or whitespace only) stops here before parsing.
     */
    if (input.isBlank()) {
        return ChecksumResults(error = "请输入数据")
    }

    return try {
        val bytes = if (mode == "hex") {
            // Only spaces, commas and newlines are removed. Tabs or a "0x" prefix stay in the
            // text, and a chunk such as "0x" then fails to parse and lands in the catch.
            // Odd-length text leaves a one-digit last chunk, so "ABC" gives 0xAB, 0x0C.
            input.replace(" ", "").replace(",", "").replace("\n", "")
                .chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()
        } else {
            // Text mode uses UTF-8, so non-ASCII characters add more than one byte each to the
            // data.
            input.toByteArray(Charsets.UTF_8)
        }

        // Reached when hex text had nothing but separators, e.g. ",,", which is not blank but
        // leaves no chunks.
        if (bytes.isEmpty()) {
            return ChecksumResults(error = "无效数据")
        }

        // Calculate all checksums
        var sum = 0
        // Both sum and xor run as plain Int totals. Only the final values are masked down to 8 or
        // 16 bits.
        var xor = 0

        for (b in bytes) {
            // Kotlin bytes are signed, so 0xFF arrives as -1. Masking with 0xFF turns it back into
            // 255 before adding.
            val v = b.toInt() and 0xFF
            // The sum keeps growing past 0xFFFF. Even if the Int wraps on huge input, its low 16
            // bits stay correct under two's complement.
            sum += v
            xor = xor xor v
        }

        // Example input 01 02 03 04 05: sum is 15, so sum8 is 0x0F and sum16 is 0x000F.
        val sum8 = sum and 0xFF
        val sum16 = sum and 0xFFFF
        // inv() flips all 32 bits, so the mask is needed to keep one byte. For the example, ~0x0F
        // masked gives 0xF0, and the 16-bit form gives 0xFFF0.
        val sumNot8 = (sum8.inv()) and 0xFF
        val sumNot16 = (sum16.inv()) and 0xFFFF
        // Two's complement through negation. For the example, -15 masked with 0xFF is 0xF1 and
        // masked with 0xFFFF is 0xFFF1. A zero sum stays 0x00.
        val sumNeg8 = (-sum8) and 0xFF
        val sumNeg16 = (-sum16) and 0xFFFF
        // Same formula as sumNeg8, kept as its own field for the LRC row.
        val lrc = (-sum8) and 0xFF

        // dataHex formats each Byte with %02X. Java's Formatter prints negative bytes as their
        // unsigned value, so -1 shows as FF. For the example, XOR is 1^2^3^4^5 = 0x01.
        ChecksumResults(
            dataHex = bytes.joinToString(" ") { "%02X".format(it) },
            sum8 = "0x%02X".format(sum8),
            sum16 = "0x%04X".format(sum16),
            sumNot8 = "0x%02X".format(sumNot8),
            sumNot16 = "0x%04X".format(sumNot16),
            sumNeg8 = "0x%02X".format(sumNeg8),
            sumNeg16 = "0x%04X".format(sumNeg16),
            xor8 = "0x%02X".format(xor),
            lrc = "0x%02X".format(lrc)
        )
    } catch (e: Exception) {
        // The exception message is appended to the error text, e.g. a NumberFormatException from a
        // non-hex pair such as "G1".
        ChecksumResults(error = "计算错误: ${e.message}")
    }
}
