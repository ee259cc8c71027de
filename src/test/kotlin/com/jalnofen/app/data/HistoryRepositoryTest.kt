/*
 * Runs HistoryRepository on the Room database and DAOs that DatabaseModule provides, so the real
 * queries run. Each test writes through the repository, takes the first emission of a query Flow
 * with first(), then clears or deletes and reads again; runBlocking keeps every step in order.
 */
package com.jalnofen.app.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.data.local.AppDatabase
import com.jalnofen.app.data.repository.HistoryRepository
import com.jalnofen.app.di.DatabaseModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** HistoryRepository over the DAOs of the database that DatabaseModule builds. */
@RunWith(AndroidJUnit4::class)
class HistoryRepositoryTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own database object, closed
     * by close() afterwards.
     */
    private val database: AppDatabase = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())
    private val repository = HistoryRepository(
        DatabaseModule.provideBluetoothMessageDao(database),
        DatabaseModule.provideMqttMessageDao(database),
        DatabaseModule.provideSavedDeviceDao(database),
        DatabaseModule.provideQuickCommandDao(database)
    )

    @After
    fun close() = database.close()

    @Test
    fun bluetoothMessagesPerDeviceAndForAll() = runBlocking {
        repository.saveBluetoothMessage("AA:BB", "HC-05", byteArrayOf(0x41), isOutgoing = true)
        // No name given: the stored row keeps null, as the assertion on the incoming message
        // shows.
        repository.saveBluetoothMessage("AA:BB", null, byteArrayOf(0x42), isOutgoing = false)
        repository.saveBluetoothMessage("CC:DD", "ESP32", byteArrayOf(0x43), isOutgoing = false)
        val device = repository.getBluetoothMessagesByDevice("AA:BB").first()
        assertEquals(2, device.size)
        assertNull(device.single { !it.isOutgoing }.deviceName)
        assertEquals(3, repository.getAllBluetoothMessages().first().size)
        // limit caps the rows: three stored, one returned.
        assertEquals(1, repository.getAllBluetoothMessages(limit = 1).first().size)

        // With an address only that device's rows go; with no argument every row goes.
        repository.clearBluetoothMessages("AA:BB")
        assertEquals(listOf("CC:DD"), repository.getAllBluetoothMessages().first().map { it.deviceAddress })
        repository.clearBluetoothMessages()
        assertTrue(repository.getAllBluetoothMessages().first().isEmpty())
    }

    @Test
    fun mqttMessagesByBrokerAndTopicSubstring() = runBlocking {
        repository.saveMqttMessage("tcp://a:1883", "home/kitchen/temp", "21", 0, isOutgoing = false)
        repository.saveMqttMessage("tcp://a:1883", "home/hall/light", "on", 1, isOutgoing = true)
        repository.saveMqttMessage("tcp://b:1883", "lab/temp", "30", 2, isOutgoing = false)
        assertEquals(2, repository.getMqttMessagesByBroker("tcp://a:1883").first().size)
        // The topic query matches a substring anywhere and ignores the broker: both topics
        // containing temp return, the hall light does not.
        assertEquals(setOf("home/kitchen/temp", "lab/temp"), repository.getMqttMessagesByTopic("temp").first().map { it.topic }.toSet())
        // Clearing by broker leaves the other broker's message.
        repository.clearMqttMessages("tcp://a:1883")
        assertEquals(listOf("lab/temp"), repository.getAllMqttMessages().first().map { it.topic })
        repository.clearMqttMessages()
        assertTrue(repository.getAllMqttMessages().first().isEmpty())
    }

    @Test
    fun savedDevicesSaveUpdateAndRemove() = runBlocking {
        repository.saveDevice("AA:BB", "HC-05", "HC05")
        repository.saveDevice("CC:DD", "HM-10", "HM10")
        // The pause makes the update's time strictly later than the second save; the expected
        // order puts the most recently connected device first.
        Thread.sleep(5)
        repository.updateDeviceLastConnected("AA:BB")
        assertEquals(listOf("AA:BB", "CC:DD"), repository.getSavedDevices().first().map { it.address })
        // Saving a known address again changes the name the list returns for it.
        repository.saveDevice("AA:BB", "HC-05 renamed", "HC05")
        assertEquals("HC-05 renamed", repository.getSavedDevices().first().first { it.address == "AA:BB" }.name)
        repository.removeDevice("AA:BB")
        assertEquals(listOf("CC:DD"), repository.getSavedDevices().first().map { it.address })
    }

    @Test
    fun quickCommandsByCategory() = runBlocking {
        repository.saveQuickCommand("Version", "AT+VERSION")
        // The returned command is what deleteQuickCommand takes below; the first and third saves
        // omit category and land in bluetooth, as the query shows.
        val ping = repository.saveQuickCommand("Ping", "0x01 0x02", isHex = true, category = "mqtt")
        repository.saveQuickCommand("At", "AT")
        // Names come back sorted: At before Version, though Version was saved first.
        assertEquals(listOf("At", "Version"), repository.getQuickCommands("bluetooth").first().map { it.name })
        assertTrue(repository.getQuickCommands("mqtt").first().single().isHex)
        repository.deleteQuickCommand(ping)
        assertTrue(repository.getQuickCommands("mqtt").first().isEmpty())
        // The mqtt command is already deleted, so clearing bluetooth empties the table.
        repository.clearQuickCommands("bluetooth")
        assertTrue(repository.getAllQuickCommands().first().isEmpty())
    }

    @Test
    fun cleanupRemovesOnlyOldMessages() = runBlocking {
        // Eight days before now, in milliseconds; cleanup must drop these rows and keep the ones
        // just saved, so its cutoff lies between.
        val old = System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L
        // Inserted through the DAO so the entity carries the old timestamp directly.
        DatabaseModule.provideBluetoothMessageDao(database).insert(
            com.jalnofen.app.data.local.BluetoothMessageEntity(deviceAddress = "AA:BB", deviceName = "x", data = byteArrayOf(1), isOutgoing = false, timestamp = old)
        )
        DatabaseModule.provideMqttMessageDao(database).insert(
            com.jalnofen.app.data.local.MqttMessageEntity(broker = "b", topic = "t", payload = "old", qos = 0, isOutgoing = false, timestamp = old)
        )
        repository.saveBluetoothMessage("AA:BB", "x", byteArrayOf(2), isOutgoing = false)
        repository.saveMqttMessage("b", "t", "new", 0, isOutgoing = false)
        repository.clearOldBluetoothMessages()
        repository.clearOldMqttMessages()
        // Only the rows saved just now remain, told apart by their byte and payload.
        assertEquals(listOf(2.toByte()), repository.getAllBluetoothMessages().first().map { it.data.single() })
        assertEquals(listOf("new"), repository.getAllMqttMessages().first().map { it.payload })
    }
}
