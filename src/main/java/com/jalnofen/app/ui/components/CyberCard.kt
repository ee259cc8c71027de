/*
 * Draws cards on a dark surface with a tinted border, in two forms: an animated one that lays a
 * radial glow over its content, and a static one with only the border. Both wrap the caller's
 * content in a column with 16dp padding. Alpha parameters set how strong the glow and border are.
 */
package com.jalnofen.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.cyberShapes

/**
 * CyberCard - 带霓虹光晕的卡片
 * 支持颜色变体和光晕动画
 */
@Composable
fun CyberCard(
    modifier: Modifier = Modifier,
    color: Color = neonCyan,
    glowAlpha: Float = 0.3f,
    elevation: Dp = 8.dp,
    borderWidth: Dp = 1.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Animated glow intensity
    val animatedGlow by animateFloatAsState(
        targetValue = glowAlpha,
        animationSpec = tween(durationMillis = 300),
        label = "glow"
    )

    // The overlay follows animatedGlow, so changing glowAlpha from 0.3 to 0.6 ramps the centre
    // stop over 300 ms while the middle stop moves from 0.15 to 0.3.
    Card(
        // Inner glow gradient drawn over the card's opaque container, screened so the content
        // stays readable
        modifier = modifier.drawWithContent {
            // Content is drawn first so the gradient lands on top of it.
            drawContent()
            // The radius equals the longer side. On a 300x100 px card the transparent end lies 300
            // px from the centre, beyond every corner (about 158 px away), so the whole card keeps
            // some tint.
            val gradientBrush = Brush.radialGradient(
                colors = listOf(
                    color.copy(alpha = animatedGlow),
                    color.copy(alpha = animatedGlow * 0.5f),
                    Color.Transparent
                ),
                center = Offset(size.width / 2, size.height / 2),
                radius = maxOf(size.width, size.height)
            )
            // The 12dp corner radius is set here rather than read from the card's shape.
            drawRoundRect(
                brush = gradientBrush,
                cornerRadius = CornerRadius(12.dp.toPx()),
                blendMode = BlendMode.Screen
            )
        },
        shape = cyberShapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = darkSurface
        ),
        border = BorderStroke(borderWidth, color.copy(alpha = 0.5f)),
        onClick = onClick ?: {}
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            content = content
        )
    }
}

/**
 * CyberCard 的静态版本，无动画
 */
@Composable
fun CyberCardStatic(
    modifier: Modifier = Modifier,
    color: Color = neonCyan,
    alpha: Float = 0.2f,
    content: @Composable ColumnScope.() -> Unit
) {
    // This variant has no glow overlay and no click handler, and alpha only tints the 1dp border.
    Card(
        modifier = modifier,
        shape = cyberShapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = darkSurface
        ),
        border = BorderStroke(1.dp, color.copy(alpha = alpha)),
        content = {
            Column(
                modifier = Modifier.padding(16.dp),
                content = content
            )
        }
    )
}
