/*
 * Computes a CRC over user-entered bytes and shows it on a Compose screen. Three pieces of
 * remembered state feed calculateCrc: the input text, the "hex" or "ascii" mode and the chosen
 * CrcType. calculateCrc parses the text into bytes and runs computeCrc on them. It then formats
 * the register as hex, byte-swapped hex, decimal, binary and a data-plus-CRC frame, or returns an
 * error text instead, and the screen shows one or the other. computeCrc is a bitwise,
 * most-significant-bit-first register for widths 8, 16 and 32, and uses reflectBits for the input
 * and output reflection flags.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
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
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.borderDefault
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

@Composable
fun CrcCalculatorScreen(onBack: () -> Unit) {
    // Held across recompositions; switching modes keeps this text and reinterprets it under the
    // new mode.
    var inputData by remember { mutableStateOf("") }
    // The chips below set only "hex" or "ascii"; calculateCrc treats anything other than "hex" as
    // UTF-8 text.
    var inputMode by remember { mutableStateOf("hex") }
    var selectedCrc by remember { mutableStateOf(CrcType.CRC16_MODBUS) }

    val clipboardManager = LocalClipboardManager.current
    // Keyed on all three inputs, so the CRC is recomputed only when one of them changes, not on
    // every recomposition. calculateCrc catches its own exceptions, so bad input during
    // composition yields an error result rather than a thrown exception.
    val result = remember(inputData, inputMode, selectedCrc) {
        calculateCrc(inputData, inputMode, selectedCrc)
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        TopAppBar(
            title = { Text("CRC计算器") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "CRC类型",
                    style = MaterialTheme.typography.titleMedium,
                    color = ModuleColors.tools
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // One chip per CrcType entry, in declaration order; the row scrolls
                    // horizontally because the chips may not fit the screen width.
                    CrcType.entries.forEach { type ->
                        FilterChip(
                            selected = selectedCrc == type,
                            onClick = { selectedCrc = type },
                            label = { Text(type.displayName, style = MaterialTheme.typography.labelSmall) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                                selectedLabelColor = ModuleColors.tools
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
                // Shows the preformatted hex strings of the selected type, while computeCrc works
                // from the numeric init, poly and xorOut fields instead.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(darkOverlay, RoundedCornerShape(8.dp))
                        .padding(8.dp)
                ) {
                    Text("多项式: ${selectedCrc.polyHex}", style = MaterialTheme.typography.labelSmall, color = neonCyan, fontFamily = monoFontFamily)
                    Text("初始值: ${selectedCrc.initHex}", style = MaterialTheme.typography.labelSmall, color = textSecondary, fontFamily = monoFontFamily)
                    Text("异或值: ${selectedCrc.xorOutHex}", style = MaterialTheme.typography.labelSmall, color = textSecondary, fontFamily = monoFontFamily)
                    Text("输入反转: ${if (selectedCrc.refIn) "是" else "否"}, 输出反转: ${if (selectedCrc.refOut) "是" else "否"}", style = MaterialTheme.typography.labelSmall, color = textSecondary)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "输入数据",
                    style = MaterialTheme.typography.titleMedium,
                    color = ModuleColors.tools
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Both chips write inputMode, and the text field below switches its label and
                    // placeholder with it.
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
                Spacer(modifier = Modifier.height(8.dp))
                // Each keystroke updates inputData, which changes the remember key above and
                // triggers a recalculation.
                OutlinedTextField(
                    value = inputData,
                    onValueChange = { inputData = it },
                    label = { Text(if (inputMode == "hex") "HEX数据(如: 01 03 00 00 00 0A)" else "ASCII字符串") },
                    placeholder = { Text(if (inputMode == "hex") "01 03 00 00 00 0A" else "Hello") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ModuleColors.tools,
                        unfocusedBorderColor = borderDefault,
                        cursorColor = ModuleColors.tools,
                        focusedLabelColor = ModuleColors.tools
                    )
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "计算结果",
                    style = MaterialTheme.typography.titleMedium,
                    color = neonGreen
                )
                Spacer(modifier = Modifier.height(12.dp))

                // On failure calculateCrc builds the result with only error set; on success it
                // passes null for error, so exactly one branch here has content.
                if (result.error != null) {
                    Text(result.error, color = neonRed)
                } else {
                    // Each row's copy button copies the exact string shown, so the HEX row copies
                    // with its 0x prefix.
                    ResultItem("HEX", result.hex, clipboardManager)
                    ResultItem("HEX (高低位交换)", result.hexSwapped, clipboardManager)
                    ResultItem("DEC", result.dec, clipboardManager)
                    ResultItem("BIN", result.bin, clipboardManager)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "完整数据帧 (数据+CRC):",
                        style = MaterialTheme.typography.labelMedium,
                        color = textSecondary
                    )
                    Text(
                        text = result.fullFrame,
                        style = MaterialTheme.typography.bodySmall,
                        color = neonCyan,
                        fontFamily = monoFontFamily
                    )
                }
            }

            // Fixed reference text; none of it is derived from result or the current input.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkOverlay, RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text("Modbus RTU示例", style = MaterialTheme.typography.titleSmall, color = neonOrange)
                Spacer(modifier = Modifier.height(8.dp))
                Text("请求帧: 01 03 00 00 00 0A", style = MaterialTheme.typography.bodySmall, color = textSecondary, fontFamily = monoFontFamily)
                Text("CRC-16: C5 CD", style = MaterialTheme.typography.bodySmall, color = neonGreen, fontFamily = monoFontFamily)
                Text("完整帧: 01 03 00 00 00 0A C5 CD", style = MaterialTheme.typography.bodySmall, color = neonCyan, fontFamily = monoFontFamily)
            }
        }
    }
}

@Composable
private fun ResultItem(label: String, value: String, clipboardManager: ClipboardManager) {
    // The label gets a fixed 120 dp column, the value takes the remaining width through weight,
    // and the copy button sits at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = textSecondary,
            modifier = Modifier.width(120.dp)
        )
        Text(
            text = value,
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            fontFamily = monoFontFamily,
            modifier = Modifier.weight(1f)
        )
        IconButton(
            onClick = { clipboardManager.setText(AnnotatedString(value)) },
            modifier = Modifier.size(32.dp)
        ) {
            Icon(Icons.Default.ContentCopy, contentDescription = "复制", modifier = Modifier.size(16.dp))
        }
    }
}

private fun calculateCrc(input: String, mode: String, crcType: CrcType): CrcResult {
    // Blank input, including whitespace-only text, is answered before parsing, so the result panel
    // shows a prompt instead of empty values.
    if (input.isBlank()) return CrcResult(error = "请输入数据")

    return try {
        // Example: "01 03,A 0a0B" splits into 01, 03, A, 0a0B, which chunk into 01 03 A 0a 0B and
        // give bytes 0x01 0x03 0x0A 0x0A 0x0B; a group such as 123 fails the require.
        val bytes = when (mode) {
            // Each space- or comma-separated group is read on its own: one digit is one byte, and a
            // longer group needs whole byte pairs.
            "hex" -> input.split(' ', ',').filter { it.isNotEmpty() }
                .flatMap { require(it.length == 1 || it.length % 2 == 0) { "十六进制位数为奇数: $it" }; it.chunked(2) }
                .map { it.toInt(16).toByte() }
                .toByteArray()
            else -> input.toByteArray(Charsets.UTF_8)
        }

        // Reached in hex mode when the text holds only separators, such as " , ", because every
        // group is filtered out as empty.
        if (bytes.isEmpty()) return CrcResult(error = "无效数据")

        val crc = computeCrc(bytes, crcType)

        // Zero-padded to the register's digit count, so a 16-bit 0x00A1 prints as 00A1, not A1.
        val hexValue = when (crcType.width) {
            8 -> crc.and(0xFF).toString(16).uppercase().padStart(2, '0')
            16 -> crc.and(0xFFFF).toString(16).uppercase().padStart(4, '0')
            32 -> crc.and(0xFFFFFFFF).toString(16).uppercase().padStart(8, '0')
            else -> crc.toString(16).uppercase()
        }
        // Only 16-bit results are split into low and high bytes, low byte first, so 0x1234 becomes
        // "34 12". Other widths reuse the plain hex text without spaces.
        val hexSwapped = if (crcType.width == 16) {
            val lo = crc.and(0xFF)
            val hi = crc.shr(8).and(0xFF)
            "${lo.toString(16).uppercase().padStart(2, '0')} ${hi.toString(16).uppercase().padStart(2, '0')}"
        } else hexValue
        // Data bytes are masked with 0xFF so negative Byte values print as two digits (FF, not
        // -1), then the hexSwapped text is appended; bytes 01 02 with a 16-bit CRC 0x1234 give "01
        // 02 34 12".
        val fullFrame = "${bytes.joinToString(" ") { it.toInt().and(0xFF).toString(16).uppercase().padStart(2, '0') }} $hexSwapped"

        // After computeCrc's mask the register is non-negative, so toString gives its unsigned
        // decimal and the binary string is padded to width bits: 16-bit 0x00A1 becomes
        // 0000000010100001.
        CrcResult("0x$hexValue", hexSwapped, crc.toString(), crc.toString(2).padStart(crcType.width, '0'), fullFrame, null)
    } catch (e: Exception) {
        // Bad hex digits raise NumberFormatException, and an odd group IllegalArgumentException.
        // They are reported as text here, so composition never sees the exception.
        CrcResult(error = "计算错误: ${e.message}")
    }
}

private fun computeCrc(data: ByteArray, crcType: CrcType): Long {
    // The mask is computed on Long, so width 32 gives (1 shl 32) - 1 = 0xFFFFFFFF within 64 bits,
    // where the same shift on Int would wrap.
    var crc = crcType.init
    val mask = (1L shl crcType.width) - 1

    // Each byte is xored into the top 8 bits of the register (shifted by 0, 8 or 24), then shifted
    // out one bit at a time; whenever the bit leaving the top was set, the polynomial is xored in.
    for (byte in data) {
        var b = byte.toLong() and 0xFF
        // With refIn the byte is mirrored first, so a reflected algorithm runs through the same
        // MSB-first loop: 0x01 enters as 0x80.
        if (crcType.refIn) b = reflectBits(b, 8)

        if (crcType.width == 8) {
            crc = crc xor b
            repeat(8) {
                // The top bit is read before the shift; the shift then pushes it above the width,
                // where the per-byte mask clears it later.
                val msb = (crc and 0x80)
                crc = crc shl 1
                if (msb != 0L) crc = crc xor crcType.poly
            }
        } else if (crcType.width == 16) {
            crc = crc xor (b shl 8)
            repeat(8) {
                val msb = (crc and 0x8000)
                crc = crc shl 1
                if (msb != 0L) crc = crc xor crcType.poly
            }
        } else if (crcType.width == 32) {
            crc = crc xor (b shl 24)
            repeat(8) {
                val msb = (crc and 0x80000000)
                crc = crc shl 1
                if (msb != 0L) crc = crc xor crcType.poly
            }
        }
        // Drops the bits that the eight shifts pushed above the width, so the register holds only
        // width bits before the next byte is mixed in.
        crc = crc and mask
    }

    // Output reflection mirrors the whole register width, and it happens before the final xor, not
    // after.
    if (crcType.refOut) crc = reflectBits(crc, crcType.width)
    return (crc xor crcType.xorOut) and mask
}

/**
 * Mirrors the lowest width bits: bit i moves to bit width-1-i and bits above width are dropped.
 * With width 8, 0xA0 (10100000) becomes 0x05 (00000101).
 */
private fun reflectBits(value: Long, width: Int): Long {
    var v = value
    var result = 0L
    repeat(width) {
        if (v and 1L != 0L) result = result or (1L shl (width - 1 - it))
        v = v shr 1
    }
    return result
}
