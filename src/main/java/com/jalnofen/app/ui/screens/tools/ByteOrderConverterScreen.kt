/*
 * Converts a typed hex value of 16, 32 or 64 bits into its big-endian and little-endian byte
 * layouts and its unsigned decimal value, with buttons to copy either layout. The hex text and the
 * width are remembered state in ByteOrderConverterScreen, and a change to either reruns
 * convertByteOrder. That function returns a ByteOrderResults holding either the formatted strings
 * or an error message. The screen draws each byte order through ByteOrderRow and adds a fixed
 * explanation panel plus a C swap function chosen by the same width string.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.graphics.Color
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
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

/**
 * Outcome of one conversion: either error is set and every other field stays empty, or error is
 * null and all strings are filled. The Bytes fields hold two-digit hex pairs joined by single
 * spaces, which ByteOrderRow splits back into boxes.
 */
data class ByteOrderResults(
    val bigEndian: String = "",
    val bigEndianBytes: String = "",
    val littleEndian: String = "",
    val littleEndianBytes: String = "",
    val decValue: String = "",
    val error: String? = null
)

@Composable
fun ByteOrderConverterScreen(
    onBack: () -> Unit
) {
    /**
     * The default has exactly eight digits to match the default 32-bit width, so the first
     * composition shows a valid result with no padding.
     */
    var hexInput by remember { mutableStateOf("12345678") }
    /**
     * Width is kept as the strings "16", "32" or "64", and every `when` in this file treats
     * anything other than "16" or "32" as 64-bit.
     */
    var width by remember { mutableStateOf("32") }
    
    val clipboardManager = LocalClipboardManager.current
    
    /**
     * Keyed on both inputs, so the conversion reruns only when the text or the width changes, not
     * on every recomposition.
     */
    val results = remember(hexInput, width) {
        convertByteOrder(hexInput, width)
    }
    
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        TopAppBar(
            title = { Text("大小端转换工具") },
            navigationIcon = { IconButton(onClick = onBack) { Text("←") } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Width Selection
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "数据宽度",
                    style = MaterialTheme.typography.titleMedium,
                    color = ModuleColors.tools
                )
                
                Spacer(modifier = Modifier.height(12.dp))
                
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A chip changes only the width and leaves hexInput as it is. Switching from
                    // 64 to 16 bits with 16 digits entered makes convertByteOrder report the input
                    // as too long until the text is edited or a sample is picked.
                    listOf("16" to "16-bit (2字节)", "32" to "32-bit (4字节)", "64" to "64-bit (8字节)").forEach { (w, label) ->
                        FilterChip(
                            selected = width == w,
                            onClick = { width = w },
                            label = { Text(label, style = MaterialTheme.typography.labelSmall) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                                selectedLabelColor = ModuleColors.tools
                            )
                        )
                    }
                }
            }
            
            // Input
            val maxDigits = when (width) {
                "16" -> 4
                "32" -> 8
                else -> 16
            }
            
            // maxDigits is two hex digits per byte: 4, 8 or 16. It both caps typing and sizes the
            // zero placeholder.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "HEX输入",
                    style = MaterialTheme.typography.titleMedium,
                    color = ModuleColors.tools
                )
                
                Spacer(modifier = Modifier.height(12.dp))
                
                // Each edit is uppercased, stripped to hex digits and cut to maxDigits. At 16
                // bits, typing "0x1a2b3" becomes "0X1A2B3", then "01A2B3" once the X is dropped,
                // then "01A2". The leading 0 of a pasted prefix survives as a digit.
                OutlinedTextField(
                    value = hexInput,
                    onValueChange = { 
                        hexInput = it.uppercase().filter { c -> c in "0123456789ABCDEF" }.take(maxDigits) 
                    },
                    label = { Text("十六进制值") },
                    placeholder = { Text("0".repeat(maxDigits)) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ModuleColors.tools,
                        unfocusedBorderColor = borderDefault,
                        focusedLabelColor = ModuleColors.tools,
                        cursorColor = ModuleColors.tools
                    )
                )
                
                Spacer(modifier = Modifier.height(8.dp))
                
                // Sample values
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each sample has exactly the digit count of its width, so choosing one never
                    // pads or triggers an error. Samples set hexInput directly and skip the text
                    // field's filter.
                    val samples = when (width) {
                        "16" -> listOf("1234", "ABCD", "FF00", "0001")
                        "32" -> listOf("12345678", "DEADBEEF", "CAFEBABE", "00000001")
                        else -> listOf("123456789ABCDEF0", "0102030405060708")
                    }
                    
                    samples.forEach { sample ->
                        AssistChip(
                            onClick = { hexInput = sample },
                            label = { Text(sample, style = MaterialTheme.typography.labelSmall) },
                            colors = AssistChipDefaults.assistChipColors(containerColor = darkSurface)
                        )
                    }
                }
            }
            
            // Results
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkSurface, RoundedCornerShape(12.dp))
                    .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
            ) {
                Text(
                    text = "转换结果",
                    style = MaterialTheme.typography.titleMedium,
                    color = neonGreen
                )
                
                Spacer(modifier = Modifier.height(12.dp))
                
                // On error, only the message is shown in place of both byte rows and the decimal
                // line.
                if (results.error != null) {
                    Text(text = results.error, color = neonRed)
                } else {
                    // Big Endian
                    ByteOrderRow(
                        label = "大端 (Big Endian)",
                        description = "高位在前，网络字节序",
                        value = results.bigEndian,
                        bytes = results.bigEndianBytes,
                        color = neonCyan,
                        clipboardManager = clipboardManager
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Arrow
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The swap icon is decorative only, so it has no content description.
                        Icon(
                            imageVector = Icons.Default.SwapHoriz,
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = ModuleColors.tools
                        )
                    }
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Little Endian
                    ByteOrderRow(
                        label = "小端 (Little Endian)",
                        description = "低位在前，x86/ARM字节序",
                        value = results.littleEndian,
                        bytes = results.littleEndianBytes,
                        color = neonOrange,
                        clipboardManager = clipboardManager
                    )
                    
                    Spacer(modifier = Modifier.height(16.dp))
                    HorizontalDivider(color = borderDefault)
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // Decimal
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The decimal value always comes from the big-endian digits, so it is the
                        // number as typed and does not change between the two rows.
                        Text("十进制值", color = textSecondary)
                        Text(
                            text = results.decValue,
                            fontFamily = monoFontFamily,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                    }
                }
            }
            
            // Byte Order Explanation
            ByteOrderInfo()
            
            // C Code Example
            CodeExample(width)
        }
    }
}

/**
 * Draws one byte order as a label, a copy button, the hex string with a 0x prefix, and one box per
 * byte. Each box is tagged with its index in the displayed sequence, which is the byte's offset
 * from the lowest address.
 */
@Composable
private fun ByteOrderRow(
    label: String,
    description: String,
    value: String,
    bytes: String,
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
                Text(
                    text = description,
                    style = MaterialTheme.typography.labelSmall,
                    color = textMuted
                )
            }
            
            // Copies the bare hex digits without the "0x" shown below, so the clipboard holds just
            // the value.
            IconButton(
                onClick = { clipboardManager.setText(AnnotatedString(value)) },
                modifier = Modifier.size(32.dp)
            ) {
                Text("📋")
            }
        }
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // HEX display
        Text(
            text = "0x$value",
            fontFamily = monoFontFamily,
            fontWeight = FontWeight.Bold,
            color = textPrimary,
            style = MaterialTheme.typography.titleLarge
        )
        
        Spacer(modifier = Modifier.height(4.dp))
        
        // Byte visualization
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // This split relies on the single-space separator from convertByteOrder. The row is
            // drawn only when error is null, and then bytes is never empty, so every box holds a
            // two-character byte.
            bytes.split(" ").forEachIndexed { index, byte ->
                Box(
                    modifier = Modifier
                        .background(color.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                        .border(1.dp, color.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = byte,
                            fontFamily = monoFontFamily,
                            fontWeight = FontWeight.Bold,
                            color = color
                        )
                        Text(
                            text = "[$index]",
                            style = MaterialTheme.typography.labelSmall,
                            color = textMuted
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fixed reference text on the two byte orders. It takes no parameters and holds no state.
 */
@Composable
private fun ByteOrderInfo() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "字节序说明",
            style = MaterialTheme.typography.titleSmall,
            color = neonOrange
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        Text(
            text = "大端序 (Big Endian):",
            style = MaterialTheme.typography.labelMedium,
            color = neonCyan
        )
        Text(
            text = "• 最高有效字节存储在最低地址",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• 网络协议 (TCP/IP) 使用大端序",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• PowerPC, SPARC 等使用大端序",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        Text(
            text = "小端序 (Little Endian):",
            style = MaterialTheme.typography.labelMedium,
            color = neonOrange
        )
        Text(
            text = "• 最低有效字节存储在最低地址",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• x86, x64, ARM (通常) 使用小端序",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• STM32, ESP32 使用小端序",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
    }
}

/**
 * Shows a C byte-swap function for the selected width. The 16-bit and 32-bit cases use shifts and
 * masks, and any other width falls back to the 64-bit builtin.
 */
@Composable
private fun CodeExample(width: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "C代码示例",
            style = MaterialTheme.typography.titleSmall,
            color = neonOrange
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // Maps the width string to the matching fixed-size C unsigned type. The last comment line
        // of the snippet uses the raw width, giving __builtin_bswap16, 32 or 64.
        val type = when (width) {
            "16" -> "uint16_t"
            "32" -> "uint32_t"
            else -> "uint64_t"
        }
        
        // trimIndent runs on the string after interpolation, so the 32-bit body's continuation
        // lines keep their extra indentation relative to the surrounding lines. For 32 bits, value
        // 0x12345678 becomes 0x78563412: the top byte shifts down 24 bits and the bottom byte
        // shifts up 24.
        val code = """
            // 大小端转换函数
            $type swap_bytes($type value) {
                ${if (width == "16") """return ((value >> 8) & 0xFF) | ((value << 8) & 0xFF00);""" else if (width == "32") """return ((value >> 24) & 0xFF) |
                       ((value >> 8)  & 0xFF00) |
                       ((value << 8)  & 0xFF0000) |
                       ((value << 24) & 0xFF000000);""" else """return __builtin_bswap64(value); // GCC内置"""}
            }
            
            // 或使用内置函数 (GCC)
            // __builtin_bswap$width(value)
        """.trimIndent()
        
        Text(
            text = code,
            fontFamily = monoFontFamily,
            style = MaterialTheme.typography.bodySmall,
            color = neonGreen
        )
    }
}

/**
 * Splits the hex digits into bytes and produces both orderings plus an unsigned decimal. It does
 * not check the characters itself: blank input and overlong input get their own messages, and any
 * other bad input surfaces as a parse exception that is caught below.
 */
private fun convertByteOrder(input: String, width: String): ByteOrderResults {
    // Expected digit count for the width, two per byte.
    val requiredLength = when (width) {
        "16" -> 4
        "32" -> 8
        else -> 16
    }
    
    // isBlank also catches whitespace-only input, which would otherwise pad into a string of
    // spaces and zeros and fail to parse.
    if (input.isBlank()) {
        return ByteOrderResults(error = "请输入十六进制值")
    }
    
    // Left-padding with zeros keeps the numeric value while filling whole bytes. At 16 bits, "1"
    // becomes "0001", so the bytes are 00 01 rather than a lone digit.
    val paddedInput = input.padStart(requiredLength, '0')
    
    // padStart never shortens, so this is true only when the input already had more digits than
    // the width allows, for example 9 digits at 32 bits.
    if (paddedInput.length > requiredLength) {
        return ByteOrderResults(error = "输入超过${requiredLength}位")
    }
    
    // Covers the unsigned parse below. A non-hex character or any other failure becomes an error
    // result instead of escaping to the composable.
    return try {
        // requiredLength is always even and paddedInput has exactly that length here, so every
        // chunk is one full two-digit byte.
        val bytes = paddedInput.chunked(2)
        
        // Big Endian (as is)
        val big = bytes.joinToString("")
        val bigBytes = bytes.joinToString(" ")
        
        // Little Endian (reversed)
        val reversedBytes = bytes.reversed()
        // Reversing the byte list, not the digit string, keeps each byte's digits in order: "12
        // 34" becomes "34 12", not "43 21".
        val little = reversedBytes.joinToString("")
        val littleBytes = reversedBytes.joinToString(" ")
        
        // Decimal
        val decimal = when (width) {
            "16" -> java.lang.Integer.parseUnsignedInt(big, 16).toString()
            "32" -> java.lang.Long.parseUnsignedLong(big, 16).toString()
            else -> java.lang.Long.toUnsignedString(java.lang.Long.parseUnsignedLong(big, 16))
        }
        
        // The decimal value is parsed from big. At 16 bits, an unsigned Int parse suffices. At 32
        // bits, a Long is used because values such as DEADBEEF exceed Int's signed range. At 64
        // bits, toUnsignedString prints FFFFFFFFFFFFFFFF as 18446744073709551615 rather than -1.
        ByteOrderResults(
            bigEndian = big,
            bigEndianBytes = bigBytes,
            littleEndian = little,
            littleEndianBytes = littleBytes,
            decValue = decimal
        )
    } catch (e: Exception) {
        // The exception message is appended as-is, so the exact wording comes from the failing JDK
        // parse call.
        ByteOrderResults(error = "转换错误: ${e.message}")
    }
}
