/*
 * Room DAO for bluetooth_messages: reads return Flows that emit again whenever the table changes,
 * newest first and capped by a limit, while writes are suspend calls that insert rows or prune
 * them by device, by age or all at once.
 */
package com.jalnofen.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BluetoothMessageDao {
    /**
     * DESC together with LIMIT keeps only the newest rows, for example 100 of a device's 250
     * messages.
     */
    @Query("SELECT * FROM bluetooth_messages WHERE deviceAddress = :address ORDER BY timestamp DESC LIMIT :limit")
    fun getMessagesByDevice(address: String, limit: Int = 100): Flow<List<BluetoothMessageEntity>>

    @Query("SELECT * FROM bluetooth_messages ORDER BY timestamp DESC LIMIT :limit")
    fun getAllMessages(limit: Int = 500): Flow<List<BluetoothMessageEntity>>

    /**
     * REPLACE only applies when id is nonzero; with id 0, Room generates the key and returns the
     * new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: BluetoothMessageEntity): Long

    @Query("DELETE FROM bluetooth_messages WHERE deviceAddress = :address")
    suspend fun deleteByDevice(address: String)

    /**
     * The comparison is strict, so rows stamped exactly at the cutoff are kept.
     */
    @Query("DELETE FROM bluetooth_messages WHERE timestamp < :timestamp")
    suspend fun deleteOlderThan(timestamp: Long)

    @Query("DELETE FROM bluetooth_messages")
    suspend fun deleteAll()
}
