package com.jalnofen.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.jalnofen.app.ui.theme.textSecondary

/**
 * Uses the same stored-lambda pattern as the tool list, with one instance shared by callers. The
 * four entries form a flat list with no heading or Spacer, all in textSecondary bodySmall.
 */
internal object ComposableSingletonsSettingsScreenKt4 {
    // Content of the FeatureItem describing the chip pinout reference
    val `lambda-4`: @Composable ColumnScope.() -> Unit = {
        Text("• 内置13款常用芯片的引脚定义和功能说明", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 包含STM32、ESP32、ATmega等系列", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 点击引脚可查看复用功能和动画演示", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 搜索不到时可跳转立创商城/AllDatasheet", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}
