package com.jalnofen.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.jalnofen.app.ui.theme.textSecondary

/**
 * Stored once like the other lambdas here. The four MQTT entries are plain inline text that only
 * describes features and sets up no connection, QoS or TLS.
 */
internal object ComposableSingletonsSettingsScreenKt5 {
    // Content of the FeatureItem describing the MQTT client
    val `lambda-5`: @Composable ColumnScope.() -> Unit = {
        Text("• 连接MQTT服务器，支持SSL/TLS", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 订阅/发布主题消息", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 消息历史记录查看", color = textSecondary, style = MaterialTheme.typography.bodySmall)
        Text("• 支持QoS 0/1/2和保留消息", color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}
