/*
 * Lets the user work an RC low-pass filter in either direction: from R and C to the cutoff
 * frequency, or from a target cutoff and a fixed R to the capacitor value. The screen keeps all
 * four inputs and the mode as raw strings in remembered state. A keyed remember reruns the mode's
 * calculation whenever any of them changes. Each calculation parses and checks its strings,
 * converts kΩ and nF to ohms and farads, and returns an RcFilterResults holding either an error
 * message or formatted strings plus the raw cutoff in hertz. The result card shows that outcome,
 * and only an error-free result also gets the drawn response curve; the circuit sketch and formula
 * notes do not depend on the inputs.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.Canvas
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.borderDefault
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

/**
 * RC 低通滤波器计算器
 * 支持根据 R/C 计算截止频率，或根据目标频率计算 C 值
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RcFilterCalculatorScreen(onBack: () -> Unit) {
    // 输入参数状态
    var mode by remember { mutableStateOf("rc_to_freq") } // rc_to_freq 或 freq_to_rc
    // Text exactly as typed, in kΩ. It is parsed only inside calculateFreqFromRc, so an empty or
    // partial entry such as "." stays in the field and comes back as an error message in the
    // result card.
    var resistanceStr by remember { mutableStateOf("10") }  // 电阻 (kΩ)
    // Held in nF, so the chip value "0.1" means 100 pF and "1000" means 1 μF, which matches the
    // chip labels further down.
    var capacitanceStr by remember { mutableStateOf("100") }  // 电容 (nF)
    // Held in Hz and read only in the "freq_to_rc" mode, together with fixedRStr.
    var targetFreqStr by remember { mutableStateOf("1000") }  // 目标频率 (Hz)
    // Kept apart from resistanceStr, so each mode keeps its own R when the user switches modes and
    // back.
    var fixedRStr by remember { mutableStateOf("10") }  // 固定电阻 (kΩ)
    
    // 计算结果
    val results = remember(mode, resistanceStr, capacitanceStr, targetFreqStr, fixedRStr) {
        // Keyed on the mode and all four input strings, so the result is recomputed after any edit
        // or mode switch and reused on other recompositions. Any mode string other than
        // "rc_to_freq" takes the second branch.
        if (mode == "rc_to_freq") {
            // R in kΩ and C in nF go in as unparsed strings; all parsing and range checks happen
            // inside the calculation.
            calculateFreqFromRc(resistanceStr, capacitanceStr)
        } else {
            // The target frequency in Hz and the fixed R in kΩ go in unparsed; C is the value
            // derived from them.
            calculateRcFromFreq(targetFreqStr, fixedRStr)
        }
    }
    
    // The app bar sits outside the scrolling column, so it stays in place while the sections below
    // it scroll.
    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("RC 低通滤波器计算器") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = darkBackground
            )
        )
        
        // The padding comes before verticalScroll in the modifier chain, so it stays around the
        // visible area instead of scrolling away with the content; spacedBy puts 16 dp between
        // every section.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 模式选择
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The two chips only change mode and leave every input string as it is, so
                // switching back shows the earlier entries again.
                FilterChip(
                    selected = mode == "rc_to_freq",
                    onClick = { mode = "rc_to_freq" },
                    label = { Text("RC → 频率") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
                FilterChip(
                    selected = mode == "freq_to_rc",
                    onClick = { mode = "freq_to_rc" },
                    label = { Text("频率 → RC") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = ModuleColors.tools.copy(alpha = 0.2f),
                        selectedLabelColor = ModuleColors.tools
                    )
                )
            }
            
            // 电路图
            CircuitDiagram()
            
            // 输入参数
            if (mode == "rc_to_freq") {
                InputSection(
                    title = "RC参数",
                    content = {
                        // 电阻输入
                        OutlinedTextField(
                            value = resistanceStr,
                            onValueChange = { resistanceStr = it.filter { c -> c.isDigit() || c == '.' } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("电阻 R") },
                            suffix = { Text("kΩ") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal
                            ),
                            colors = toolTextFieldColors()
                        )
                        
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // 电阻快捷按钮
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Chip values are in the field's own unit, kΩ, so "1000" is 1 MΩ. A
                            // chip is highlighted only when the field text equals its value
                            // exactly, so a hand-typed "10.0" highlights none of them.
                            listOf("1", "10", "100", "1000").forEach { r ->
                                AssistChip(
                                    onClick = { resistanceStr = r },
                                    label = { 
                                        Text(when(r) {
                                            "1" -> "1k"
                                            "10" -> "10k"
                                            "100" -> "100k"
                                            "1000" -> "1M"
                                            else -> r
                                        }) 
                                    },
                                    colors = AssistChipDefaults.assistChipColors(
                                        containerColor = if (resistanceStr == r) 
                                            ModuleColors.tools.copy(alpha = 0.2f) 
                                        else darkSurface
                                    )
                                )
                            }
                        }
                        
                        Spacer(modifier = Modifier.height(12.dp))
                        
                        // 电容输入
                        OutlinedTextField(
                            value = capacitanceStr,
                            onValueChange = { capacitanceStr = it.filter { c -> c.isDigit() || c == '.' } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("电容 C") },
                            suffix = { Text("nF") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal
                            ),
                            colors = toolTextFieldColors()
                        )
                        
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // 电容快捷按钮
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Same pattern in nF. "0.1" fills the field with 0.1 nF, that is 100
                            // pF, and "1000" with 1 μF; highlighting again needs an exact text
                            // match.
                            listOf("0.1", "1", "10", "100", "1000").forEach { c ->
                                AssistChip(
                                    onClick = { capacitanceStr = c },
                                    label = { 
                                        Text(when(c) {
                                            "0.1" -> "100pF"
                                            "1" -> "1nF"
                                            "10" -> "10nF"
                                            "100" -> "100nF"
                                            "1000" -> "1\u03bcF"
                                            else -> c
                                        }) 
                                    },
                                    colors = AssistChipDefaults.assistChipColors(
                                        containerColor = if (capacitanceStr == c) 
                                            ModuleColors.tools.copy(alpha = 0.2f) 
                                        else darkSurface
                                    )
                                )
                            }
                        }
                    }
                )
            } else {
                // These two fields feed calculateRcFromFreq. The fixed resistance has its own
                // string and does not follow the R field of the other mode.
                InputSection(
                    title = "目标参数",
                    content = {
                        // 目标频率
                        OutlinedTextField(
                            value = targetFreqStr,
                            onValueChange = { targetFreqStr = it.filter { c -> c.isDigit() || c == '.' } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("目标频率 fc") },
                            suffix = { Text("Hz") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal
                            ),
                            colors = toolTextFieldColors()
                        )
                        
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        // 频率快捷按钮
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Values in Hz from 100 Hz to 100 kHz, with the same exact-text
                            // highlighting as the resistance chips.
                            listOf("100", "1000", "10000", "100000").forEach { f ->
                                AssistChip(
                                    onClick = { targetFreqStr = f },
                                    label = { 
                                        Text(when(f) {
                                            "100" -> "100Hz"
                                            "1000" -> "1kHz"
                                            "10000" -> "10kHz"
                                            "100000" -> "100kHz"
                                            else -> f
                                        }) 
                                    },
                                    colors = AssistChipDefaults.assistChipColors(
                                        containerColor = if (targetFreqStr == f) 
                                            ModuleColors.tools.copy(alpha = 0.2f) 
                                        else darkSurface
                                    )
                                )
                            }
                        }
                        
                        Spacer(modifier = Modifier.height(12.dp))
                        
                        // 固定电阻
                        OutlinedTextField(
                            value = fixedRStr,
                            onValueChange = { fixedRStr = it.filter { c -> c.isDigit() || c == '.' } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("固定电阻 R (可选)") },
                            suffix = { Text("kΩ") },
                            supportingText = { Text("保持R不变，计算C") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal
                            ),
                            colors = toolTextFieldColors()
                        )
                    }
                )
            }
            
            // 结果显示
            ResultSection(results = results, mode = mode)
            
            // 频率响应曲线（简化版）
            if (results.error == null) {
                // This call is reached only when no error came back, so cutoffFreqHz is the value
                // set by a successful calculation.
                FrequencyResponseCurve(results.cutoffFreqHz)
            }
            
            // 公式说明
            FormulaSection()
        }
    }
}

/**
 * 电路图
 */
@Composable
private fun CircuitDiagram() {
    // Card holding a drawn schematic, with a wire from Vin through the resistor zigzag, a shunt
    // capacitor to ground and the wire on to Vout, followed by a text row of the four labels.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, neonCyan.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "低通滤波器电路",
            style = MaterialTheme.typography.titleSmall,
            color = neonCyan
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // 简化电路图 (Canvas 绘制)
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
        ) {
            // The stroke width comes from dp and scales with screen density. The x offsets below
            // are plain px, so on denser screens the resistor part takes up a smaller share of the
            // canvas.
            val lineWidth = 2.dp.toPx()
            // Every horizontal wire runs along this middle line of the 80 dp canvas; the capacitor
            // and ground symbol hang below it.
            val centerY = size.height / 2
            // leftX and rightX sit 40 px in from each side. The resistor and its leads are at
            // fixed px positions between 80 and 160, so this layout assumes the canvas is wider
            // than that span.
            val leftX = 40f
            val rightX = size.width - 40f
            
            // 输入线
            drawLine(
                color = neonCyan,
                start = Offset(leftX, centerY),
                end = Offset(80f, centerY),
                strokeWidth = lineWidth
            )
            // This 80 to 90 px stub reaches resStartX, where the zigzag begins.
            drawLine(
                color = neonCyan,
                start = Offset(80f, centerY),
                end = Offset(90f, centerY),
                strokeWidth = lineWidth
            )
            
            // 电阻锯齿 (Zigzag)
            val resStartX = 90f
            // Each zigzag step is 10 px wide, and zigzagHeight is how far its ends lie above or
            // below centerY.
            val segmentWidth = 10f
            val zigzagHeight = 10f
            
            // These are six 10 px segments from 90 px to 150 px, where the wires meet them. Even and
            // odd segments swap top and bottom, so each starts at the y where the previous one
            // ended; the first starts and the last ends on the centre line.
            for (i in 0 until 6) {
                val x1 = resStartX + i * segmentWidth
                val x2 = x1 + segmentWidth
                val y1 = if (i == 0) centerY else if (i % 2 == 0) centerY - zigzagHeight else centerY + zigzagHeight
                val y2 = if (i == 5) centerY else if (i % 2 == 0) centerY + zigzagHeight else centerY - zigzagHeight
                drawLine(neonCyan, Offset(x1, y1), Offset(x2, y2), lineWidth)
            }
            
            // 电阻后连接线
            drawLine(
                color = neonCyan,
                start = Offset(150f, centerY),
                end = Offset(160f, centerY),
                strokeWidth = lineWidth
            )
            // Runs from 160 px to rightX; the capacitor lead drops from a point on this wire.
            drawLine(
                color = neonCyan,
                start = Offset(160f, centerY),
                end = Offset(rightX, centerY),
                strokeWidth = lineWidth
            )
            
            // 电容符号 (两块水平极板) 及接地符号
            val capX = (160f + rightX) / 2
            // Vertical gap between the two capacitor plates.
            val capGap = 5f
            // Length of the lead from the wire down to the top plate.
            val capHeight = 15f
            // capX is halfway between 160 and rightX, so the capacitor stays centred on the
            // right-hand wire at any canvas width.
            drawLine(
                color = neonCyan,
                start = Offset(capX, centerY),
                end = Offset(capX, centerY + capHeight),
                strokeWidth = lineWidth
            )
            // Top plate, 30 px wide and centred on capX.
            drawLine(
                color = neonCyan,
                start = Offset(capX - 15f, centerY + capHeight),
                end = Offset(capX + 15f, centerY + capHeight),
                strokeWidth = lineWidth
            )
            // Bottom plate, the same width and capGap lower.
            drawLine(
                color = neonCyan,
                start = Offset(capX - 15f, centerY + capHeight + capGap),
                end = Offset(capX + 15f, centerY + capHeight + capGap),
                strokeWidth = lineWidth
            )
            // Lead from the bottom plate 15 px further down to the ground symbol.
            drawLine(
                color = neonCyan,
                start = Offset(capX, centerY + capHeight + capGap),
                end = Offset(capX, centerY + capHeight + capGap + 15f),
                strokeWidth = lineWidth
            )
            // Ground symbol made of three bars 5 px apart, 20, 12 and 4 px wide, getting narrower
            // downward.
            drawLine(
                color = neonCyan,
                start = Offset(capX - 10f, centerY + capHeight + capGap + 15f),
                end = Offset(capX + 10f, centerY + capHeight + capGap + 15f),
                strokeWidth = lineWidth
            )
            drawLine(
                color = neonCyan,
                start = Offset(capX - 6f, centerY + capHeight + capGap + 20f),
                end = Offset(capX + 6f, centerY + capHeight + capGap + 20f),
                strokeWidth = lineWidth
            )
            drawLine(
                color = neonCyan,
                start = Offset(capX - 2f, centerY + capHeight + capGap + 25f),
                end = Offset(capX + 2f, centerY + capHeight + capGap + 25f),
                strokeWidth = lineWidth
            )
            
            // 输出线
            drawLine(
                color = neonCyan,
                start = Offset(rightX, centerY),
                end = Offset(size.width - 20f, centerY),
                strokeWidth = lineWidth
            )
        }
        
        // 标签行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // SpaceBetween spreads the four labels evenly across the row; they are not placed at
            // the x positions of the drawn parts.
            Text("Vin", style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text("R", style = MaterialTheme.typography.labelSmall, color = neonOrange)
            Text("C", style = MaterialTheme.typography.labelSmall, color = neonGreen)
            Text("Vout", style = MaterialTheme.typography.labelSmall, color = textMuted)
        }
    }
}

/**
 * 输入区域包装组件
 */
@Composable
private fun InputSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // Shared card frame for both input sections. The content lambda runs in this Column's scope,
    // so the caller's fields, chip rows and spacers stack vertically under the title.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .border(1.dp, ModuleColors.tools.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = ModuleColors.tools
        )
        
        Spacer(modifier = Modifier.height(12.dp))
        
        // content is called last, after the title and the 12 dp spacer.
        content()
    }
}

/**
 * 结果区域
 */
@Composable
private fun ResultSection(results: RcFilterResults, mode: String) {
    // The rows chosen below depend on the mode passed in, so it must be the mode the results were
    // computed for.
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
        
        // An error result carries no usable values, so it replaces all result rows and the notes
        // with the red message.
        if (results.error != null) {
            // 错误提示
            Text(
                text = results.error,
                color = neonRed
            )
        } else {
            // 结果显示
            if (mode == "rc_to_freq") {
                // cutoffFreq is already formatted. For the default 10 kΩ and 100 nF it reads
                // "159.155 Hz".
                ResultRow("截止频率 fc", results.cutoffFreq)
                ResultRow("时间常数 τ", results.timeConstant)
                // Shows the same cutoff string as the first row, labelled as the -3 dB point.
                ResultRow("-3dB频率", results.cutoffFreq)
            } else {
                ResultRow("截止频率", results.cutoffFreq)
                // suggestedC is nullable in RcFilterResults; a null shows as an empty value cell.
                ResultRow("建议电容 C", results.suggestedC ?: "")
                ResultRow("时间常数 τ", results.timeConstant)
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // 滤波特性说明
            Text(
                text = "特性:",
                style = MaterialTheme.typography.labelMedium,
                color = textMuted
            )
            // 70.7% is 1/√2, the gain at f = fc given by the gain formula in FormulaSection.
            Text(
                text = "• 截止频率处增益衰减 -3dB (约70.7%)",
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )
            Text(
                text = "• 截止频率以上每倍频衰减 -20dB",
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )
        }
    }
}

/**
 * 结果行
 */
@Composable
private fun ResultRow(label: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right edge of the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = textSecondary
        )
        Text(
            text = value,
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            fontFamily = monoFontFamily
        )
    }
}

/**
 * 频率响应曲线（简化版）
 */
@Composable
private fun FrequencyResponseCurve(cutoffFreq: Double) {
    // The x axis is f/fc on a log scale, so the drawn curve is the same for every cutoff, and the
    // labels below are multiples of fc instead of absolute frequencies.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "频率响应曲线 (幅频特性)",
            style = MaterialTheme.typography.titleSmall,
            color = neonOrange
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // 绘制简化的波特图
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
        ) {
            // Left and right margin in px; both axes start at this x.
            val padding = 30f
            // Plot width between the two margins; the curve gets one point for each px of it.
            val width = size.width - 2 * padding
            // Baseline y, 30 px above the canvas bottom. y runs from 0 at the top, which is 0 dB,
            // down to height, which is -40 dB.
            val height = size.height - 30f
            
            // 绘制坐标轴
            drawLine(textMuted, Offset(padding, 0f), Offset(padding, height), 1.dp.toPx())
            // The horizontal axis runs from the left margin to the canvas's right edge, so it
            // reaches into the right margin as well.
            drawLine(textMuted, Offset(padding, height), Offset(size.width, height), 1.dp.toPx())
            
            // 绘制-3dB线 (3/40 of the 0..-40 dB scale)
            val dbLine = height * 3f / 40f
            // dbLine sits at height·3/40, the height the curve reaches at f = fc, where the gain
            // is about -3.01 dB.
            drawLine(
                neonRed.copy(alpha = 0.5f), 
                Offset(padding, dbLine), 
                Offset(size.width, dbLine), 
                1.dp.toPx()
            )
            
            // 绘制频率响应曲线（简化）
            // 低通滤波器特性：在截止频率处-3dB，然后以-20dB/decade衰减
            val curvePoints = mutableListOf<Offset>()
            
            // x is an Int but x / width is Float division, so x = width/4 gives exponent 0 and
            // fNorm 1. The loop yields width.toInt() + 1 points.
            for (x in 0..width.toInt()) {
                // 对数坐标：x从0到width对应归一化频率 f/fc 从0.1到1000
                val fNorm = Math.pow(10.0, (x / width * 4 - 1).toDouble())
                
                // 低通滤波器增益: |H(f)| = 1 / sqrt(1 + (f/fc)^2)
                val gain = 1.0 / kotlin.math.sqrt(1.0 + fNorm * fNorm)
                // At fNorm 0.1 the gain is 1/√1.01 ≈ 0.995, about -0.04 dB. At fNorm 1 it is 1/√2,
                // about -3.01 dB. At fNorm 100 it is close to -40 dB.
                val db = 20 * kotlin.math.log10(gain)
                
                // 转换为坐标（0dB在顶部，-40dB在底部）
                val y = (-db / 40 * height).toFloat().coerceIn(0f, height)
                
                // From about fNorm 100 onward, the last quarter of the plot, -db/40 is above 1, so
                // coerceIn holds y at the baseline and the curve runs flat along the axis. At
                // fNorm 1000 the raw y would be about 1.5·height.
                curvePoints.add(Offset(padding + x, y))
            }
            
            // 绘制曲线
            val path = Path()
            // The first point opens the path and each later one adds a straight segment, which
            // gives a polyline with 1 px steps.
            curvePoints.forEachIndexed { index, point ->
                if (index == 0) {
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            // The Stroke style draws only the line; the default fill style would fill the area the
            // path encloses.
            drawPath(
                path = path,
                color = neonGreen,
                style = Stroke(width = 2.dp.toPx())
            )
            
            // 绘制频率标记
            val cutoffX = padding + width * 0.25f // 简化表示fc位置
            // A quarter of the plot width is where the exponent is 0 and fNorm is 1, so this line
            // marks f = fc and crosses the curve on the -3 dB line.
            drawLine(neonCyan, Offset(cutoffX, 0f), Offset(cutoffX, height), 1.dp.toPx())
        }
        
        // Five labels, one per decade from 0.1fc to 1000fc, spread by SpaceBetween across the
        // whole card width rather than the padded plot width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("0.1fc", style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text("fc", style = MaterialTheme.typography.labelSmall, color = neonCyan)
            Text("10fc", style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text("100fc", style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text("1000fc", style = MaterialTheme.typography.labelSmall, color = textMuted)
        }
    }
}

/**
 * 公式说明
 */
@Composable
private fun FormulaSection() {
    // Text-only card; the formulas listed are the ones calculateFreqFromRc and calculateRcFromFreq
    // apply.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "计算公式",
            style = MaterialTheme.typography.titleSmall,
            color = neonOrange
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // With R in Ω and C in F the result is in Hz, which is why both calculations convert kΩ
        // and nF before using it.
        Text(
            text = "截止频率: fc = 1 / (2πRC)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary,
            fontFamily = monoFontFamily
        )
        Text(
            text = "时间常数: τ = RC",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary,
            fontFamily = monoFontFamily
        )
        Text(
            text = "增益: |H(f)| = 1 / √(1 + (f/fc)²)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary,
            fontFamily = monoFontFamily
        )
    }
}

// ==================== 计算函数 ====================

/**
 * 根据 R 和 C 计算截止频率
 */
private fun calculateFreqFromRc(resistanceKOhm: String, capacitanceNF: String): RcFilterResults {
    // Bad input is handled by the early returns below, not by this catch. Any exception that does
    // reach the catch becomes an error result carrying its message.
    return try {
        // The text fields let only digits and dots through, so negatives cannot be typed. An empty
        // string, zero or one like "1.2.3" returns an error here.
        val rKOhm = resistanceKOhm.toDoubleOrNull()?.takeIf { it > 0 }
            ?: return RcFilterResults(error = "请输入有效的电阻值")
        // Both values must parse and be above zero. The first failure returns its own message, so
        // an invalid R hides whether C is valid too. A digit string too long for a Double parses
        // as positive infinity and passes this check.
        val cNF = capacitanceNF.toDoubleOrNull()?.takeIf { it > 0 }
            ?: return RcFilterResults(error = "请输入有效的电容值")
        
        // 转换为基本单位 (Ω, F)
        val rOhm = rKOhm * 1000
        // The default 100 nF becomes 1e-7 F, and with 10 kΩ = 10000 Ω the default tau is 1e-3 s.
        val cF = cNF * 1e-9
        
        // 计算时间常数
        val tau = rOhm * cF
        
        // 计算截止频率 fc = 1 / (2πRC)
        val fc = 1.0 / (2.0 * Math.PI * tau)
        
        // For the defaults, fc = 1/(2π·0.001) ≈ 159.155 Hz, shown as "159.155 Hz", and tau shows
        // as "1.000 ms". cutoffFreqHz keeps the unrounded value for the curve.
        RcFilterResults(
            cutoffFreq = formatFrequency(fc),
            cutoffFreqHz = fc,
            timeConstant = formatTime(tau)
        )
    } catch (e: Exception) {
        // The text comes from e.message, which can be null and then appears in the string as
        // "null".
        RcFilterResults(error = "计算错误: ${e.message}")
    }
}

/**
 * 根据目标频率和固定 R 计算所需 C
 */
private fun calculateRcFromFreq(targetFreqHz: String, fixedRKOhm: String): RcFilterResults {
    // Same structure as calculateFreqFromRc: early returns for bad input, and the catch turns any
    // thrown exception into an error result.
    return try {
        // The frequency is checked before the resistance, so when both fields are invalid only the
        // frequency message appears.
        val fcHz = targetFreqHz.toDoubleOrNull()?.takeIf { it > 0 }
            ?: return RcFilterResults(error = "请输入有效的频率")
        // An empty or zero fixed R is rejected like any other unparsable value.
        val rKOhm = fixedRKOhm.toDoubleOrNull()?.takeIf { it > 0 }
            ?: return RcFilterResults(error = "请输入有效的电阻值")
        
        // 转换为基本单位 (Ω)
        val rOhm = rKOhm * 1000
        
        // 从公式 fc = 1 / (2πRC) 推导出 C = 1 / (2πR * fc)
        val cF = 1.0 / (2.0 * Math.PI * fcHz * rOhm)
        
        // 计算时间常数
        val tau = rOhm * cF
        
        // Here tau = R·C = 1/(2π·fc) whatever the non-zero R is. The defaults fc = 1000 Hz and R =
        // 10 kΩ give C = 1 / (2π × 1000 × 10000) ≈ 1.5915e-8 F, shown as "15.915 nF", and tau ≈
        // 159.155 μs.
        RcFilterResults(
            cutoffFreq = formatFrequency(fcHz),
            cutoffFreqHz = fcHz,
            suggestedC = formatCapacitance(cF),
            timeConstant = formatTime(tau)
        )
    } catch (e: Exception) {
        RcFilterResults(error = "计算错误: ${e.message}")
    }
}

/**
 * 格式化频率显示
 */
private fun formatFrequency(hz: Double): String {
    // Picks the largest unit the value reaches and prints three decimals: 1500000 Hz gives "1.500
    // MHz", exactly 1000 Hz gives "1.000 kHz" and 999.9 Hz stays "999.900 Hz". String.format uses
    // the default locale, so the decimal separator can be a comma.
    return when {
        hz >= 1e6 -> "%.3f MHz".format(hz / 1e6)
        hz >= 1e3 -> "%.3f kHz".format(hz / 1e3)
        else -> "%.3f Hz".format(hz)
    }
}

/**
 * 格式化时间显示
 */
private fun formatTime(seconds: Double): String {
    // Steps down from seconds to ns. A tau of 1.5915e-6 s, as for fc = 100 kHz, prints "1.592 μs",
    // and anything under 1 μs, zero included, falls through to ns.
    return when {
        seconds >= 1.0 -> "%.3f s".format(seconds)
        seconds >= 1e-3 -> "%.3f ms".format(seconds * 1e3)
        seconds >= 1e-6 -> "%.3f \u03bcs".format(seconds * 1e6)
        else -> "%.3f ns".format(seconds * 1e9)
    }
}

/**
 * 格式化电容显示
 */
private fun formatCapacitance(farad: Double): String {
    // Same threshold scheme for capacitance. fc = 100 kHz with R = 10 kΩ gives C ≈ 1.5915e-10 F,
    // which is below 1e-9, so it prints "159.155 pF".
    return when {
        farad >= 1e-3 -> "%.3f mF".format(farad * 1e3)
        farad >= 1e-6 -> "%.3f \u03bcF".format(farad * 1e6)
        farad >= 1e-9 -> "%.3f nF".format(farad * 1e9)
        else -> "%.3f pF".format(farad * 1e12)
    }
}

/**
 * 工具类输入框的颜色配置
 */
@Composable
private fun toolTextFieldColors() = OutlinedTextFieldDefaults.colors(
    cursorColor = ModuleColors.tools,
    focusedBorderColor = ModuleColors.tools,
    unfocusedBorderColor = borderDefault,
    focusedLabelColor = ModuleColors.tools
)
