/*
 * Shows a searchable table of byte codes 0 to 255, each with its character, decimal, hex and
 * binary forms and a description, above a fixed quick-reference panel. AsciiTableScreen holds the
 * search text and three category toggles, and buildAsciiList turns them into the visible list.
 * That list is remembered and rebuilt only when one of those four values changes. AsciiRow draws
 * one entry, coloured by category, and tapping it copies the entry's character to the clipboard.
 * QuickReference and QuickItem are static and do not depend on the table state.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.borderDefault
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

@Composable
fun AsciiTableScreen(onBack: () -> Unit) {
    // Screen state lives only in this composition: the search text starts empty, control and
    // printable codes start shown, and extended codes 128 to 255 start hidden.
    var query by remember { mutableStateOf("") }
    var showControl by remember { mutableStateOf(true) }
    var showPrintable by remember { mutableStateOf(true) }
    var showExtended by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Keyed on all four inputs, so the 256-code scan runs again only when the query or a toggle
    // changes, not on every recomposition.
    val items = remember(query, showControl, showPrintable, showExtended) {
        buildAsciiList(query, showControl, showPrintable, showExtended)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "返回") } },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = darkBackground,
            ),
        )

        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // Search and filters
            OutlinedTextField(
                value = query, onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                label = {},
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = "搜索") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = ModuleColors.tools,
                    unfocusedBorderColor = borderDefault,
                    cursorColor = ModuleColors.tools,
                    focusedLabelColor = ModuleColors.tools,
                ),
            )

            // Each chip flips one category flag. Turning all three off leaves the table empty,
            // because every code belongs to exactly one category.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(
                    selected = showControl, onClick = { showControl = !showControl }, label = { Text("控制字符") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = neonCyan.copy(alpha = 0.2f),
                        selectedLabelColor = neonCyan,
                    ),
                )
                FilterChip(
                    selected = showPrintable, onClick = { showPrintable = !showPrintable }, label = { Text("可打印") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = neonGreen.copy(alpha = 0.2f),
                        selectedLabelColor = neonGreen,
                    ),
                )
                FilterChip(
                    selected = showExtended, onClick = { showExtended = !showExtended }, label = { Text("扩展") },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = neonOrange.copy(alpha = 0.2f),
                        selectedLabelColor = neonOrange,
                    ),
                )
            }

            // Header
            Row(
                modifier = Modifier.fillMaxWidth().background(
                    darkSurface, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                ).padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // The header widths (50, 50, 50, 80 and a weighted remainder) must match the
                // column widths in AsciiRow, or the header will not line up with the rows.
                Text("字符", modifier = Modifier.width(50.dp), color = ModuleColors.tools, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                Text("DEC", modifier = Modifier.width(50.dp), color = ModuleColors.tools, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                Text("HEX", modifier = Modifier.width(50.dp), color = ModuleColors.tools, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                Text("BIN", modifier = Modifier.width(80.dp), color = ModuleColors.tools, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                Text("名称/说明", modifier = Modifier.weight(1f), color = ModuleColors.tools, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
            }

            // Table
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f).background(darkSurface, RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))) {
                // The key lambda maps each item to its code. buildAsciiList emits each code at
                // most once, so the keys stay unique in any filtered list.
                items(items.size, ItemKeyFunction({ it.code }, items), ItemContentTypeFunction(DefaultContentType, items), itemContent(items, clipboard))
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Quick reference
            QuickReference()

            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
internal fun AsciiRow(item: AsciiItem, clipboard: ClipboardManager) {
    // The row tint and the text colour below use the same category-to-colour mapping as the filter
    // chips: cyan for control, green for printable, orange for extended.
    val bg = when (item.type) {
        AsciiType.CONTROL -> neonCyan.copy(alpha = 0.05f)
        AsciiType.PRINTABLE -> neonGreen.copy(alpha = 0.05f)
        AsciiType.EXTENDED -> neonOrange.copy(alpha = 0.05f)
    }

    Row(
        modifier = Modifier.fillMaxWidth().background(bg).clickable {
            // Copies item.char, not the displayed label. For control and extended codes char is
            // empty, so tapping code 10 copies an empty string rather than "LF".
            clipboard.setText(AnnotatedString(item.char))
        }.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val col = when (item.type) {
            AsciiType.CONTROL -> neonCyan
            AsciiType.PRINTABLE -> neonGreen
            AsciiType.EXTENDED -> neonOrange
        }
        // The first column shows display, which is the mnemonic for control codes, "SP" for space,
        // "EXT" for 128 and up, and otherwise the character itself.
        Text(item.display, modifier = Modifier.width(50.dp), color = col, fontWeight = FontWeight.Bold, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodyMedium)
        Text(item.dec, modifier = Modifier.width(50.dp), color = textPrimary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
        Text(item.hex, modifier = Modifier.width(50.dp), color = neonCyan, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
        Text(item.bin, modifier = Modifier.width(80.dp), color = textSecondary, fontFamily = monoFontFamily, style = MaterialTheme.typography.bodySmall)
        Text(item.name, modifier = Modifier.weight(1f), color = textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun QuickReference() {
    Column(
        modifier = Modifier.fillMaxWidth().background(darkOverlay, RoundedCornerShape(8.dp)).padding(12.dp),
    ) {
        Text("常用字符快查", color = neonOrange, style = MaterialTheme.typography.labelMedium)
        Spacer(modifier = Modifier.height(8.dp))

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            QuickItem("换行", "LF", "0x0A")
            QuickItem("回车", "CR", "0x0D")
            QuickItem("空格", "SP", "0x20")
            QuickItem("退格", "BS", "0x08")
            QuickItem("制表", "TAB", "0x09")
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            QuickItem("0-9", "48-57", "0x30-39")
            QuickItem("A-Z", "65-90", "0x41-5A")
            QuickItem("a-z", "97-122", "0x61-7A")
        }
    }
}

@Composable
private fun QuickItem(char: String, dec: String, hex: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(char, color = textPrimary, style = MaterialTheme.typography.labelSmall)
        Text(hex, color = neonCyan, fontFamily = monoFontFamily, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Walks codes 0 to 255 in ascending order. It builds an AsciiItem for each code whose category is
 * enabled and keeps it only if it matches the query. The result stays sorted by code.
 */
private fun buildAsciiList(query: String, showControl: Boolean, showPrintable: Boolean, showExtended: Boolean): List<AsciiItem> {
    val result = mutableListOf<AsciiItem>()
    // These are the descriptions for codes 0 to 32 and 127. The first three characters of each one
    // also supply the short label in the first column.
    val controlNames = mapOf(
        0 to "NUL 空", 1 to "SOH 标题开始", 2 to "STX 正文开始", 3 to "ETX 正文结束",
        4 to "EOT 传输结束", 5 to "ENQ 询问", 6 to "ACK 确认", 7 to "BEL 响铃",
        8 to "BS 退格", 9 to "TAB 制表符", 10 to "LF 换行", 11 to "VT 垂直制表",
        12 to "FF 换页", 13 to "CR 回车", 14 to "SO 移出", 15 to "SI 移入",
        16 to "DLE 数据链路转义", 17 to "DC1 设备控制1", 18 to "DC2 设备控制2",
        19 to "DC3 设备控制3", 20 to "DC4 设备控制4", 21 to "NAK 否认", 22 to "SYN 同步",
        23 to "ETB 块结束", 24 to "CAN 取消", 25 to "EM 媒体结束", 26 to "SUB 替换",
        27 to "ESC 转义", 28 to "FS 文件分隔", 29 to "GS 组分隔", 30 to "RS 记录分隔",
        31 to "US 单元分隔", 32 to "SP 空格", 127 to "DEL 删除",
    )

    for (code in 0..255) {
        val type = when {
            // The checks run in order. Codes 0 to 31 and 127 are control codes; 127 has to be
            // caught here before the code < 128 check. Codes 32 to 126 are printable, and 128 to
            // 255 are extended.
            code < 32 || code == 127 -> AsciiType.CONTROL
            code < 128 -> AsciiType.PRINTABLE
            else -> AsciiType.EXTENDED
        }

        val include = when (type) {
            AsciiType.CONTROL -> showControl
            AsciiType.PRINTABLE -> showPrintable
            AsciiType.EXTENDED -> showExtended
        }
        // Category filtering happens before any strings are built, so excluded codes cost only the
        // classification.
        if (!include) continue

        // Only 32 to 126 get a real character. Space is therefore " ", and every other code gets
        // an empty string.
        val ch = if (code in 32..126) code.toChar().toString() else ""
        val display = when {
            // take(3) cuts the map entry down to its mnemonic. For example, 27 gives "ESC" from
            // "ESC 转义" and 8 gives "BS " from "BS 退格". If a code had no entry, the caret form
            // would be used instead, so code 1 would give "^" plus char 65, which is "^A".
            code < 32 -> controlNames[code]?.take(3) ?: "^${(code + 64).toChar()}"
            code == 32 -> "SP"
            code == 127 -> "DEL"
            code > 127 -> "EXT"
            else -> ch
        }

        val name = when {
            // Code 32 fails both tests in this branch, so it falls through to the "空格" case below.
            code < 32 || code == 127 -> controlNames[code] ?: ""
            code == 32 -> "空格"
            // The digit's value is derived from its code. For example, 55 - 48 gives "数字 7".
            code in 48..57 -> "数字 ${code - 48}"
            code in 65..90 -> "大写字母"
            code in 97..122 -> "小写字母"
            code > 127 -> "扩展ASCII"
            else -> ""
        }

        val item = AsciiItem(
            code = code,
            char = ch,
            display = display,
            dec = code.toString(),
            hex = "0x${code.toString(16).uppercase().padStart(2, '0')}",
            bin = code.toString(2).padStart(8, '0'),
            name = name,
            type = type,
        )

        // A query of only whitespace applies no filter. A non-blank query is used exactly as
        // typed, leading and trailing spaces included.
        if (query.isNotBlank()) {
            val q = query.lowercase()
            // This is a case-insensitive substring match against character, decimal, hex, name and
            // label. For example, "0x4" matches codes 64 to 79 through their hex form. "a" matches
            // 'a', 'A', every hex value containing A such as 0x0A, and labels like "ACK". dec is
            // not lowercased because it holds only digits.
            val matches = item.char.lowercase().contains(q) ||
                item.dec.contains(q) ||
                item.hex.lowercase().contains(q) ||
                item.name.lowercase().contains(q) ||
                item.display.lowercase().contains(q)
            if (!matches) continue
        }

        result.add(item)
    }
    return result
}
