package com.jalnofen.app.ui.screens.datasheet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen

/**
 * Shared composable lambdas of ChipDetailScreen.
 */
object ComposableSingletonsChipDetailScreenKt {

    /**
     * Back arrow icon.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "返回",
            modifier = Modifier.size(28.dp),
            tint = neonGreen
        )
    }

    /**
     * Pin details section title.
     */
    @JvmField
    val pinDetailsTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "◈ 引脚详情 (点击展开)",
            color = neonCyan,
            style = MaterialTheme.typography.titleMedium
        )
    }

    /**
     * Vertical spacer item.
     */
    @JvmField
    val sectionSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * Small chip icon.
     */
    @JvmField
    val chipIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Memory, contentDescription = null, modifier = Modifier.size(16.dp))
    }
}
