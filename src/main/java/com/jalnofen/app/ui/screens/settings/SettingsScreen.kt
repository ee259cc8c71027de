/*
 * Builds the settings page as one vertically scrolling column of four cards: app info, an
 * expandable feature guide, expandable data-format notes and developer credits. SettingsCard draws
 * each card's icon-and-title header and then runs the section's rows in its ColumnScope. The
 * feature and format sections each keep one remembered nullable key naming the open item, so at
 * most one item per section is open and the two sections open independently. FeatureItem and
 * FormatItem only render: they get the expanded flag and a toggle callback from their section and
 * animate their body with AnimatedVisibility.
 */
package com.jalnofen.app.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalnofen.app.BuildConfig
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.neonPurple
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary

/**
 * Screen entry point with no parameters; every text here is fixed, and only the two expansion keys
 * and the scroll position change at runtime.
 */
@Composable
fun SettingsScreen() {
    // Remembered so the scroll offset survives recompositions, such as the ones caused by opening
    // or closing an item.
    val scrollState = rememberScrollState()

    // Modifier order matters: verticalScroll comes before padding, so the 16dp padding sits inside
    // the scrolled content and scrolls with it instead of staying as a fixed frame.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .verticalScroll(scrollState)
            .padding(16.dp)
    ) {
        Text(
            text = "设置",
            color = neonPurple,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(24.dp))

        // Sections are stacked in a fixed order with 16dp gaps; a new section needs its own Spacer
        // to keep the same spacing.
        AboutAppSection()
        Spacer(Modifier.height(16.dp))
        FeatureGuideSection()
        Spacer(Modifier.height(16.dp))
        DataFormatSection()
        Spacer(Modifier.height(16.dp))
        DeveloperSection()
        // The larger 32dp gap after the last card leaves room at the bottom of the scroll.
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * Static card of label/value pairs; it holds no state, so it recomposes only with its parent.
 */
@Composable
private fun AboutAppSection() {
    SettingsCard(
        title = "关于应用",
        icon = Icons.Outlined.Info,
        color = neonPurple
    ) {
        InfoRow("应用名称", "嵌入式调试助手")
        // Version and build time are constants read from BuildConfig, so they change only when the
        // app is rebuilt, not at runtime.
        InfoRow("版本", BuildConfig.VERSION_NAME)
        InfoRow("构建时间", BuildConfig.BUILD_TIME)
        InfoRow("支持通信", "蓝牙 BLE / MQTT")
        InfoRow("支持模块", "蓝牙调试、工具集、芯片速查、MQTT控制")
    }
}

/**
 * Accordion of the four app modules; the single key below decides which one is open.
 */
@Composable
private fun FeatureGuideSection() {
    // Null means all items are closed; any other value must match exactly one of the string keys
    // compared below, or nothing opens.
    var expandedFeature by remember { mutableStateOf<String?>(null) }

    SettingsCard(
        title = "功能说明",
        icon = Icons.Outlined.MenuBook,
        color = neonCyan
    ) {
        // Each onClick toggles its own key: with the key at "tools", tapping this item sets it to
        // "bluetooth", which closes tools; tapping it again sets it back to null.
        FeatureItem(
            title = "蓝牙调试",
            icon = Icons.Outlined.Bluetooth,
            color = ModuleColors.bluetooth,
            expanded = expandedFeature == "bluetooth",
            onClick = { expandedFeature = if (expandedFeature == "bluetooth") null else "bluetooth" }
        ) {
            // These bullets run in the ColumnScope that FeatureItem opens inside
            // AnimatedVisibility, so they are composed only while this item is open.
            Text("• 扫描并连接BLE设备", color = textMuted, style = MaterialTheme.typography.bodySmall)
            Text("• 支持波形显示和HEX显示", color = textMuted, style = MaterialTheme.typography.bodySmall)
            Text("• 可发送ASCII或HEX格式数据", color = textMuted, style = MaterialTheme.typography.bodySmall)
            Text("• ESP32-C3反馈数据自动识别", color = textMuted, style = MaterialTheme.typography.bodySmall)
        }

        // Here the body is passed as a stored composable through the named content parameter
        // instead of a trailing block; it is shown under the same open rule.
        FeatureItem(
            title = "工具集",
            icon = Icons.Outlined.Build,
            color = ModuleColors.tools,
            expanded = expandedFeature == "tools",
            onClick = { expandedFeature = if (expandedFeature == "tools") null else "tools" },
            content = ComposableSingletonsSettingsScreenKt.toolFeatures
        )

        FeatureItem(
            title = "芯片速查",
            icon = Icons.Outlined.Memory,
            color = ModuleColors.datasheet,
            expanded = expandedFeature == "datasheet",
            onClick = { expandedFeature = if (expandedFeature == "datasheet") null else "datasheet" },
            content = ComposableSingletonsSettingsScreenKt.datasheetFeatures
        )

        FeatureItem(
            title = "MQTT控制",
            icon = Icons.Outlined.Cloud,
            color = ModuleColors.mqtt,
            expanded = expandedFeature == "mqtt",
            onClick = { expandedFeature = if (expandedFeature == "mqtt") null else "mqtt" },
            content = ComposableSingletonsSettingsScreenKt.mqttFeatures
        )
    }
}

/**
 * Same single-open accordion pattern as the feature guide, but with its own key, so a format item
 * and a feature item can be open together.
 */
@Composable
private fun DataFormatSection() {
    // Keys are "waveform", "controller_text" and "controller_hex"; a mismatch between the
    // comparison and the assignment in an item would leave it unable to open.
    var expandedFormat by remember { mutableStateOf<String?>(null) }

    SettingsCard(
        title = "数据格式说明",
        icon = Icons.Outlined.Code,
        color = neonGreen
    ) {
        FormatItem(
            title = "波形数据格式",
            expanded = expandedFormat == "waveform",
            onClick = { expandedFormat = if (expandedFormat == "waveform") null else "waveform" }
        ) {
            // with() makes the item object the receiver, so its Content() is resolved on that
            // object and composed inside FormatItem's expanded column.
            with(CsvFormatItem) { Content() }
        }

        FormatItem(
            title = "遥控器-文本格式",
            expanded = expandedFormat == "controller_text",
            onClick = { expandedFormat = if (expandedFormat == "controller_text") null else "controller_text" }
        ) {
            with(ParamFormatItem) { Content() }
        }

        FormatItem(
            title = "遥控器-HEX格式",
            expanded = expandedFormat == "controller_hex",
            onClick = { expandedFormat = if (expandedFormat == "controller_hex") null else "controller_hex" }
        ) {
            with(FrameFormatItem) { Content() }
        }
    }
}

/**
 * Static credits card with no state or click handling; the link line below is plain text and opens
 * nothing.
 */
@Composable
private fun DeveloperSection() {
    SettingsCard(
        title = "开发者",
        icon = Icons.Outlined.Person,
        color = neonMagenta
    ) {
        InfoRow("开发者", "张三")
        Spacer(Modifier.height(8.dp))
        Text(
            "个人技术博客",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(4.dp))
        // The globe icon is decorative: its contentDescription is null, so accessibility services
        // read only the text next to it.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Language,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = neonCyan
            )
            Spacer(Modifier.width(4.dp))
            Text(
                "blog.example",
                color = neonCyan,
                fontFamily = monoFontFamily,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "致谢",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(4.dp))
        // Credits are plain Text lines with the same muted style; a new entry only needs another
        // Text of the same form.
        Text(
            "• Phosphor Icons — UI 图标库",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            "• Compose Material 3 — Android 原生 UI 框架",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            "• EMQX (emqx.io) — 公共 MQTT 服务器",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            "• HiveMQ (broker.hivemq.com) — 公共 MQTT 服务器",
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Shared card frame: rounded surface, border in the section color at 30% alpha, and a header of
 * icon plus title. The caller's content runs in this Column's scope, right after a 16dp gap under
 * the header.
 */
@Composable
private fun SettingsCard(
    title: String,
    icon: ImageVector,
    color: Color,
    content: @Composable ColumnScope.() -> Unit
) {
    // Background and border use the same 16dp shape so the border follows the filled corners;
    // padding is last, so the border wraps the padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(16.dp))
            .border(1.dp, color.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = color
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                color = color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(Modifier.height(16.dp))
        // Called last, so section rows always sit below the header in the same Column.
        content()
    }
}

/**
 * One label/value line: SpaceBetween pushes the muted label to the left edge and the monospaced
 * value to the right.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = textMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = value,
            color = textPrimary,
            fontFamily = monoFontFamily,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Collapsible row with icon, title and chevron. It keeps no state; the caller owns expanded and
 * flips it in onClick, and the body is composed only while expanded is true (and during the exit
 * animation).
 */
@Composable
private fun FeatureItem(
    title: String,
    icon: ImageVector,
    color: Color,
    expanded: Boolean,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // clip comes before clickable so the press ripple is cut to the 8dp rounded shape; padding is
    // last, so the whole padded area takes taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick() }
            .background(
                if (expanded) color.copy(alpha = 0.1f) else Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = color
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = title,
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The chevron reflects the state passed in, not a local one, so it always matches the
            // parent's key.
            Icon(
                if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null,
                tint = textMuted
            )
        }
        // expandVertically and shrinkVertically animate the height, so items below slide instead
        // of jumping when a body opens or closes.
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // The 32dp start inset equals the 20dp icon plus the 12dp spacer, so the body text
            // lines up under the title text.
            Column(
                modifier = Modifier.padding(start = 32.dp, top = 8.dp)
            ) {
                content()
            }
        }
    }
}

/**
 * Same toggle row as FeatureItem but without an icon: the highlight is always neonGreen and the
 * body is not indented, only pushed 12dp down.
 */
@Composable
private fun FormatItem(
    title: String,
    expanded: Boolean,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Same modifier order as FeatureItem: clip, then clickable, then background, then padding, for
    // the same ripple and tap-area reasons.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick() }
            .background(
                if (expanded) neonGreen.copy(alpha = 0.1f) else Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium
            )
            Icon(
                if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null,
                tint = textMuted
            )
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Column(modifier = Modifier.padding(top = 12.dp)) {
                content()
            }
        }
    }
}

/**
 * Boxed sample on the overlay color: a cyan title, the format text in green monospace, and an
 * example line under it; it is visible outside this screen's file.
 */
@Composable
internal fun CodeBlock(title: String, code: String, example: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkOverlay, RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        Text(
            text = title,
            color = neonCyan,
            style = MaterialTheme.typography.labelSmall
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = code,
            color = neonGreen,
            fontFamily = monoFontFamily,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(8.dp))
        // The example is always prefixed with this fixed label, so callers pass only the raw
        // sample.
        Text(
            text = "示例: $example",
            color = textMuted,
            fontFamily = monoFontFamily,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Small outlined label in neonPurple: the fill uses 20% alpha and the border 50%, so the edge
 * stands out against the fill.
 */
@Composable
private fun TechTag(title: String) {
    // The Box sizes to its text plus 8dp sideways and 4dp vertical padding, so several tags can
    // sit side by side in a Row.
    Box(
        modifier = Modifier
            .background(neonPurple.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
            .border(1.dp, neonPurple.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(
            text = title,
            color = neonPurple,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
