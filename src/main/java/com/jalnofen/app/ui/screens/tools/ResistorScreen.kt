/*
 * Computes the nominal resistance and tolerance range of a four-band resistor from colors the user
 * picks, and draws a matching picture of the resistor. ResistorScreen holds four band selections
 * as indices into the shared resistorColors table, reads each band's digit, multiplier or
 * tolerance from that table, and recomputes the result on every recomposition. Each
 * ColorBandSelector offers only the colors that carry the field its band needs, and reports a pick
 * back through its callback as a full-table index. ResistorGraphic paints the four selected
 * colors, and formatResistance turns ohm values into the text shown.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.components.CyberCardStatic
import com.jalnofen.app.ui.theme.darkBackground
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

/**
 * Shared lookup table whose order matters, because band state everywhere stores positions in this
 * list. Gold and silver have no digit, and black, orange, yellow and white have no tolerance, so
 * the selectors that filter on those fields leave them out. Black's multiplier of 1.0 means no
 * scaling.
 */
val resistorColors = listOf(
    ResistorColor("黑", Color(0xFF1A1A1A), 0, 1.0),
    ResistorColor("棕", Color(0xFF8B4513), 1, 10.0, 1.0),
    ResistorColor("红", Color(0xFFDC143C), 2, 100.0, 2.0),
    ResistorColor("橙", Color(0xFFFFA500), 3, 1000.0),
    ResistorColor("黄", Color(0xFFFFD700), 4, 10000.0),
    ResistorColor("绿", Color(0xFF228B22), 5, 100000.0, 0.5),
    ResistorColor("蓝", Color(0xFF0000CD), 6, 1000000.0, 0.25),
    ResistorColor("紫", Color(0xFF9400D3), 7, 10000000.0, 0.1),
    ResistorColor("灰", Color(0xFF808080), 8, 100000000.0, 0.05),
    ResistorColor("白", Color(0xFFF5F5F5), 9, 1000000000.0),
    ResistorColor("金", Color(0xFFFFD700), multiplier = 0.1, tolerance = 5.0),
    ResistorColor("银", Color(0xFFC0C0C0), multiplier = 0.01, tolerance = 10.0)
)

@Composable
fun ResistorScreen(onBack: () -> Unit) {
    // Each band holds a position in resistorColors, not a position in the filtered list its
    // selector shows. The starting picks are brown, black, red and gold, which give 10 × 100 =
    // 1000 Ω at 5%.
    var band1 by remember { mutableIntStateOf(1) }
    var band2 by remember { mutableIntStateOf(0) }
    var band3 by remember { mutableIntStateOf(2) }
    var band4 by remember { mutableIntStateOf(10) }

    // The fallbacks apply only if a stored position points at a color without the needed field.
    // The selectors offer only colors that have that field.
    val digit1 = resistorColors[band1].digit ?: 0
    val digit2 = resistorColors[band2].digit ?: 0
    val multiplier = resistorColors[band3].multiplier ?: 1.0
    val tolerance = resistorColors[band4].tolerance ?: 5.0

    // The first two bands form a two-digit number, which the multiplier then scales. For example,
    // yellow, violet and orange give (4 × 10 + 7) × 1000 = 47000 Ω, shown as 47.00kΩ.
    val resistance = (digit1 * 10 + digit2) * multiplier
    // Tolerance is a percentage, so 5.0 on 1000 Ω gives a range of 950 to 1050 Ω, shown as 950.00Ω
    // ~ 1.05kΩ.
    val minRes = resistance * (1 - tolerance / 100)
    val maxRes = resistance * (1 + tolerance / 100)

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("电阻色环计算器") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = neonGreen)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            CyberCardStatic(color = neonGreen) {
                Text("电阻示意图", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(12.dp))
                // Colors are passed in band order, which is the order they are painted from left
                // to right.
                ResistorGraphic(
                    listOf(
                        resistorColors[band1].color,
                        resistorColors[band2].color,
                        resistorColors[band3].color,
                        resistorColors[band4].color
                    )
                )
            }

            CyberCardStatic(color = neonGreen) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Each lambda writes back into its band's state. That change recomposes the
                    // screen and recomputes the values above.
                    ColorBandSelector("第1环 (十位数)", band1, { band1 = it }, resistorColors.filter { it.digit != null })
                    ColorBandSelector("第2环 (个位数)", band2, { band2 = it }, resistorColors.filter { it.digit != null })
                    ColorBandSelector("第3环 (乘数)", band3, { band3 = it }, resistorColors.filter { it.multiplier != null })
                    ColorBandSelector("第4环 (误差)", band4, { band4 = it }, resistorColors.filter { it.tolerance != null })
                }
            }

            CyberCardStatic(color = neonGreen) {
                Column {
                    Text("计算结果", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = formatResistance(resistance),
                        color = neonGreen,
                        style = MaterialTheme.typography.displaySmall
                    )
                    // The tolerance Double is shown in its default text form, such as 5.0 or 0.25.
                    Text(
                        text = "± $tolerance%",
                        color = textSecondary,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "范围: ${formatResistance(minRes)} ~ ${formatResistance(maxRes)}",
                        color = textMuted,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

@Composable
private fun ColorBandSelector(
    label: String,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    availableColors: List<ResistorColor>
) {
    var expanded by remember { mutableStateOf(false) }
    // selectedIndex is a position in the full table, so it is looked up there rather than in
    // availableColors. An out-of-range value shows the first entry instead of throwing.
    val selectedColor = resistorColors.getOrNull(selectedIndex) ?: resistorColors[0]

    Column {
        Text(label, color = textMuted, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(4.dp))
        Box {
            // The whole row is the tap target that opens the menu. It shows a swatch and name for
            // the current pick.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkOverlay, RoundedCornerShape(8.dp))
                    .border(1.dp, neonGreen.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                    .clickable { expanded = true }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .background(selectedColor.color, RoundedCornerShape(4.dp))
                            .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
                    )
                    Text(selectedColor.name, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
                }
                Icon(Icons.Default.ArrowDropDown, contentDescription = "展开", tint = textSecondary)
            }

            // Tapping outside the menu only closes it and leaves the selection unchanged.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.background(darkSurface)
            ) {
                availableColors.forEach { color ->
                    // Position in the full color table, which is what the band state stores
                    val index = resistorColors.indexOf(color)
                    // A pick reports the full-table index and closes the menu. The parent owns the
                    // actual selection, so this row changes only after the parent passes a new
                    // selectedIndex back.
                    DropdownMenuItem(
                        text = {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(16.dp)
                                        .background(color.color, RoundedCornerShape(4.dp))
                                )
                                Text(color.name, color = textPrimary)
                            }
                        },
                        onClick = { onSelect(index); expanded = false }
                    )
                }
            }
        }
    }
}

@Composable
private fun ResistorGraphic(bandColors: List<Color>) {
    // The outer box sets the overall height and leaves 32 dp on each side. The body and the lead
    // row inside it are stacked, and the lead row is drawn last, on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 32.dp),
        contentAlignment = Alignment.Center
    ) {
        // The fixed tan fill stands for the resistor body behind the bands.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFF8B7355))
        ) {
            // SpaceEvenly spreads however many colors are passed across the body, inset 20 dp from
            // its rounded ends.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                bandColors.forEach { color ->
                    Box(
                        modifier = Modifier
                            .width(16.dp)
                            .height(40.dp)
                            .background(color)
                    )
                }
            }
        }
        // Two short grey bars pushed to opposite ends stand for the leads.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Box(Modifier.width(32.dp).height(4.dp).background(Color(0xFFC0C0C0)))
            Box(Modifier.width(32.dp).height(4.dp).background(Color(0xFFC0C0C0)))
        }
    }
}

/**
 * Picks the largest unit the value reaches. For example, 1500000 becomes 1.50MΩ, 1000 becomes
 * 1.00kΩ and 950 becomes 950.00Ω. Results always keep two decimals, and format uses the default
 * locale, so the decimal separator can vary.
 */
private fun formatResistance(ohms: Double): String {
    return when {
        ohms >= 1_000_000 -> "%.2fMΩ".format(ohms / 1_000_000)
        ohms >= 1_000 -> "%.2fkΩ".format(ohms / 1_000)
        else -> "%.2fΩ".format(ohms)
    }
}
