package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.components.CyberCard
import com.jalnofen.app.ui.navigation.ModuleTitle
import com.jalnofen.app.ui.navigation.Screen
import com.jalnofen.app.ui.theme.ModuleColors
import com.jalnofen.app.ui.theme.textPrimary

/** The tools tab: one entry per tool, titled as its destination. */
@Composable
fun ToolsScreen(
    onNavigateToNumberConverter: () -> Unit,
    onNavigateToBitwise: () -> Unit,
    onNavigateToResistor: () -> Unit,
    onNavigateToTimer: () -> Unit,
    onNavigateToBaudRate: () -> Unit,
    onNavigateToCrc: () -> Unit,
    onNavigateToAscii: () -> Unit,
    onNavigateToPower: () -> Unit,
    onNavigateToRcFilter: () -> Unit,
    onNavigateToIeee754: () -> Unit,
    onNavigateToByteOrder: () -> Unit,
    onNavigateToChecksum: () -> Unit
) {
    val tools = listOf(
        Screen.NumberConverter to onNavigateToNumberConverter,
        Screen.BitwiseCalculator to onNavigateToBitwise,
        Screen.ResistorCalculator to onNavigateToResistor,
        Screen.TimerCalculator to onNavigateToTimer,
        Screen.BaudRateCalculator to onNavigateToBaudRate,
        Screen.CrcCalculator to onNavigateToCrc,
        Screen.AsciiTable to onNavigateToAscii,
        Screen.PowerCalculator to onNavigateToPower,
        Screen.RcFilterCalculator to onNavigateToRcFilter,
        Screen.Ieee754Converter to onNavigateToIeee754,
        Screen.ByteOrderConverter to onNavigateToByteOrder,
        Screen.ChecksumCalculator to onNavigateToChecksum
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ModuleTitle(Screen.Tools)
        tools.forEach { (screen, onClick) ->
            CyberCard(modifier = Modifier.fillMaxWidth(), color = ModuleColors.tools, glowAlpha = 0.1f, onClick = onClick) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(screen.selectedIcon, contentDescription = null, tint = ModuleColors.tools)
                    Spacer(Modifier.width(12.dp))
                    Text(screen.title, color = textPrimary, modifier = Modifier.weight(1f))
                    Icon(Icons.Default.ChevronRight, contentDescription = null, tint = ModuleColors.tools)
                }
            }
        }
    }
}
