/*
 * Draws the MQTT connection card: a status header with broker, client ID and buttons, and below it
 * an optional settings panel. Every recomposition reads connectionState and config, so state
 * changes from the view model redraw the icon, text and buttons. User actions go back only through
 * viewModel.connect, disconnect and updateConfig. showConnectionSettings belongs to the caller;
 * this code flips it and reads it to decide whether the panel is composed.
 */
package com.jalnofen.app.ui.screens.mqtt

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jalnofen.app.feature.mqtt.MqttConfig
import com.jalnofen.app.feature.mqtt.MqttConnectionState
import com.jalnofen.app.feature.mqtt.MqttViewModel
import com.jalnofen.app.ui.components.NeonButton
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.neonRed
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import com.jalnofen.app.ui.theme.textSecondary

// Connection card content: broker status, connect/settings buttons and the optional settings panel.
@Composable
internal fun ColumnScope.MqttConnectionCardContent(
    viewModel: MqttViewModel,
    connectionState: State<MqttConnectionState>,
    config: State<MqttConfig>,
    showConnectionSettings: MutableState<Boolean>
) {
    Column {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The scale eases over 500 ms toward 1.2 while Connecting and back to 1 in every
                // other state; the target changes only on a state switch, so the icon grows once
                // rather than pulsing.
                val iconScale by animateFloatAsState(
                    targetValue = if (connectionState.value is MqttConnectionState.Connecting) 1.2f else 1f,
                    animationSpec = tween(500),
                    label = "iconScale"
                )
                // Only Connected gets the cloud icon, while Connecting and Error keep the
                // crossed-out icon and differ only by tint; any other state falls back to the
                // muted tint.
                Icon(
                    imageVector = if (connectionState.value is MqttConnectionState.Connected) Icons.Default.Cloud else Icons.Default.CloudOff,
                    contentDescription = null,
                    modifier = Modifier.scale(iconScale),
                    tint = when (connectionState.value) {
                        is MqttConnectionState.Connected -> neonGreen
                        is MqttConnectionState.Connecting -> neonOrange
                        is MqttConnectionState.Error -> neonRed
                        else -> textMuted
                    }
                )
                Column {
                    // Shows the broker reported by a Connected state, otherwise the configured
                    // broker; the fixed 180 dp width with a single ellipsized line keeps long
                    // broker addresses from crowding the buttons.
                    Text(
                        text = (connectionState.value as? MqttConnectionState.Connected)?.broker ?: config.value.broker,
                        style = MaterialTheme.typography.bodyMedium,
                        color = textPrimary,
                        modifier = Modifier.width(180.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // take(20) keeps at most the first 20 characters, so a 30-character ID shows
                    // its first 20 followed by the literal dots.
                    Text(text = "Client: ${config.value.clientId.take(20)}...", style = MaterialTheme.typography.labelSmall, color = textMuted)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Flips the caller-owned flag, which makes the panel below appear or vanish on the
                // next recomposition.
                NeonButton(text = "设置", onClick = { showConnectionSettings.value = !showConnectionSettings.value }, color = textSecondary)
                // Label, click action and colour all branch on the same state: Connected and
                // Connecting both call disconnect, so a pending attempt can be abandoned, and
                // every other state calls connect.
                NeonButton(
                    text = when (connectionState.value) { is MqttConnectionState.Connected -> "断开"; is MqttConnectionState.Connecting -> "取消"; else -> "连接" },
                    onClick = {
                        when (connectionState.value) {
                            is MqttConnectionState.Connected, is MqttConnectionState.Connecting -> viewModel.disconnect()
                            else -> viewModel.connect()
                        }
                    },
                    color = when (connectionState.value) { is MqttConnectionState.Connected -> neonOrange; is MqttConnectionState.Connecting -> neonRed; else -> neonGreen }
                )
            }
        }
        // The spacer sits inside the condition, so the gap exists only while the panel is shown.
        if (showConnectionSettings.value) {
            Spacer(modifier = Modifier.height(12.dp))
            // Arguments are positional, so their order must match ConnectionSettings: config,
            // broker list, then the broker, client ID and username handlers; each handler passes
            // just its one field to updateConfig by name.
            ConnectionSettings(
                config.value,
                viewModel.commonBrokers,
                { broker -> viewModel.updateConfig(broker = broker) },
                { clientId -> viewModel.updateConfig(clientId = clientId) },
                { username -> viewModel.updateConfig(username = username) }
            )
        }
    }
}
