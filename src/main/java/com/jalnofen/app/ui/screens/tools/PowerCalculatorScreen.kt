/*
 * Estimates battery runtime for a device that alternates between an active phase and a sleep
 * phase. Six text fields hold their values as remembered strings, and calculatePower runs again
 * only when one of them changes. It parses the strings, works out duty cycle, time-weighted
 * average current, power and daily charge, and returns a PowerResults that carries either
 * formatted strings or an error message. ResultCard shows that error in red, or else the five
 * values. Preset chips write a fixed string into the same state a text field edits, so both routes
 * reach the same recalculation.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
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
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

import kotlin.text.toDoubleOrNull

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PowerCalculatorScreen(onBack: () -> Unit) {
    // All inputs stay as raw strings so a half-typed value such as "3." can sit in a field.
    // Parsing happens only in calculatePower, which turns text that doesn't parse into an error
    // result rather than a crash.
    var voltage by remember { mutableStateOf("3.3") }
    var activeCurrent by remember { mutableStateOf("50") }
    var sleepCurrent by remember { mutableStateOf("0.01") }
    var activeTime by remember { mutableStateOf("10") }
    var sleepTime by remember { mutableStateOf("990") }
    var batteryCapacity by remember { mutableStateOf("1000") }

    // Keyed on all six strings, so the result is recomputed only when one of them changes. With
    // the defaults it gives 1.00% duty, 509.900 μA, 1.683 mW, 12.24 mAh/天 and "2.7 月".
    val results = remember(voltage, activeCurrent, sleepCurrent, activeTime, sleepTime, batteryCapacity) {
        calculatePower(voltage, activeCurrent, sleepCurrent, activeTime, sleepTime, batteryCapacity)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null) } },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        // The inner column scrolls, so the results and reference cards stay reachable below the
        // input cards on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            InputCard("电源参数") {
                OutlinedTextField(
                    value = voltage,
                    onValueChange = { voltage = it.filter { c -> c.isDigit() || c == '.' } },
                    label = { Text("工作电压") },
                    suffix = { Text("V") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = toolTextFieldColors()
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each pair is the value written to state and the chip label. A chip looks
                    // selected only when the field text equals its value exactly, so typing "3.30"
                    // leaves the 3.3V chip unhighlighted.
                    listOf("3.3" to "3.3V", "5" to "5V", "1.8" to "1.8V", "12" to "12V").forEach { (v, l) ->
                        AssistChip(onClick = { voltage = v }, label = { Text(l) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (voltage == v) ModuleColors.tools.copy(0.2f) else darkSurface
                            )
                        )
                    }
                }
            }

            InputCard("电流参数") {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = activeCurrent,
                        onValueChange = { activeCurrent = it.filter { c -> c.isDigit() || c == '.' } },
                        label = { Text("运行电流") },
                        suffix = { Text("mA") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = toolTextFieldColors()
                    )
                    OutlinedTextField(
                        value = sleepCurrent,
                        onValueChange = { sleepCurrent = it.filter { c -> c.isDigit() || c == '.' } },
                        label = { Text("休眠电流") },
                        suffix = { Text("mA") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = toolTextFieldColors()
                    )
                }
            }

            // Time units only need to match each other, since the calculation uses the ratio of
            // active time to the whole cycle. The period itself never reaches the result.
            InputCard("工作周期 (周期 = 运行时间 + 休眠时间)") {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = activeTime,
                        onValueChange = { activeTime = it.filter { c -> c.isDigit() || c == '.' } },
                        label = { Text("运行时间") },
                        suffix = { Text("ms") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = toolTextFieldColors()
                    )
                    OutlinedTextField(
                        value = sleepTime,
                        onValueChange = { sleepTime = it.filter { c -> c.isDigit() || c == '.' } },
                        label = { Text("休眠时间") },
                        suffix = { Text("ms") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = toolTextFieldColors()
                    )
                }
            }

            InputCard("电池容量") {
                OutlinedTextField(
                    value = batteryCapacity,
                    onValueChange = { batteryCapacity = it.filter { c -> c.isDigit() || c == '.' } },
                    label = { Text("容量") },
                    suffix = { Text("mAh") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = toolTextFieldColors()
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Chip labels here name battery types rather than repeating the number, but
                    // selection still compares against the first string of each pair.
                    listOf("220" to "CR2032", "1000" to "1000mAh", "2000" to "2000mAh", "3000" to "18650").forEach { (v, l) ->
                        AssistChip(onClick = { batteryCapacity = v }, label = { Text(l) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (batteryCapacity == v) ModuleColors.tools.copy(0.2f) else darkSurface
                            )
                        )
                    }
                }
            }

            // results comes from the remembered calculation above, so drawing this card does not
            // run the arithmetic again.
            ResultCard("计算结果", results)

            ReferenceCard()
        }
    }
}

@Composable
private fun InputCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Every input section shares this shell, a rounded surface with a translucent border in the
    // tools colour. Callers lay out content with ColumnScope, so Modifier.weight is available
    // inside their rows.
    Column(modifier = Modifier.fillMaxWidth().background(darkSurface, RoundedCornerShape(12.dp)).border(1.dp, ModuleColors.tools.copy(0.3f), RoundedCornerShape(12.dp)).padding(16.dp)) {
        Text(title, color = ModuleColors.tools, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        content()
    }
}

@Composable
private fun ResultCard(title: String, results: PowerResults) {
    Column(modifier = Modifier.fillMaxWidth().background(darkSurface, RoundedCornerShape(12.dp)).border(1.dp, neonGreen.copy(0.5f), RoundedCornerShape(12.dp)).padding(16.dp)) {
        Text(title, color = neonGreen, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        // The error and the value rows are never drawn together: one failed field replaces the
        // whole result list with its message.
        if (results.error != null) {
            Text(results.error, color = neonRed)
        } else {
            ResultRow("运行占空比", results.dutyCycle)
            ResultRow("平均电流", results.avgCurrent)
            ResultRow("平均功耗", results.avgPower)
            Spacer(Modifier.height(8.dp))
            HorizontalDivider(color = borderDefault)
            Spacer(Modifier.height(8.dp))
            ResultRow("理论续航", results.batteryLife, highlight = true)
            ResultRow("每天耗电", results.dailyConsumption)
        }
    }
}

@Composable
private fun ResultRow(label: String, value: String, highlight: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = textSecondary)
        // Monospaced digits keep values of different magnitude lined up. Only the battery-life row
        // uses highlight.
        Text(value, color = if (highlight) neonGreen else textPrimary, fontWeight = if (highlight) FontWeight.Bold else FontWeight.Normal, fontFamily = monoFontFamily)
    }
}

@Composable
private fun ReferenceCard() {
    // This card holds fixed example figures and takes no input, so it never changes with the
    // calculation.
    Column(modifier = Modifier.fillMaxWidth().background(darkOverlay, RoundedCornerShape(12.dp)).padding(16.dp)) {
        Text("典型功耗参考", color = neonOrange, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        Text("STM32F103 运行: ~30mA, 睡眠: ~1mA, 待机: ~2μA", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("STM32L0 运行: ~5mA, 睡眠: ~0.4μA", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("ESP32 WiFi: ~160mA, 调制解调睡眠: ~3mA, 深度睡眠: ~10μA", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("nRF52832 TX: ~6mA, RX: ~6mA, 睡眠: ~1.9μA", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The currents are taken as mA, the times in any shared unit, the voltage in V and the capacity in
 * mAh. So the results come out in mA, mW and hours.
 */
private fun calculatePower(voltage: String, currentActive: String, currentSleep: String, activeTime: String, sleepTime: String, batteryCapacity: String): PowerResults {
    return try {
        // Each parse returns early on failure, so only the first bad field, in this order, is
        // reported. An empty field also gives null here.
        val v = voltage.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的电压")
        val iActive = currentActive.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的运行电流")
        val iSleep = currentSleep.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的休眠电流")
        val tActive = activeTime.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的运行时间")
        val tSleep = sleepTime.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的休眠时间")
        val capacity = batteryCapacity.toDoubleOrNull() ?: return PowerResults(error = "请输入有效的电池容量")

        val totalTime = tActive + tSleep
        // Since the input filter blocks negative numbers, this only triggers when both times are
        // zero. It prevents dividing by zero in the duty cycle and average current.
        if (totalTime <= 0) return PowerResults(error = "周期时间必须大于0")

        val dutyCycle = (tActive / totalTime) * 100
        // Time-weighted mean of the two currents. With the defaults: (50×10 + 0.01×990) / 1000 =
        // 509.9 / 1000 = 0.5099 mA.
        val avgCurrent = (iActive * tActive + iSleep * tSleep) / totalTime
        val avgPower = v * avgCurrent
        // Charge drawn in mAh over 24 hours at the average current, so 0.5099 × 24 ≈ 12.24 mAh/天.
        val dailyConsumption = avgCurrent * 24

        // Gives hours because the capacity is in mAh and the current is in mA. If the average
        // current is zero, the Double division yields infinity, which falls through to the years
        // branch.
        val runHours = capacity / avgCurrent
        // A month is taken as 30 days and a year as 365 days. With the defaults, 1000 / 0.5099 ≈
        // 1961 hours, which is between 720 and 8760. So the branch gives 1961 / 24 / 30 ≈ 2.7
        // months.
        val batteryLife = when {
            runHours < 24 -> "${String.format("%.1f", runHours)} 小时"
            runHours < 24 * 30 -> "${String.format("%.1f", runHours / 24)} 天"
            runHours < 24 * 365 -> "${String.format("%.1f", runHours / 24 / 30)} 月"
            else -> "${String.format("%.1f", runHours / 24 / 365)} 年"
        }

        // Only the success path sets these five fields, and error is left unset. ResultCard relies
        // on that to choose between its two views.
        PowerResults(
            dutyCycle = "${String.format("%.2f", dutyCycle)}%",
            avgCurrent = formatCurrent(avgCurrent),
            avgPower = formatPower(avgPower),
            batteryLife = batteryLife,
            dailyConsumption = "${String.format("%.2f", dailyConsumption)} mAh/天"
        )
    } catch (e: Exception) {
        // Anything thrown while parsing or formatting becomes a displayed message instead of
        // escaping into composition.
        PowerResults(error = "计算错误: ${e.message}")
    }
}

/**
 * The unit is chosen so the number shown is at least 1 whenever possible: 0.5099 mA fails the
 * first test and prints as 509.900 μA. Anything under 0.001 mA is printed in nA, including zero.
 */
private fun formatCurrent(mA: Double): String = when {
    mA >= 1 -> "${String.format("%.3f", mA)} mA"
    mA >= 0.001 -> "${String.format("%.3f", mA * 1000)} μA"
    else -> "${String.format("%.3f", mA * 1000000)} nA"
}

/**
 * Uses the same thresholds as formatCurrent, but applied to mW. The default 3.3 × 0.5099 ≈ 1.683
 * stays in mW.
 */
private fun formatPower(mW: Double): String = when {
    mW >= 1 -> "${String.format("%.3f", mW)} mW"
    mW >= 0.001 -> "${String.format("%.3f", mW * 1000)} μW"
    else -> "${String.format("%.3f", mW * 1000000)} nW"
}

/**
 * Every text field on this screen gets the same tools-coloured cursor, focused border and label,
 * while the unfocused border uses the default border colour.
 */
@Composable
private fun toolTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    cursorColor = ModuleColors.tools,
    focusedBorderColor = ModuleColors.tools,
    unfocusedBorderColor = borderDefault,
    focusedLabelColor = ModuleColors.tools
)
