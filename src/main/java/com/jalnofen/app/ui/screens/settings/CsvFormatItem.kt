/*
 * Renders constant help text for a comma-separated line format that carries numeric samples. It is
 * built from a CodeBlock with a title, format and example, a list of rule bullets, and a one-line
 * C printf snippet in green monospace. It reads and stores nothing. The content uses only theme
 * styles and colours.
 */
package com.jalnofen.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textSecondary

/**
 * Content is an extension on ColumnScope, so it can only be called inside a Column lambda, where
 * its children stack vertically.
 */
object CsvFormatItem {

    @Composable
    fun ColumnScope.Content() {
        // The doubled backslashes make the screen show the characters \r\n as typed in C source,
        // rather than breaking the line.
        CodeBlock(
            title = "CSV格式（推荐）",
            code = "数据1,数据2,数据3,...\\r\\n",
            example = "100,200,150,80\\r\\n"
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "说明:",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
        // These bullets only state the rules; nothing here parses or enforces them, so the wording
        // must be changed by hand whenever the reading side changes.
        Text(
            text = "• 支持分隔符：逗号、分号、空格、Tab",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• 结尾必须是 \\r\\n 或 \\n",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• 最多支持4个通道(CH1-CH4)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• 浮点数自动取整，如3.14→3",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• 通道数根据数据自动调整",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "MCU示例代码 (C):",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
        // The snippet prints three integers, matching the three-value format line above.
        Text(
            text = "printf(\"%d,%d,%d\\r\\n\", adc1, adc2, adc3);",
            style = MaterialTheme.typography.bodySmall,
            color = neonGreen,
            fontFamily = monoFontFamily
        )
    }
}
