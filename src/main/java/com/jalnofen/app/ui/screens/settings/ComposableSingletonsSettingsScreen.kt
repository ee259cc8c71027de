package com.jalnofen.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.textSecondary

internal object ComposableSingletonsSettingsScreenKt {
    /**
     * Holds the calculator tool list as one stored lambda, so every caller reuses the same instance
     * instead of building a new one on each recomposition. It draws into the caller's ColumnScope, so
     * the caller's column sets layout and padding. Category headings use neonCyan with labelSmall, and
     * entries use textSecondary with bodySmall. An 8.dp Spacer sits only between groups, not after the
     * last. The strings are inline rather than resources, so any translation means editing them here.
     */
    // Content of the FeatureItem listing the calculator tools, grouped by category
    val toolFeatures: @Composable ColumnScope.() -> Unit = {
        Text("基础工具:", color = neonCyan, style = MaterialTheme.typography.labelSmall)
        Text("• 进制转换：DEC/HEX/BIN/OCT互转", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 位运算：AND/OR/XOR/NOT/移位计算", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• ASCII码表：可搜索，控制/可打印/扩展字符", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 字节序转换：大端/小端16/32/64位互转", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        Text("MCU开发:", color = neonCyan, style = MaterialTheme.typography.labelSmall)
        Text("• 定时器计算：PSC/ARR/CCR ↔ 频率/周期", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 波特率计算：时钟→BRR寄存器，误差率表", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• CRC校验：CRC8/16/32多种算法", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 校验和：累加和/异或和/LRC校验", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        Text("数据转换:", color = neonCyan, style = MaterialTheme.typography.labelSmall)
        Text("• IEEE754：单/双精度浮点数转换", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 功耗计算：电池续航估算", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        Text("电路设计:", color = neonCyan, style = MaterialTheme.typography.labelSmall)
        Text("• 电阻计算：色环/SMD电阻值识别", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• RC滤波：截止频率计算，频率响应曲线", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }

    /**
     * Uses the same stored-lambda pattern as the tool list, with one instance shared by callers. The
     * four entries form a flat list with no heading or Spacer, all in textSecondary bodySmall.
     */
    // Content of the FeatureItem describing the chip pinout reference
    val datasheetFeatures: @Composable ColumnScope.() -> Unit = {
        Text("• 内置13款常用芯片的引脚定义和功能说明", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 包含STM32、ESP32、ATmega等系列", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 点击引脚可查看复用功能和动画演示", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 搜索不到时可跳转立创商城/AllDatasheet", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }

    /**
     * Stored once like the other lambdas here. The four MQTT entries are plain inline text that only
     * describes features and sets up no connection, QoS or TLS.
     */
    // Content of the FeatureItem describing the MQTT client
    val mqttFeatures: @Composable ColumnScope.() -> Unit = {
        Text("• 连接MQTT服务器，支持SSL/TLS", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 订阅/发布主题消息", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 消息历史记录查看", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 支持QoS 0/1/2和保留消息", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}
