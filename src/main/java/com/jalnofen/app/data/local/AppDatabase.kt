/*
 * Room database that holds the four tables and exposes one DAO for each; Room generates the
 * implementation.
 */
package com.jalnofen.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * With exportSchema off, no schema file is written, and any change to an entity needs this version
 * raised.
 */
@Database(
    entities = [SavedDeviceEntity::class, QuickCommandEntity::class, BluetoothMessageEntity::class, MqttMessageEntity::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun savedDeviceDao(): SavedDeviceDao
    abstract fun quickCommandDao(): QuickCommandDao
    abstract fun bluetoothMessageDao(): BluetoothMessageDao
    abstract fun mqttMessageDao(): MqttMessageDao
}
