package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalnofen.app.feature.datasheet.ChipDataRepository
import com.jalnofen.app.feature.datasheet.PinDetail
import com.jalnofen.app.ui.components.CyberCardStatic
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

/** One chip of the local library: header, specs, pins (tap to expand), peripherals, features, uses. */
@Composable
fun ChipDetailScreen(chipId: String, onBack: () -> Unit) {
    val chip = remember(chipId) { ChipDataRepository.getChipById(chipId) }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(chip?.name ?: "芯片详情", color = ModuleColors.datasheet) },
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsChipDetailScreenKt.backIcon) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )
        if (chip == null) {
            Text("未找到芯片: $chipId", color = neonRed, modifier = Modifier.padding(16.dp))
            return@Column
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Text(chip.fullName, color = textPrimary, style = MaterialTheme.typography.titleLarge)
                Text(chip.manufacturer, color = textSecondary)
                AssistChip(onClick = {}, label = { Text(chip.family) }, leadingIcon = ComposableSingletonsChipDetailScreenKt.chipIcon)
                Text(chip.description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            item {
                val specs = chip.specs
                CyberCardStatic(color = neonCyan) {
                    Text("◈ 规格参数", color = neonCyan, style = MaterialTheme.typography.titleMedium)
                    listOf(
                        "架构" to specs.architecture, "内核" to specs.coreType, "主频" to specs.maxFrequency,
                        "Flash" to specs.flashSize, "RAM" to specs.ramSize, "EEPROM" to specs.eepromSize,
                        "电压" to specs.voltageRange, "温度" to specs.operatingTemp, "封装" to specs.`package`,
                        "引脚数" to specs.pinCount.toString()
                    ).forEach { (label, value) ->
                        if (value != null) SpecRow(label, value)
                    }
                }
            }
            item(content = ComposableSingletonsChipDetailScreenKt.pinDetailsTitle)
            items(chip.pins.size) { index -> PinRow(chip.pins[index]) }
            item(content = ComposableSingletonsChipDetailScreenKt.sectionSpacer)
            item {
                CyberCardStatic(color = neonGreen) {
                    Text("◈ 外设", color = neonGreen, style = MaterialTheme.typography.titleMedium)
                    chip.peripherals.forEach { peripheral ->
                        Text("${peripheral.name} ×${peripheral.count}", color = textPrimary, fontWeight = FontWeight.Bold)
                        Text(peripheral.description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                        if (peripheral.features.isNotEmpty()) {
                            Text(peripheral.features.joinToString(" · "), color = textMuted, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }
            item { BulletCard("◈ 特性", chip.features) }
            item { BulletCard("◈ 应用", chip.applications) }
        }
    }
}

@Composable
private fun SpecRow(label: String, value: String) {
    Row {
        Text(label, color = textMuted, modifier = Modifier.width(72.dp))
        Text(value, color = textPrimary, fontFamily = monoFontFamily)
    }
}

@Composable
private fun BulletCard(title: String, lines: List<String>) {
    CyberCardStatic(color = ModuleColors.datasheet) {
        Text(title, color = ModuleColors.datasheet, style = MaterialTheme.typography.titleMedium)
        lines.forEach { Text("• $it", color = textSecondary, style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
private fun PinRow(pin: PinDetail) {
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(8.dp))
            .clickable { expanded = !expanded }
            .padding(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(pin.number.toString(), color = textMuted, fontFamily = monoFontFamily, modifier = Modifier.width(32.dp))
            Text(pin.name, color = textPrimary, fontFamily = monoFontFamily, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(pin.type.displayName, color = pin.type.color, style = MaterialTheme.typography.labelSmall)
        }
        if (expanded) {
            pin.voltage?.let { SpecRow("电压", it) }
            pin.current?.let { SpecRow("电流", it) }
            pin.functions.forEach { function ->
                Spacer(Modifier.width(4.dp))
                Text(function.name + " · " + function.type.displayName, color = function.type.color, fontFamily = monoFontFamily)
                Text(function.description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                function.example?.let { Text("例: $it", color = textMuted, style = MaterialTheme.typography.labelSmall) }
            }
            pin.notes?.let { Text("注: $it", color = textMuted, style = MaterialTheme.typography.labelSmall) }
        }
    }
}
