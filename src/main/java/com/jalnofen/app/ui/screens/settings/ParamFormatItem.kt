/*
 * Shows help for a plain-text joystick command: four signed integers separated by commas and ended
 * by \r\n. It lists each axis with its range and direction, then gives a C sscanf snippet that
 * parses the line. Like the other format items, it only renders constant text inside a
 * ColumnScope.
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

object ParamFormatItem {

    @Composable
    fun ColumnScope.Content() {
        // The example 50,30,-20,10 is the same stick state as the hex frame example 32 1E EC 0A,
        // where -20 is written as EC.
        CodeBlock(
            title = "格式",
            code = "LX,LY,RX,RY\\r\\n",
            example = "50,30,-20,10\\r\\n"
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "参数说明:",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
        // The ranges here are only described; nothing in this code clamps or checks values.
        Text(
            text = "• LX: 左摇杆X轴 (-100~100, 左负右正)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• LY: 左摇杆Y轴 (-100~100, 下负上正)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• RX: 右摇杆X轴 (-100~100)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Text(
            text = "• RY: 右摇杆Y轴 (-100~100)",
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "MCU解析示例 (C):",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
        // Unlike the escaped \\r\\n elsewhere, the single \n is a real newline, so the declaration
        // and the sscanf call appear on separate lines. sscanf returns how many fields it matched,
        // and a result below 4 means the line was incomplete.
        Text(
            text = "int lx,ly,rx,ry;\nsscanf(buf, \"%d,%d,%d,%d\", &lx,&ly,&rx,&ry);",
            style = MaterialTheme.typography.bodySmall,
            color = neonGreen,
            fontFamily = monoFontFamily
        )
    }
}
