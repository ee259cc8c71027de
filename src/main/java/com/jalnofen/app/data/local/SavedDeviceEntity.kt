package com.jalnofen.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// Saved device
@Entity(tableName = "saved_devices")
data class SavedDeviceEntity(
    @PrimaryKey val address: String,
    val name: String,
    val deviceType: String,
    val lastConnected: Long = System.currentTimeMillis()
)
