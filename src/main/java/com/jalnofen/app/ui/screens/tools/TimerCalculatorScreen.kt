/*
 * Renders a timer calculator screen with two modes. Forward mode turns a clock in MHz plus PSC,
 * ARR and CCR into timer frequency, period and PWM duty. Reverse mode searches for PSC and ARR
 * values that reach a target frequency, then derives a CCR for a target duty. All input is kept as
 * strings in remembered Compose state inside TimerCalculatorScreen, and a keyed remember passes
 * those strings to calculateForward or calculateReverse, which parse them and build a
 * TimerResults. ResultCard shows either that result's error text or its values, formatted by
 * formatFrequency and formatPeriod, while InputCard, ResultRow, FormulaCard and
 * cyberTextFieldColors supply layout and styling.
 */
package com.jalnofen.app.ui.screens.tools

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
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
import com.jalnofen.app.ui.theme.ModuleColors
import kotlin.math.abs

/**
 * Holds every input as a raw string, so a field that is empty or only partly typed stays editable;
 * parsing happens only inside the calculators, and the back action is delegated to onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimerCalculatorScreen(onBack: () -> Unit) {
    // The defaults form a consistent example: 72 MHz with PSC 71 and ARR 999 gives 72,000,000 / 72
    // / 1000 = 1000 Hz, and CCR 499 gives 49.90% duty.
    var clockFreq by remember { mutableStateOf("72") }
    var psc by remember { mutableStateOf("71") }
    var arr by remember { mutableStateOf("999") }
    var ccr by remember { mutableStateOf("499") }
    var isReverse by remember { mutableStateOf(false) }
    var targetFreq by remember { mutableStateOf("1000") }
    var targetDuty by remember { mutableStateOf("50") }

    // Recomputes whenever any of the seven keys changes, including keys the current mode ignores;
    // in reverse mode this reruns the PSC search of up to 65,536 steps during composition.
    val results = remember(clockFreq, psc, arr, ccr, isReverse, targetFreq, targetDuty) {
        if (isReverse) {
            calculateReverse(clockFreq, targetFreq, targetDuty)
        } else {
            calculateForward(clockFreq, psc, arr, ccr)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("定时器计算器") },
            navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "返回") }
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
            // Mode Toggle
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The two chips act as a radio pair: each sets isReverse to a fixed value, so
                // exactly one of them shows as selected.
                FilterChip(
                    selected = !isReverse,
                    onClick = { isReverse = false },
                    label = { Text("正向计算") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
                FilterChip(
                    selected = isReverse,
                    onClick = { isReverse = true },
                    label = { Text("反向计算") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
            }

            // Input Section
            InputCard(title = "系统时钟") {
                OutlinedTextField(
                    value = clockFreq,
                    onValueChange = { clockFreq = it.filter { c -> c.isDigit() || c == '.' } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("时钟频率") },
                    suffix = { Text("MHz") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = cyberTextFieldColors()
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each preset writes its exact string, and the highlight compares strings, so
                    // typing "72.0" runs the same calculation but leaves the 72MHz chip
                    // unhighlighted.
                    for ((value, label) in listOf("8" to "8MHz", "72" to "72MHz", "168" to "168MHz", "240" to "240MHz")) {
                        AssistChip(
                            onClick = { clockFreq = value },
                            label = { Text(label) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (clockFreq == value) ModuleColors.tools.copy(alpha = 0.2f) else darkSurface,
                                labelColor = if (clockFreq == value) ModuleColors.tools else textSecondary
                            )
                        )
                    }
                }
            }

            // Only the card for the active mode is composed, but the hidden mode's state survives
            // because it is remembered above this branch.
            if (isReverse) {
                InputCard(title = "目标参数") {
                    OutlinedTextField(
                        value = targetFreq,
                        onValueChange = { targetFreq = it.filter { c -> c.isDigit() || c == '.' } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("目标频率") },
                        suffix = { Text("Hz") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = cyberTextFieldColors()
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = targetDuty,
                        onValueChange = { targetDuty = it.filter { c -> c.isDigit() || c == '.' } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("PWM占空比") },
                        suffix = { Text("%") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = cyberTextFieldColors()
                    )
                }
            } else {
                InputCard(title = "定时器参数") {
                    // These fields keep digits only; the 0-65535 hint is display text, and a digit
                    // string too long for a Long fails to parse.
                    OutlinedTextField(
                        value = psc,
                        onValueChange = { psc = it.filter { c -> c.isDigit() } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("PSC (预分频器)") },
                        supportingText = { Text("(0-65535)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = cyberTextFieldColors()
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = arr,
                        onValueChange = { arr = it.filter { c -> c.isDigit() } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("ARR (自动重装载)") },
                        supportingText = { Text("(0-65535)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = cyberTextFieldColors()
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = ccr,
                        onValueChange = { ccr = it.filter { c -> c.isDigit() } },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("CCR (比较值)") },
                        supportingText = { Text("(0-65535)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = cyberTextFieldColors()
                    )
                }
            }

            // Results
            ResultCard(title = "计算结果", results = results)

            // Formula Info
            FormulaCard()
        }
    }
}

/**
 * Draws a rounded, bordered column with a title and then runs content inside the ColumnScope, so
 * callers can stack fields and spacers directly.
 */
@Composable
private fun InputCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = ModuleColors.tools)
        Spacer(Modifier.height(12.dp))
        content()
    }
}

/**
 * Shows the error alone when one is set; otherwise it shows the four computed rows, plus a
 * suggestion block when suggestedPsc is present.
 */
@Composable
private fun ResultCard(title: String, results: TimerResults) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = neonGreen)
        Spacer(Modifier.height(12.dp))

        if (results.error != null) {
            Text(results.error, color = neonRed)
        } else {
            // Unit is left empty here because formatFrequency and formatPeriod already append
            // their unit to the value.
            ResultRow("定时器频率", results.timerFreq, "")
            ResultRow("定时周期", results.timerPeriod, "")
            ResultRow("PWM频率", results.pwmFreq, "")
            ResultRow("PWM占空比", results.pwmDuty, "%")
            // Within this file only calculateReverse fills suggestedPsc, so the suggestion block
            // appears only in reverse mode; missing ARR or CCR values fall back to empty text.
            if (results.suggestedPsc != null) {
                Spacer(Modifier.height(8.dp))
                HorizontalDivider(color = borderDefault)
                Spacer(Modifier.height(8.dp))
                Text("建议参数", style = MaterialTheme.typography.labelMedium, color = neonCyan)
                ResultRow("PSC", results.suggestedPsc, "")
                ResultRow("ARR", results.suggestedArr ?: "", "")
                ResultRow("CCR", results.suggestedCcr ?: "", "")
            }
        }
    }
}

/**
 * Places the label and value at opposite ends of the row, and adds a space before the unit only
 * when the unit is non-empty.
 */
@Composable
private fun ResultRow(label: String, value: String, unit: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = textSecondary)
        Text(
            if (unit.isNotEmpty()) "$value $unit" else value,
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            fontFamily = monoFontFamily
        )
    }
}

/**
 * Static reference text showing the relations that calculateForward applies.
 */
@Composable
private fun FormulaCard() {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text("计算公式", style = MaterialTheme.typography.titleSmall, color = neonOrange)
        Spacer(Modifier.height(8.dp))
        Text("定时器频率 = 时钟 / (PSC+1) / (ARR+1)", color = textSecondary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
        Text("PWM占空比 = CCR / (ARR+1) × 100%", color = textSecondary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
        Text("定时周期 = 1 / 定时器频率", color = textSecondary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Forward example: clock "72", PSC "71", ARR "999", CCR "499" gives 1000 Hz, shown as "1.000 kHz",
 * a period of 0.001 s shown as "1.000 ms", and a duty of "49.90".
 */
private fun calculateForward(clockFreqMHz: String, pscStr: String, arrStr: String, ccrStr: String): TimerResults {
    return try {
        // Each ?: return exits the whole function with an error result, skipping the calculation
        // below.
        val clock = clockFreqMHz.toDoubleOrNull() ?: return TimerResults(error = "请输入有效的时钟频率")
        val psc = pscStr.toLongOrNull() ?: return TimerResults(error = "请输入有效的PSC值")
        val arr = arrStr.toLongOrNull() ?: return TimerResults(error = "请输入有效的ARR值")
        // An unparsable or empty CCR is not an error; it counts as 0, which yields 0.00% duty.
        val ccr = ccrStr.toLongOrNull() ?: 0L

        val clockHz = clock * 1_000_000.0
        // PSC and ARR each divide by one more than their value, so 0 means no division; the Long
        // sums are promoted to Double in the division.
        val timerFreq = clockHz / (psc + 1) / (arr + 1)
        val timerPeriod = 1.0 / timerFreq
        val pwmFreq = timerFreq
        // When ARR is 0 the duty is forced to 0.0 rather than computed from CCR / 1.
        val pwmDuty = if (arr > 0) (ccr.toDouble() / (arr + 1)) * 100.0 else 0.0

        TimerResults(
            timerFreq = formatFrequency(timerFreq),
            timerPeriod = formatPeriod(timerPeriod),
            pwmFreq = formatFrequency(pwmFreq),
            pwmDuty = String.format("%.2f", pwmDuty)
        )
    } catch (e: Exception) {
        // Exceptions raised while parsing, computing or formatting become an error result carrying
        // their message, instead of propagating into composition.
        TimerResults(error = "计算错误: ${e.message}")
    }
}

/**
 * Reverse example: 72 MHz at 1000 Hz gives a divider of 72,000. PSC 0 needs ARR 71,999, which is
 * out of range. PSC 1 gives ARR 35,999 and exactly 1000 Hz, so the search stops and CCR = 36,000 ×
 * 50 / 100 = 18,000.
 */
private fun calculateReverse(clockFreqMHz: String, targetFreqHz: String, targetDutyPercent: String): TimerResults {
    return try {
        val clock = clockFreqMHz.toDoubleOrNull() ?: return TimerResults(error = "请输入有效的时钟频率")
        val targetFreq = targetFreqHz.toDoubleOrNull() ?: return TimerResults(error = "请输入有效的目标频率")
        // An empty or unparsable duty falls back to 50%, unlike the frequency, which must parse.
        val targetDuty = targetDutyPercent.toDoubleOrNull() ?: 50.0

        val clockHz = clock * 1_000_000.0
        // This is the total number of clock ticks per output period that PSC+1 and ARR+1 must
        // share as a product.
        val totalDivider = clockHz / targetFreq

        var bestPsc = 0L
        var bestArr = 0L
        var bestError = Double.MAX_VALUE

        // Scans every 16-bit PSC value in ascending order and derives the matching ARR for each
        // one, rather than trying all PSC and ARR pairs.
        for (psc in 0..65535L) {
            // toLong truncates toward zero, so ARR+1 is the largest count that does not exceed the
            // divider share, and the resulting frequency lands at or above the target.
            val arr = (totalDivider / (psc + 1)).toLong() - 1
            if (arr in 0..65535L) {
                val actualFreq = clockHz / (psc + 1) / (arr + 1)
                val error = abs(actualFreq - targetFreq)
                // The strict comparison keeps the first PSC when errors tie, so the lowest
                // prescaler, and therefore the largest ARR with the finest duty steps, is kept.
                if (error < bestError) {
                    bestError = error
                    bestPsc = psc
                    bestArr = arr
                }
                // Stops once a pair is within 0.001 Hz; otherwise the whole range is scanned. If
                // no PSC gives an ARR in range, the best values stay at 0 and 0.
                if (error < 0.001) break
            }
        }

        val actualFreq = clockHz / (bestPsc + 1) / (bestArr + 1)
        // CCR is ARR+1 scaled by the duty and truncated; the duty row shows the requested duty,
        // not one recomputed from this CCR.
        val ccr = ((bestArr + 1) * targetDuty / 100.0).toLong()

        TimerResults(
            timerFreq = formatFrequency(actualFreq),
            timerPeriod = formatPeriod(1.0 / actualFreq),
            pwmFreq = formatFrequency(actualFreq),
            pwmDuty = String.format("%.2f", targetDuty),
            suggestedPsc = bestPsc.toString(),
            suggestedArr = bestArr.toString(),
            suggestedCcr = ccr.toString()
        )
    } catch (e: Exception) {
        TimerResults(error = "计算错误: ${e.message}")
    }
}

/**
 * Picks the largest unit the value reaches and keeps three decimals, for example 1500 Hz becomes
 * "1.500 kHz" and 999 Hz stays "999.000 Hz".
 */
private fun formatFrequency(freq: Double): String {
    return when {
        freq >= 1_000_000 -> String.format("%.3f MHz", freq / 1_000_000)
        freq >= 1_000 -> String.format("%.3f kHz", freq / 1_000)
        else -> String.format("%.3f Hz", freq)
    }
}

/**
 * Steps down through s, ms, μs and ns by thresholds of 1, 0.001 and 0.000001 seconds, so 0.000025
 * s becomes "25.000 μs".
 */
private fun formatPeriod(period: Double): String {
    return when {
        period >= 1.0 -> String.format("%.3f s", period)
        period >= 0.001 -> String.format("%.3f ms", period * 1_000)
        period >= 0.000001 -> String.format("%.3f μs", period * 1_000_000)
        else -> String.format("%.3f ns", period * 1_000_000_000)
    }
}

/**
 * Gives every input field the module's accent color on its focused border, label and cursor, and
 * the default border color when the field is unfocused.
 */
@Composable
private fun cyberTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = ModuleColors.tools,
    unfocusedBorderColor = borderDefault,
    focusedLabelColor = ModuleColors.tools,
    cursorColor = ModuleColors.tools,
)
