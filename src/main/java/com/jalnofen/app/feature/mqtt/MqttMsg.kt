package com.jalnofen.app.feature.mqtt

/**
 * MQTT message
 */
data class MqttMsg(
    val id: Long = System.currentTimeMillis(),
    val topic: String,
    val payload: String,
    val qos: Int,
    val isOutgoing: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
