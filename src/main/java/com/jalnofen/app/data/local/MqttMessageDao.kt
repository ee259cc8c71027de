/*
 * Room DAO over mqtt_messages that works like the Bluetooth one but is keyed by broker, with Flow
 * reads sorted newest first under a row limit, and suspend inserts and deletes.
 */
package com.jalnofen.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MqttMessageDao {
    @Query("SELECT * FROM mqtt_messages WHERE broker = :broker ORDER BY timestamp DESC LIMIT :limit")
    fun getMessagesByBroker(broker: String, limit: Int = 100): Flow<List<MqttMessageEntity>>

    @Query("SELECT * FROM mqtt_messages ORDER BY timestamp DESC LIMIT :limit")
    fun getAllMessages(limit: Int = 500): Flow<List<MqttMessageEntity>>

    /**
     * topicPattern goes straight into SQL LIKE, so the caller supplies wildcards: 'sensors/%'
     * matches 'sensors/temp'. Without %, it matches only the same topic, except that _ matches any
     * single character and SQLite compares ASCII letters case-insensitively.
     */
    @Query("SELECT * FROM mqtt_messages WHERE topic LIKE :topicPattern ORDER BY timestamp DESC LIMIT :limit")
    fun getMessagesByTopic(topicPattern: String, limit: Int = 100): Flow<List<MqttMessageEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: MqttMessageEntity): Long

    @Query("DELETE FROM mqtt_messages WHERE broker = :broker")
    suspend fun deleteByBroker(broker: String)

    /**
     * The comparison is strict: messages stamped exactly at the cutoff survive.
     */
    @Query("DELETE FROM mqtt_messages WHERE timestamp < :timestamp")
    suspend fun deleteOlderThan(timestamp: Long)

    @Query("DELETE FROM mqtt_messages")
    suspend fun deleteAll()
}
