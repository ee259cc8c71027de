/*
 * Represents a link as disconnected, connecting, connected to a named broker, or failed with a
 * message.
 */
package com.jalnofen.app.feature.mqtt

/**
 * MQTT connection state
 */
sealed class MqttConnectionState {
    object Disconnected : MqttConnectionState()
    object Connecting : MqttConnectionState()
    data class Connected(val broker: String) : MqttConnectionState()
    data class Error(val message: String) : MqttConnectionState()
}
