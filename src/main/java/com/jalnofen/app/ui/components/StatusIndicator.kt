/*
 * Shows a connection state as a colored dot with a soft halo and an optional label, plus a plain
 * dot for an on/off flag. Each composable picks a target color, and animateColorAsState fades to
 * it over 300 ms, so a state change blends instead of snapping.
 */
package com.jalnofen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.statusOffline

@Composable
fun StatusIndicator(
    status: ConnectionStatus,
    text: String? = null,
    modifier: Modifier = Modifier
) {
    // The when has no else branch, so it compiles only while these four cases cover every
    // ConnectionStatus; a new status needs its own color here.
    val color = when (status) {
        ConnectionStatus.CONNECTED -> neonGreen
        ConnectionStatus.CONNECTING -> neonOrange
        ConnectionStatus.DISCONNECTED -> statusOffline
        ConnectionStatus.ERROR -> neonRed
    }
    
    // One animated color feeds the dot, the halo and the label, so all three change together.
    val animatedColor by animateColorAsState(
        targetValue = color,
        animationSpec = tween(300),
        label = "statusColor"
    )
    
    // In the dot, drawBehind paints the 40% alpha halo before background fills the circle, so the
    // halo sits beneath it; on the 12.dp box the radius is 6.dp + 4.dp = 10.dp, which reaches past
    // the box.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Status dot
        Box(
            modifier = Modifier
                .size(12.dp)
                .drawBehind {
                    // Glow effect
                    drawCircle(
                        color = animatedColor.copy(alpha = 0.4f),
                        radius = size.minDimension / 2 + 4.dp.toPx()
                    )
                }
                .background(animatedColor, CircleShape)
        )
        
        // Text
        if (text != null) {
            Text(
                text = text,
                color = animatedColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
fun StatusDot(
    active: Boolean,
    modifier: Modifier = Modifier,
    activeColor: Color = neonGreen,
    inactiveColor: Color = statusOffline
) {
    // Uses the same 300 ms fade, but the dot is 8.dp with no halo or label, and callers may
    // replace both colors.
    val color by animateColorAsState(
        targetValue = if (active) activeColor else inactiveColor,
        animationSpec = tween(300),
        label = "dotColor"
    )
    
    Box(
        modifier = modifier
            .size(8.dp)
            .background(color, CircleShape)
    )
}
