package com.jalnofen.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room entity for persisting MQTT messages (published and received).
 * Keeps a log of message history that survives app restarts.
 */
@Entity(
    tableName = "mqtt_messages",
    indices = [Index(value = ["broker", "topic", "timestamp"])]
)
/**
 * No custom equals is needed because every field is a primitive or String, so data-class equality
 * compares content. The timestamp defaults to creation time in epoch milliseconds.
 */
data class MqttMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val broker: String,  // Broker URL for context
    val topic: String,
    val payload: String,
    val qos: Int,
    val isOutgoing: Boolean,  // true = published by us, false = received from broker
    val timestamp: Long = System.currentTimeMillis()
)
