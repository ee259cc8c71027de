package com.jalnofen.app.feature.mqtt

/**
 * MQTT connection config
 */
data class MqttConfig(
    val broker: String = "tcp://broker.emqx.io:1883",
    val clientId: String = "DeviceClient_" + System.currentTimeMillis(),
    val username: String = "",
    val password: String = "",
    val cleanSession: Boolean = true,
    val keepAlive: Int = 60,
    val autoReconnect: Boolean = true
)
