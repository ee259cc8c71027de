/*
 * Shows reference help for a ten-field joystick frame written as hex text. It is built from a
 * CodeBlock with the format and an example, then a table of field names and their meanings, then a
 * warning that the frame is sent as ASCII text, not binary. All content is constant, and like its
 * siblings it must be called from a ColumnScope.
 */
package com.jalnofen.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textSecondary

object FrameFormatItem {

    @Composable
    fun ColumnScope.Content() {
        // The example satisfies the CHK rule: 0x32+0x1E+0xEC+0x0A+0x00 = 0x146, and 0x146 & 0xFF =
        // 0x46. Read as a signed byte, EC is -20, which falls in the 9C~FF negative range.
        CodeBlock(
            title = "格式",
            code = "AA 55 LX LY RX RY BTN CHK 55 AA\\r\\n",
            example = "AA 55 32 1E EC 0A 00 46 55 AA\\r\\n"
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "字段说明:",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
        // Each pair becomes one Row. The fixed 56dp width of the name column keeps the
        // descriptions aligned, and a name wider than that wraps within it.
        listOf(
            "AA 55" to "帧头",
            "LX" to "左摇杆X (00~64正, 9C~FF负)",
            "LY" to "左摇杆Y (00~64正, 9C~FF负)",
            "RX" to "右摇杆X (00~64正, 9C~FF负)",
            "RY" to "右摇杆Y (00~64正, 9C~FF负)",
            "BTN" to "按键状态 (保留，固定00)",
            "CHK" to "校验和 (LX+LY+RX+RY+BTN) & FF",
            "55 AA" to "帧尾"
        ).forEach { (field, desc) ->
            Row {
                Text(
                    text = field,
                    color = neonCyan,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.width(56.dp),
                    fontFamily = monoFontFamily
                )
                Text(
                    text = desc,
                    style = MaterialTheme.typography.bodySmall,
                    color = textSecondary
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Shown in orange as a label, so this warning stands apart from the grey field
        // descriptions.
        Text(
            text = "注意: HEX格式发送的是ASCII字符串，不是二进制",
            style = MaterialTheme.typography.labelSmall,
            color = neonOrange
        )
    }
}
