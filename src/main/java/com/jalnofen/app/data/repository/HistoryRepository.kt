/*
 * Wraps four Room DAOs behind one injected singleton, so callers can save, read and prune
 * Bluetooth and MQTT message history, saved devices and quick commands. Reads hand back the DAO
 * Flows directly, with a default row limit for message history. Writes are suspend calls that
 * build the entity here and pass it to the DAO. Clear methods take an optional filter, and passing
 * null widens the scope of the delete.
 */
package com.jalnofen.app.data.repository

import com.jalnofen.app.data.local.BluetoothMessageDao
import com.jalnofen.app.data.local.BluetoothMessageEntity
import com.jalnofen.app.data.local.MqttMessageDao
import com.jalnofen.app.data.local.MqttMessageEntity
import com.jalnofen.app.data.local.QuickCommandDao
import com.jalnofen.app.data.local.QuickCommandEntity
import com.jalnofen.app.data.local.SavedDeviceDao
import com.jalnofen.app.data.local.SavedDeviceEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class HistoryRepository @Inject constructor(
    private val bluetoothMessageDao: BluetoothMessageDao,
    private val mqttMessageDao: MqttMessageDao,
    private val savedDeviceDao: SavedDeviceDao,
    private val quickCommandDao: QuickCommandDao
) {
    // ==================== Bluetooth Messages ====================

    fun getBluetoothMessagesByDevice(address: String, limit: Int = 100): Flow<List<BluetoothMessageEntity>> =
        bluetoothMessageDao.getMessagesByDevice(address, limit)

    /**
     * History across all devices is capped at 500 rows by default, against 100 for a single
     * device.
     */
    fun getAllBluetoothMessages(limit: Int = 500): Flow<List<BluetoothMessageEntity>> =
        bluetoothMessageDao.getAllMessages(limit)

    suspend fun saveBluetoothMessage(
        deviceAddress: String,
        deviceName: String?,
        data: ByteArray,
        isOutgoing: Boolean
    ): Long {
        // Returns the Long that the DAO insert yields. Only the address, name, payload and
        // direction are set here, so any other column takes its value from the entity's defaults.
        return bluetoothMessageDao.insert(
            BluetoothMessageEntity(
                deviceAddress = deviceAddress,
                deviceName = deviceName,
                data = data,
                isOutgoing = isOutgoing
            )
        )
    }

    /**
     * A null address deletes the messages of every device, not only rows whose address is missing.
     */
    suspend fun clearBluetoothMessages(deviceAddress: String? = null) {
        if (deviceAddress != null) {
            bluetoothMessageDao.deleteByDevice(deviceAddress)
        } else {
            bluetoothMessageDao.deleteAll()
        }
    }

    suspend fun clearOldBluetoothMessages(daysOld: Int = 7) {
        // The 1000L factor makes the final multiply Long. For example, daysOld 7 gives 604800
        // seconds, times 1000L is 604800000 ms, so the cutoff is one week before now.
        val cutoff = System.currentTimeMillis() - (daysOld * 24 * 60 * 60 * 1000L)
        bluetoothMessageDao.deleteOlderThan(cutoff)
    }

    // ==================== MQTT Messages ====================

    fun getMqttMessagesByBroker(broker: String, limit: Int = 100): Flow<List<MqttMessageEntity>> =
        mqttMessageDao.getMessagesByBroker(broker, limit)

    /**
     * The topic is wrapped in % wildcards, the SQL LIKE pattern for a substring, so "temp" becomes
     * "%temp%".
     */
    fun getMqttMessagesByTopic(topic: String, limit: Int = 100): Flow<List<MqttMessageEntity>> =
        mqttMessageDao.getMessagesByTopic("%$topic%", limit)

    fun getAllMqttMessages(limit: Int = 500): Flow<List<MqttMessageEntity>> =
        mqttMessageDao.getAllMessages(limit)

    suspend fun saveMqttMessage(
        broker: String,
        topic: String,
        payload: String,
        qos: Int,
        isOutgoing: Boolean
    ): Long {
        return mqttMessageDao.insert(
            com.jalnofen.app.data.local.MqttMessageEntity(
                broker = broker,
                topic = topic,
                payload = payload,
                qos = qos,
                isOutgoing = isOutgoing
            )
        )
    }

    suspend fun clearMqttMessages(broker: String? = null) {
        if (broker != null) {
            mqttMessageDao.deleteByBroker(broker)
        } else {
            mqttMessageDao.deleteAll()
        }
    }

    suspend fun clearOldMqttMessages(daysOld: Int = 7) {
        val cutoff = System.currentTimeMillis() - (daysOld * 24 * 60 * 60 * 1000L)
        mqttMessageDao.deleteOlderThan(cutoff)
    }

    // ==================== Saved Devices ====================

    fun getSavedDevices(): Flow<List<SavedDeviceEntity>> =
        savedDeviceDao.getAllDevices()

    /**
     * Relies on the DAO's REPLACE strategy. Saving a known address overwrites its name and type
     * and resets lastConnected to the entity default of now.
     */
    suspend fun saveDevice(address: String, name: String, deviceType: String) {
        savedDeviceDao.insert(
            SavedDeviceEntity(
                address = address,
                name = name,
                deviceType = deviceType
            )
        )
    }

    /**
     * Only changes lastConnected on an existing row and never creates one, so the device must
     * already be saved.
     */
    suspend fun updateDeviceLastConnected(address: String) {
        savedDeviceDao.updateLastConnected(address)
    }

    suspend fun removeDevice(address: String) {
        savedDeviceDao.delete(address)
    }

    // ==================== Quick Commands ====================

    fun getQuickCommands(category: String): Flow<List<QuickCommandEntity>> =
        quickCommandDao.getCommandsByCategory(category)

    fun getAllQuickCommands(): Flow<List<QuickCommandEntity>> =
        quickCommandDao.getAllCommands()

    suspend fun saveQuickCommand(
        name: String,
        command: String,
        isHex: Boolean = false,
        appendNewline: Boolean = true,
        category: String = "bluetooth"
    ): Long {
        // By default the command is stored as plain text, with a newline appended, under the
        // "bluetooth" category.
        return quickCommandDao.insert(
            QuickCommandEntity(
                name = name,
                command = command,
                isHex = isHex,
                appendNewline = appendNewline,
                category = category
            )
        )
    }

    suspend fun deleteQuickCommand(id: Long) {
        quickCommandDao.delete(id)
    }

    /**
     * Only a non-null category deletes anything. Null leaves every quick command in place.
     */
    suspend fun clearQuickCommands(category: String? = null) {
        if (category != null) {
            quickCommandDao.deleteByCategory(category)
        }
    }
}
