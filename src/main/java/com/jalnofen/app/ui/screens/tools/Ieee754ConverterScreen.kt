/*
 * Converts between decimal floating-point text and IEEE 754 bit patterns of 32 or 64 bits, and
 * calls onBack from the back button. The screen keeps the mode, the precision and one input string
 * per direction in remembered state. A keyed remember turns that state into an Ieee754Results
 * through floatToIeee754 or ieee754ToFloat, and that one record feeds the result card and the
 * bit-breakdown card. The hex direction decodes the bits to a number and passes that number's
 * toString text back through floatToIeee754, so both directions fill the record the same way.
 * Parse and conversion failures come back as an error string inside the record rather than as a
 * thrown exception.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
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
import androidx.compose.ui.text.TextStyle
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

@Composable
fun Ieee754ConverterScreen(onBack: () -> Unit) {
    // Mode and precision are plain strings compared against literals throughout the file, so a new
    // value must be matched everywhere. Any precision other than "single" takes the 64-bit branch
    // in both converters.
    var mode by remember { mutableStateOf("float_to_hex") }      // float_to_hex, hex_to_float
    var floatInput by remember { mutableStateOf("3.14159") }
    // Each direction keeps its own text, so switching mode shows the last input typed for that
    // direction. The default is the single-precision pattern with sign 0, stored exponent 128 and
    // mantissa 0x490FDB.
    var hexInput by remember { mutableStateOf("40490FDB") }
    // Switching to "double" while in hex mode with this 8-digit default yields the length error
    // until 16 digits are entered.
    var precision by remember { mutableStateOf("single") }        // single(32), double(64)

    val clipboard = LocalClipboardManager.current

    // Keyed on all four state values, so the conversion reruns only when one of them changes, not
    // on every recomposition.
    val results = remember(mode, floatInput, hexInput, precision) {
        if (mode == "float_to_hex") {
            floatToIeee754(floatInput, precision)
        } else {
            ieee754ToFloat(hexInput, precision)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回",
                        tint = ModuleColors.tools)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        // Padding comes before verticalScroll, so the cards scroll inside the padded area and may
        // grow taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Precision selector
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Changing precision reconverts the same input text at the new width, because
                // precision is a key of the results remember.
                FilterChip(selected = precision == "single", onClick = { precision = "single" },
                    label = { Text("单精度 32位") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = neonCyan.copy(alpha = 0.2f),
                        selectedLabelColor = neonCyan))
                FilterChip(selected = precision == "double", onClick = { precision = "double" },
                    label = { Text("双精度 64位") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = neonCyan.copy(alpha = 0.2f),
                        selectedLabelColor = neonCyan))
            }

            // Mode selector
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // These chips only choose which input and converter are active. They do not copy
                // the current result into the other direction's input.
                FilterChip(selected = mode == "float_to_hex", onClick = { mode = "float_to_hex" },
                    label = { Text("浮点数 → HEX") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools))
                FilterChip(selected = mode == "hex_to_float", onClick = { mode = "hex_to_float" },
                    label = { Text("HEX → 浮点数") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools))
            }

            // Input
            InputSection(title = if (mode == "float_to_hex") "浮点数输入" else "HEX输入") {
                // One field serves both modes: value and onValueChange are routed to floatInput or
                // hexInput by mode. The label states the exact digit count that ieee754ToFloat
                // requires, 8 or 16.
                OutlinedTextField(
                    value = if (mode == "float_to_hex") floatInput else hexInput,
                    onValueChange = { v ->
                        if (mode == "float_to_hex") floatInput = v else hexInput = v
                    },
                    label = {
                        Text(if (mode == "float_to_hex") "Float值" else "HEX (${if (precision == "single") "8" else "16"}位)")
                    },
                    singleLine = true,
                    colors = toolTextFieldColors(),
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontFamily = monoFontFamily)
                )
            }

            // Results
            ResultSection(results = results, clipboard = clipboard)

            // Bit-level breakdown
            if (results.error == null) {
                // Shown only on success, since the breakdown reads bit fields that the error paths
                // do not set.
                BitBreakdown(results = results, precision = precision)
            }

            // Quick reference
            FormatInfo(precision = precision)
        }
    }
}

/**
 * Card wrapper with a tools-coloured border. The slot runs in ColumnScope so callers can use
 * column modifiers, and it is placed under the title after a 12dp gap.
 */
@Composable
private fun InputSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = ModuleColors.tools)
        Spacer(modifier = Modifier.height(12.dp))
        content()
    }
}

/**
 * Shows either the error message alone or the four copyable representations. The orange note
 * appears only for the zero, infinity and NaN patterns that floatToIeee754 names.
 */
@Composable
private fun ResultSection(results: Ieee754Results, clipboard: ClipboardManager) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("转换结果", style = MaterialTheme.typography.titleMedium, color = neonGreen)
        Spacer(modifier = Modifier.height(12.dp))

        if (results.error != null) {
            Text(results.error, color = neonRed)
        } else {
            CopyableRow("浮点值", results.floatValue, clipboard)
            CopyableRow("HEX", results.hex, clipboard)
            CopyableRow("HEX (小端)", results.hexLe, clipboard)
            CopyableRow("二进制", results.binary, clipboard)
            if (results.special != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(results.special, style = MaterialTheme.typography.labelMedium, color = neonOrange)
            }
        }
    }
}

/**
 * The fixed 80dp label keeps values aligned across rows, and weight(1f) gives the value the width
 * left beside the 32dp copy button.
 */
@Composable
private fun CopyableRow(label: String, value: String, clipboard: ClipboardManager) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.width(80.dp), color = textSecondary)
        Text(value, modifier = Modifier.weight(1f), color = textPrimary,
            fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
        // Copies the exact displayed string, including the 0x prefix and the spaces between byte
        // groups.
        IconButton(
            onClick = { clipboard.setText(AnnotatedString(value)) },
            modifier = Modifier.size(32.dp)
        ) {
            Icon(Icons.Filled.ContentCopy, contentDescription = "复制",
                tint = ModuleColors.tools, modifier = Modifier.size(16.dp))
        }
    }
}

/**
 * Lays out sign, exponent and mantissa as three coloured chips from the record's string fields.
 * Precision is used only to print the bias in the formula.
 */
@Composable
private fun BitBreakdown(results: Ieee754Results, precision: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, neonCyan.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("位分解", style = MaterialTheme.typography.titleMedium, color = neonCyan)
        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.background(neonRed.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)) {
                Text(results.signBit, color = neonRed, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Any sign bit other than "0" is labelled negative, which includes -0 and NaN patterns
            // with the top bit set.
            Text("符号位 (S): ${if (results.signBit == "0") "正数" else "负数"}",
                color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.background(neonOrange.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)) {
                Text(results.exponentBits, color = neonOrange, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // exponentValue is the raw stored field and actualExponent is that value minus the
            // bias. For 40490FDB these are 128 and 1.
            Text("指数 (E): ${results.exponentValue} (偏移后: ${results.actualExponent})",
                color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.background(neonGreen.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)) {
                // mantissaBits is padded to 23 or 52 digits, so it is always longer than 16 here.
                // It is therefore always shown as its first 16 bits followed by an ellipsis.
                Text(results.mantissaBits.take(16) + if (results.mantissaBits.length > 16) "..." else "",
                    color = neonGreen, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily,
                    style = MaterialTheme.typography.bodySmall)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Only the first six mantissa bits are printed after the implicit leading 1.
            Text("尾数 (M): 1.${results.mantissaBits.take(6)}...",
                color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }

        Spacer(modifier = Modifier.height(8.dp))
        Text("公式: (-1)^S × 1.M × 2^(E-${if (precision == "single") "127" else "1023"})",
            color = textMuted, fontFamily = monoFontFamily, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Static reference text that depends only on the selected precision.
 */
@Composable
private fun FormatInfo(precision: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("IEEE 754 ${if (precision == "single") "单精度" else "双精度"}格式",
            style = MaterialTheme.typography.titleSmall, color = neonOrange)
        Spacer(modifier = Modifier.height(8.dp))
        if (precision == "single") {
            Text("总位数: 32 bits (4 bytes)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("符号位: 1 bit (bit 31)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("指数位: 8 bits (bit 30-23), 偏移量 127", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("尾数位: 23 bits (bit 22-0)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("有效数字: ~7位十进制", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        } else {
            Text("总位数: 64 bits (8 bytes)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("符号位: 1 bit (bit 63)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("指数位: 11 bits (bit 62-52), 偏移量 1023", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("尾数位: 52 bits (bit 51-0)", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            Text("有效数字: ~15-16位十进制", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text("特殊值:", color = textMuted, style = MaterialTheme.typography.labelMedium)
        Text("• 指数全0, 尾数全0 → ±0", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 指数全1, 尾数全0 → ±Infinity", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 指数全1, 尾数非0 → NaN", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

// ── Conversion logic ──

private fun floatToIeee754(input: String, precision: String): Ieee754Results {
    // Parses the text as a Double and narrows it to Float only for single precision, so the 32-bit
    // pattern is the Double rounded to the nearest float. For example, 1e40 overflows to +Infinity
    // and gives 0x7F800000. Exceptions thrown inside become an error record through the catch
    // below.
    return try {
        // The elvis return exits the whole function with an error record for text that is not a
        // number, such as an empty field.
        val value = input.toDoubleOrNull() ?: return Ieee754Results(error = "请输入有效的浮点数")

        if (precision == "single") {
            val f = value.toFloat()
            // floatToIntBits maps every NaN to the one canonical pattern 0x7FC00000.
            val bits = java.lang.Float.floatToIntBits(f)
            // %08X zero-pads to eight upper-case digits and prints a negative Int as its
            // two's-complement bits, so -1.0 gives BF800000.
            val hex = String.format("%08X", bits)
            // Splits the hex into byte pairs and reverses their order, so 40490FDB becomes "DB 0F
            // 49 40".
            val hexLe = hex.chunked(2).reversed().joinToString(" ")
            // Widening to Long and masking to 32 bits keeps the sign bit as a plain 1.
            // Int.toString(2) on a negative Int would instead print a minus sign and the
            // magnitude.
            val binary = bits.toLong().and(0xFFFFFFFFL).toString(2).padStart(32, '0')
            // The arithmetic shift copies the sign into the upper bits, so the mask keeps bit 31
            // alone. The next masks take bits 30-23 and 22-0; for 40490FDB they give sign 0,
            // exponent 128 and mantissa 0x490FDB.
            val signBit = bits.shr(31).and(0x1)
            val expBits = bits.shr(23).and(0xFF)
            val mantBits = bits.and(0x7FFFFF)

            // Names only signed zeros, infinities and NaN. Normal numbers and subnormal patterns
            // (exponent 0 with a non-zero mantissa) leave special null.
            val special = when {
                expBits == 0xFF && mantBits == 0 -> if (signBit == 0) "+Infinity" else "-Infinity"
                expBits == 0xFF && mantBits != 0 -> "NaN"
                expBits == 0 && mantBits == 0 -> if (signBit == 0) "+0" else "-0"
                else -> null
            }

            // %.10g prints ten significant digits, which exposes the narrowing: 3.14159 shows as
            // 3.141590118.
            val floatStr = when {
                f.isNaN() -> "NaN"
                f.isInfinite() -> if (f > 0) "+Inf" else "-Inf"
                else -> String.format("%.10g", f)
            }

            Ieee754Results(
                floatValue = floatStr,
                hex = "0x$hex",
                hexLe = hexLe,
                binary = binary.chunked(8).joinToString(" "),
                signBit = signBit.toString(),
                exponentBits = expBits.toString(2).padStart(8, '0'),
                exponentValue = expBits.toString(),
                actualExponent = (expBits - 127).toString(),
                mantissaBits = mantBits.toString(2).padStart(23, '0'),
                special = special
            )
        } else {
            // The 64-bit path encodes the parsed Double directly with no narrowing.
            // doubleToLongBits also collapses every NaN to one canonical pattern.
            val bits = java.lang.Double.doubleToLongBits(value)
            val hex = String.format("%016X", bits)
            val hexLe = hex.chunked(2).reversed().joinToString(" ")
            // Long.toBinaryString prints a negative Long as its unsigned 64-bit pattern, so only
            // zero padding is needed here, not a mask.
            val binary = java.lang.Long.toBinaryString(bits).padStart(64, '0')
            // Infix shr and and share one precedence and bind left to right, so this reads as
            // (bits shr 63) and 1L. The 0x7FF mask keeps 11 exponent bits and the next mask keeps
            // the low 52 mantissa bits.
            val signBit = (bits shr 63 and 1L).toInt()
            val expBits = (bits shr 52 and 0x7FFL).toInt()
            val mantBits = bits and 0xFFFFFFFFFFFFFL

            val special = when {
                expBits == 0x7FF && mantBits == 0L -> if (signBit == 0) "+Infinity" else "-Infinity"
                expBits == 0x7FF && mantBits != 0L -> "NaN"
                expBits == 0 && mantBits == 0L -> if (signBit == 0) "+0" else "-0"
                else -> null
            }

            // Seventeen significant digits are printed, so 0.1 shows as 0.10000000000000001.
            val doubleStr = when {
                value.isNaN() -> "NaN"
                value.isInfinite() -> if (value > 0) "+Inf" else "-Inf"
                else -> String.format("%.17g", value)
            }

            Ieee754Results(
                floatValue = doubleStr,
                hex = "0x$hex",
                hexLe = hexLe,
                binary = binary.chunked(8).joinToString(" "),
                signBit = signBit.toString(),
                exponentBits = expBits.toString(2).padStart(11, '0'),
                exponentValue = expBits.toString(),
                actualExponent = (expBits - 1023).toString(),
                mantissaBits = mantBits.toString(2).padStart(52, '0'),
                special = special
            )
        }
    } catch (e: Exception) {
        // Any exception becomes an error record holding its message instead of propagating into
        // composition.
        Ieee754Results(error = "转换错误: ${e.message}")
    }
}

/**
 * Decodes a hex bit pattern to a number, then formats that number with toString and passes the
 * text to floatToIeee754. Both directions therefore build the record in one place, and a parse
 * failure in either surfaces as that function's error record.
 */
private fun ieee754ToFloat(input: String, precision: String): Ieee754Results {
    return try {
        // Removes one lower-case and then one upper-case 0x prefix before the length check, so
        // "0x40490FDB" counts as eight digits.
        val clean = input.removePrefix("0x").removePrefix("0X")
        val requiredLen = if (precision == "single") 8 else 16
        // The length must match exactly, so shorter patterns are not zero-extended. Non-hex
        // characters of the right length fail in the parse below and reach the catch.
        if (clean.length != requiredLen) {
            return Ieee754Results(error = "请输入${requiredLen}位十六进制数")
        }

        if (precision == "single") {
            // Eight hex digits can exceed Int.MAX_VALUE, so they are parsed as Long and toInt
            // keeps the low 32 bits. C0490FDB parses to 3226013659 and becomes a negative Int with
            // the same bit pattern.
            val bits = clean.toLong(16).toInt()
            val f = java.lang.Float.intBitsToFloat(bits)
            floatToIeee754(f.toString(), precision)
        } else {
            // parseUnsignedLong accepts patterns with the top bit set, such as C00921FB54442D18,
            // which a signed parse would reject as out of range.
            val bits = java.lang.Long.parseUnsignedLong(clean, 16)
            val d = java.lang.Double.longBitsToDouble(bits)
            floatToIeee754(d.toString(), precision)
        }
    } catch (e: Exception) {
        Ieee754Results(error = "转换错误: ${e.message}")
    }
}

/**
 * Composable because OutlinedTextFieldDefaults.colors reads the current theme. Only the focused
 * and unfocused borders, the focused label and the cursor colour are overridden.
 */
@Composable
private fun toolTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = ModuleColors.tools,
    unfocusedBorderColor = borderDefault,
    focusedLabelColor = ModuleColors.tools,
    cursorColor = ModuleColors.tools
)
