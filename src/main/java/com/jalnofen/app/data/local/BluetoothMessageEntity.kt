/*
 * Maps one stored Bluetooth message per row, with its raw bytes, its direction and a timestamp
 * that defaults to the moment the object is created.
 */
package com.jalnofen.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room entity for persisting Bluetooth Classic messages.
 * Stores messages per device for session persistence.
 */
@Entity(
    tableName = "bluetooth_messages",
    indices = [Index(value = ["deviceAddress", "timestamp"])]
)
data class BluetoothMessageEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val deviceAddress: String,
    val deviceName: String?,
    val data: ByteArray,
    val isOutgoing: Boolean,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Equality and hash use only id, because the generated data-class versions would compare the
     * ByteArray by reference; as a result, two unsaved rows, both with id 0, compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BluetoothMessageEntity
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()
}
