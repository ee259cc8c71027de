package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.textMuted

/**
 * Shared composable lambdas of DatasheetScreen.
 */
object ComposableSingletonsDatasheetScreenKt {

    /**
     * Search icon.
     */
    @JvmField
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "搜索",
            tint = neonGreen
        )
    }

    /**
     * Spacer followed by the online chips section title.
     */
    @JvmField
    val onlineChipsHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "更多芯片 (在线)", color = textMuted, style = MaterialTheme.typography.titleSmall)
    }

    /**
     * Icon for opening a datasheet.
     */
    @JvmField
    val openDatasheetIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.OpenInNew, contentDescription = "打开数据手册", tint = neonMagenta)
    }
}
