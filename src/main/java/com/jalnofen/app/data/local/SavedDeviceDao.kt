/*
 * Room data access for saved devices keyed by address. getAllDevices emits the whole table, newest
 * connection first, and emits again whenever the table changes. insert replaces any existing row
 * that has the same address instead of failing.
 */
package com.jalnofen.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

// Saved Device DAO
@Dao
interface SavedDeviceDao {
    @Query("SELECT * FROM saved_devices ORDER BY lastConnected DESC")
    fun getAllDevices(): Flow<List<SavedDeviceEntity>>

    @Query("SELECT * FROM saved_devices WHERE address = :address")
    suspend fun getDevice(address: String): SavedDeviceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(device: SavedDeviceEntity)

    @Query("DELETE FROM saved_devices WHERE address = :address")
    suspend fun delete(address: String)

    /**
     * The timestamp defaults to the current time. An address with no saved row updates nothing.
     */
    @Query("UPDATE saved_devices SET lastConnected = :timestamp WHERE address = :address")
    suspend fun updateLastConnected(address: String, timestamp: Long = System.currentTimeMillis())
}
