/*
 * Computes a USART BRR register value from a clock in MHz, a target baud rate and an oversampling
 * factor, and shows it with the actual baud rate and percent error that value gives. The screen
 * holds the three inputs as strings in Compose state. Each edit or chip tap changes a string,
 * which re-keys a remembered call to calculateBaudRate and redraws ResultSection.
 * calculateBaudRate returns display-ready strings in BaudResults, or only an error message. Both
 * the result card and the table parse the error percentage back out of that text to pick a colour,
 * and BaudRateTable runs the same calculation for eight fixed rates against the current clock
 * text.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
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
import java.util.Locale
import kotlin.math.abs
import kotlin.collections.listOf

/**
 * 波特率计算器 + 常用波特率误差表
 */
@Composable
fun BaudRateCalculatorScreen(onBack: () -> Unit) {
    // All three inputs stay as raw text, so partial or invalid entries can sit in the fields.
    // Parsing and validation happen only in calculateBaudRate, which reads the clock value as
    // megahertz.
    var clockFreq by remember { mutableStateOf("72") }  // MHz
    var targetBaud by remember { mutableStateOf("115200") }
    var oversample by remember { mutableStateOf("16") }

    // Keyed on all three strings, so the calculation reruns only when one of them changes and is
    // reused across other recompositions.
    val results = remember(clockFreq, targetBaud, oversample) {
        calculateBaudRate(clockFreq, targetBaud, oversample)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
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
            // === 输入区 ===
            InputSection(title = "USART时钟") {
                // Keeps only digits and dots, so signs and letters never reach the parser, though
                // several dots can.
                OutlinedTextField(
                    value = clockFreq,
                    onValueChange = { clockFreq = it.filter { c -> c.isDigit() || c == '.' } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("时钟频率") },
                    suffix = { Text("MHz") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = cyberTextFieldColors()
                )
                Spacer(modifier = Modifier.height(8.dp))
                // 快捷按钮
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each chip writes its first value into clockFreq. A chip is highlighted only
                    // on exact string equality, so typing "72.0" leaves the 72 chip unselected
                    // even though it computes the same result.
                    listOf("36" to "APB1 36M", "72" to "APB2 72M", "84" to "APB1 84M", "168" to "APB2 168M")
                        .forEach { (freq, label) ->
                            AssistChip(
                                onClick = { clockFreq = freq },
                                label = { Text(label) },
                                colors = AssistChipDefaults.assistChipColors(
                                    containerColor = if (clockFreq == freq) ModuleColors.tools.copy(alpha = 0.2f) else darkSurface,
                                    labelColor = if (clockFreq == freq) ModuleColors.tools else textSecondary
                                )
                            )
                        }
                }
            }

            InputSection(title = "目标波特率") {
                // Digits only, so the baud text is never negative. "0", an empty field or a number
                // too long for a Long all end as the baud error message.
                OutlinedTextField(
                    value = targetBaud,
                    onValueChange = { targetBaud = it.filter { c -> c.isDigit() } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("波特率") },
                    suffix = { Text("bps") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = cyberTextFieldColors()
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Quick-pick rates, highlighted by exact string match in the same way as the
                    // clock chips.
                    listOf("9600", "19200", "115200", "921600").forEach { baud ->
                        AssistChip(
                            onClick = { targetBaud = baud },
                            label = { Text(baud) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (targetBaud == baud) ModuleColors.tools.copy(alpha = 0.2f) else darkSurface,
                                labelColor = if (targetBaud == baud) ModuleColors.tools else textSecondary
                            )
                        )
                    }
                }
            }

            InputSection(title = "过采样") {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The chips are the only writers of oversample, so it holds "16" or "8". The
                    // choice also sets how many fraction steps the BRR gets: 16 or 8.
                    listOf("16" to "OVER16", "8" to "OVER8").forEach { (v, label) ->
                        FilterChip(
                            selected = oversample == v,
                            onClick = { oversample = v },
                            label = { Text(label) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                                selectedLabelColor = ModuleColors.tools
                            )
                        )
                    }
                }
            }

            // === 计算结果 ===
            ResultSection(results)

            // === 常用波特率误差表 ===
            BaudRateTable(clockFreq)
        }
    }
}

/**
 * Card wrapper for one input group. It draws the title, then runs the caller's content inside the
 * same Column, so the content's children stack below the title.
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
        Text(title, color = ModuleColors.tools, style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(12.dp))
        content()
    }
}

/**
 * Renders either the single error message or the full result rows. The error branch wins whenever
 * error is non-null, and all other fields are empty in that case.
 */
@Composable
private fun ResultSection(results: BaudResults) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("计算结果", color = neonGreen, style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(12.dp))

        if (results.error != null) {
            Text(results.error, color = neonRed)
        } else {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("BRR寄存器值", color = textSecondary)
                Text(results.brr, color = textPrimary, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("DIV_Mantissa", color = textSecondary)
                Text(results.mantissa, color = neonCyan, fontFamily = monoFontFamily)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("DIV_Fraction", color = textSecondary)
                Text(results.fraction, color = neonCyan, fontFamily = monoFontFamily)
            }
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(color = borderDefault)
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("实际波特率", color = textSecondary)
                Text(results.actualBaud, color = neonGreen, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("误差率", color = textSecondary)
                // Strips the percent sign and parses the signed number back, so "+0.16%" gives
                // 0.16, and text that does not parse shows red. The bands use the absolute value:
                // under 1% is green, under 3% is orange, otherwise red.
                val errVal = results.errorPercent.replace("%", "").toDoubleOrNull()
                val errColor = when {
                    errVal == null -> neonRed
                    abs(errVal) < 1.0 -> neonGreen
                    abs(errVal) < 3.0 -> neonOrange
                    else -> neonRed
                }
                Text(results.errorPercent, color = errColor, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily)
            }
        }
    }
}

/**
 * Table of eight standard rates computed for the current clock text, always at OVER16 whatever
 * oversampling is selected above.
 */
@Composable
private fun BaudRateTable(clockFreq: String) {
    val freq = clockFreq.toDoubleOrNull() ?: 0.0
    val commonBauds = listOf(9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("常用波特率误差表", color = neonOrange, style = MaterialTheme.typography.titleSmall)
        Spacer(modifier = Modifier.height(8.dp))

        // 表头
        Row(modifier = Modifier.fillMaxWidth()) {
            Text("波特率", modifier = Modifier.weight(1f), color = textMuted, style = MaterialTheme.typography.labelSmall)
            Text("BRR", modifier = Modifier.weight(1f), color = textMuted, style = MaterialTheme.typography.labelSmall)
            Text("误差", modifier = Modifier.weight(0.6f), color = textMuted, style = MaterialTheme.typography.labelSmall)
        }
        Spacer(modifier = Modifier.height(4.dp))

        // Each row reruns calculateBaudRate whenever the table composes. A rate whose result
        // carries an error, such as a mantissa above 4095 or an invalid clock, gets no row, so a
        // bad clock leaves only the header.
        commonBauds.forEach { baud ->
            val result = calculateBaudRate(clockFreq, baud.toString(), "16")
            if (result.error == null) {
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                    Text("$baud", modifier = Modifier.weight(1f), color = textPrimary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
                    Text(result.brr, modifier = Modifier.weight(1f), color = neonCyan, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
                    // Same colour bands as in ResultSection, except that text which fails to parse
                    // is treated as 0.0 here.
                    val err = result.errorPercent.replace("%", "").toDoubleOrNull() ?: 0.0
                    Text(
                        result.errorPercent, modifier = Modifier.weight(0.6f),
                        color = when { abs(err) < 1.0 -> neonGreen; abs(err) < 3.0 -> neonOrange; else -> neonRed },
                        fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Display-ready strings for one calculation. On failure only error is set and every other field
 * keeps its empty default; on success error stays null.
 */
private data class BaudResults(
    val brr: String = "",
    val mantissa: String = "",
    val fraction: String = "",
    val actualBaud: String = "",
    val errorPercent: String = "",
    val error: String? = null
)

/**
 * Turns the three input texts into BRR fields. The divider is clock Hz divided by (oversample ×
 * baud); its whole part is the mantissa, and its fractional part, scaled to 16 or 8 steps and
 * truncated, is the fraction. For example, 72 MHz, 115200 and OVER16 give 72,000,000 / 1,843,200 =
 * 39.0625, which is mantissa 39, fraction 1, BRR 0x0271 and error +0.00%.
 */
private fun calculateBaudRate(clockFreqMHz: String, targetBaud: String, oversample: String): BaudResults {
    return try {
        // The clock field lets through digits and dots, so text such as "7.2.1", an empty field or
        // zero ends here with the clock error message.
        val freq = clockFreqMHz.toDoubleOrNull()?.takeIf { it > 0 } ?: return BaudResults(error = "请输入有效的时钟频率")
        val baud = targetBaud.toLongOrNull()?.takeIf { it > 0 } ?: return BaudResults(error = "请输入有效的波特率")
        // Falls back to 16 when the text is not an integer. Any value other than 16 takes the
        // 8-step fraction below.
        val os = oversample.toIntOrNull() ?: 16

        val clockHz = freq * 1_000_000
        val divider = clockHz / (os * baud)
        // toLong truncates, so the mantissa is the whole part of the divider. For example, 168 MHz
        // at 2400 bps gives 168,000,000 / 38,400 = 4375, which fails the range check below.
        val mantissa = divider.toLong()
        // DIV_Mantissa is a 12-bit field of the 16-bit BRR.
        if (mantissa > 0xFFF) return BaudResults(error = "分频值超出BRR范围 (DIV_Mantissa > 4095)")
        val fractionBits = if (os == 16) 16 else 8
        // The fraction is truncated, not rounded, then clamped into 0 to steps−1. For example, 36
        // MHz, 921600 and OVER16 give divider 2.4414 and mantissa 2, and 0.4414 × 16 = 7.06
        // becomes fraction 7.
        val fraction = ((divider - mantissa) * fractionBits).toLong().coerceIn(0, fractionBits - 1L)
        val actualDivider = mantissa + fraction.toDouble() / fractionBits
        // The rate the register actually yields. Continuing the example, 36,000,000 / (16 ×
        // 2.4375) = 923,077 bps, an error of +0.16%.
        val actualBaud = clockHz / (os * actualDivider)
        val error = (actualBaud - baud) / baud.toDouble() * 100

        // The mantissa is shifted above bit 4 with the fraction in the low four bits, then written
        // as hex zero-padded to four digits: 39 shl 4 or 1 = 625 = 0x0271. At OVER8 the fraction
        // is at most 7, so it fits in the low three bits.
        val brr = ((mantissa shl 4) or fraction).toString(16).uppercase()
            .let { it.padStart(4, '0').let { s -> "0x$s" } }

        BaudResults(
            brr = brr,
            mantissa = "$mantissa",
            fraction = "$fraction",
            actualBaud = "%.0f bps".format(actualBaud),
            // Locale.ROOT keeps the decimal point, so the colour bands can parse the text back.
            errorPercent = "%+.2f%%".format(Locale.ROOT, error)
        )
    } catch (e: Exception) {
        // Any exception during the calculation becomes an error result carrying its message, so
        // the screen shows that text in place of results.
        BaudResults(error = "计算错误: ${e.message}")
    }
}

/**
 * Shared outline colours for both text fields: the module tint when focused, and the default
 * border otherwise.
 */
@Composable
private fun cyberTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = ModuleColors.tools,
    unfocusedBorderColor = borderDefault,
    cursorColor = ModuleColors.tools,
    focusedLabelColor = ModuleColors.tools
)
