/*
 * Renders BluetoothScreen on a host activity with a view model built from the generated factories,
 * over Robolectric's adapter shadow seeded with one bonded classic and one LE device. Tests tap
 * the UI, then play the remote side: feeding the classic socket's input, firing GATT callbacks, or
 * reading the socket's output sink. connectClassic must run before the socket helpers, and every
 * sink read consumes bytes, so a later read sees only what was written after it.
 */
package com.jalnofen.app.ui.screens.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.feature.bluetooth.BluetoothService
import com.jalnofen.app.feature.bluetooth.BluetoothService_Factory
import com.jalnofen.app.feature.bluetooth.BluetoothViewModel
import com.jalnofen.app.feature.bluetooth.BluetoothViewModel_Factory
import com.jalnofen.app.await
import com.jalnofen.app.button
import com.jalnofen.app.hostChain
import com.jalnofen.app.hostRule
import com.jalnofen.app.shows
import com.jalnofen.app.showsNot
import javax.inject.Provider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * BluetoothScreen over the view model the committed factories build; Robolectric's Bluetooth
 * shadows play the adapter and the serial modules.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h3000dp")
class BluetoothScreenTest {
    private val compose = hostRule()

    @get:Rule
    val chain = hostChain(compose)

    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val adapter = application.getSystemService(BluetoothManager::class.java)!!.adapter
    private val hc05 = adapter.getRemoteDevice("00:11:22:33:44:55").also { shadowOf(it).setName("HC-05") }
    private val hm10 = adapter.getRemoteDevice("66:77:88:99:AA:BB").also {
        shadowOf(it).setName("HM-10")
        // Marked LE so it appears under BLE; a device with no type set is listed as CLASSIC, as
        // the scan test shows.
        shadowOf(it).setType(BluetoothDevice.DEVICE_TYPE_LE)
    }
    private lateinit var viewModel: BluetoothViewModel

    @Before
    fun setUp() {
        // Grants and the enabled adapter are set before the view model and screen exist; tests
        // needing otherwise change them before their first tap.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(hc05, hm10))
        // Built from the generated factories without Hilt; the Provider hands the service the
        // application context.
        viewModel = BluetoothViewModel_Factory.create(BluetoothService_Factory.create(Provider { application })).get()
        compose.setContent { BluetoothScreen(viewModel) }
    }

    /**
     * Taps through the device list to the classic device and waits for its connected status. It
     * then asks the device for an RFCOMM socket on the SPP UUID; the tests rely on Robolectric
     * handing back the socket the app opened, so its streams are the app's.
     */
    private fun connectClassic(): BluetoothSocket {
        compose.button("连接").performClick()
        compose.button("HC-05").performClick()
        compose.await("已连接: HC-05")
        return hc05.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID)
    }

    /** What the app wrote to the module since the last call. */
    private fun BluetoothSocket.written(count: Int): ByteArray {
        val sink = shadowOf(this).outputStreamSink
        // Waits for at least count bytes, then drains everything available, so extra bytes are
        // returned rather than left for the next call.
        compose.waitUntil(10_000) { sink.available() >= count }
        return ByteArray(sink.available()).also { sink.read(it) }
    }

    /** Reads what the app writes until a CR LF ended packet starting with [prefix] has come. */
    private fun BluetoothSocket.packet(prefix: String): String {
        val sink = shadowOf(this).outputStreamSink
        val text = StringBuilder()
        compose.waitUntil(10_000) {
            // Chunks build up across polls; dropLast(1) drops the text after the last CR LF, which
            // is empty or a packet still arriving. Example: 12,5,0,0 then CR LF then 3, splits
            // into the packet 12,5,0,0 and a partial 3, that is dropped.
            if (sink.available() > 0) text.append(String(ByteArray(sink.available()).also { sink.read(it) }))
            text.split("\r\n").dropLast(1).any { it.startsWith(prefix) }
        }
        // Returns the first complete packet with the prefix, CR LF restored; an empty prefix takes
        // the first complete packet, and bytes read past it are lost.
        return text.split("\r\n").dropLast(1).first { it.startsWith(prefix) } + "\r\n"
    }

    private fun BluetoothSocket.nothingWritten() {
        compose.waitForIdle()
        // No event marks the absence of bytes, so the check follows a fixed pause.
        Thread.sleep(200)
        assertEquals(0, shadowOf(this).outputStreamSink.available())
    }

    private fun send(text: String) {
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(text)
        compose.button("发送").performClick()
    }

    @Test
    fun listsPairedDevicesAndScanResults() {
        compose.button("连接").performClick()
        compose.shows("HC-05")
        compose.shows("66:77:88:99:AA:BB")
        compose.button("扫描").performClick()
        // Made only after scanning starts and announced by an ACTION_FOUND broadcast whose RSSI
        // extra is a short, as the platform sends it.
        val found = adapter.getRemoteDevice("12:34:56:78:9A:BC").also { shadowOf(it).setName("ESP32_BLE") }
        application.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, found)
            .putExtra(BluetoothDevice.EXTRA_RSSI, (-60).toShort()))
        shadowOf(Looper.getMainLooper()).idle()
        compose.await("ESP32_BLE")
        compose.shows("-60 dBm · ESP32_BLE · CLASSIC")
        compose.shows("扫描中...")
    }

    @Test
    fun reportsADisabledAdapter() {
        shadowOf(adapter).setEnabled(false)
        compose.button("连接").performClick()
        compose.shows("蓝牙未开启，请先在系统设置中打开蓝牙")
        compose.showsNot("HC-05")
    }

    @Test
    fun asksForMissingPermissions() {
        shadowOf(application).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        compose.button("连接").performClick()
        compose.shows("需要蓝牙权限才能查找和连接设备")
        compose.button("授予权限").performClick()
        // No dialog shows under Robolectric; the request is read from the activity shadow instead.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
    }

    @Test
    fun connectsOverSppAndDisconnects() {
        connectClassic()
        compose.button("断开").performClick()
        compose.await("未连接")
    }

    @Test
    fun connectsOverBleAndReceivesNotifications() {
        compose.button("连接").performClick()
        compose.button("BLE").performClick()
        compose.button("HM-10").performClick()
        compose.waitUntil(10_000) { shadowOf(hm10).bluetoothGatts.isNotEmpty() }
        val gatt: BluetoothGatt = shadowOf(hm10).bluetoothGatts.single()
        // A service and characteristic with the UUIDs the app looks for; the characteristic
        // notifies and takes writes, and carries the client config descriptor used to switch
        // notifications on.
        val service = BluetoothGattService(BluetoothService.BLE_SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val characteristic = BluetoothGattCharacteristic(
            BluetoothService.BLE_SERIAL_CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        characteristic.addDescriptor(BluetoothGattDescriptor(BluetoothService.CLIENT_CONFIG_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(characteristic)
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(hm10).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        compose.await("已连接: HM-10")
        // Calls the app's own callback directly, as a notification from the module would.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, "TEMP=21\r\n".toByteArray())
        compose.await("← TEMP=21", substring = true)
        send("hi")
        // Text sends end with CR LF by default, so hi is written as four bytes.
        compose.waitUntil(10_000) { shadowOf(gatt).latestWrittenBytes?.contentEquals("hi\r\n".toByteArray()) == true }
    }

    @Test
    fun sendsTextAndHexAndRefusesBadHex() {
        val socket = connectClassic()
        send("hello")
        // hello plus CR LF: 5 + 2 = 7 bytes.
        assertEquals("hello\r\n", String(socket.written(7)))
        compose.button("CR LF").performClick()
        send("AT")
        assertEquals("AT", String(socket.written(2)))
        compose.button("HEX发送").performClick()
        // Hex input takes an optional 0x and spaces: two bytes, logged as their text AB.
        send("0x41 42")
        assertArrayEquals(byteArrayOf(0x41, 0x42), socket.written(2))
        compose.await("→ AB", substring = true)
        // G is no hex digit: nothing is written and the history still holds three entries, one per
        // accepted send.
        send("4G")
        socket.nothingWritten()
        assertEquals(3, viewModel.messageHistory.value.size)
    }

    @Test
    fun showsReceivedDataAsTextOrHexWithOrWithoutTime() {
        val socket = connectClassic()
        shadowOf(socket).inputStreamFeeder.apply { write("Hello\r\n".toByteArray()); flush() }
        // By default a bracketed time comes before the arrow; turning timestamps off leaves the
        // line starting at the arrow.
        compose.await("] ← Hello", substring = true)
        compose.button("时间戳").performClick()
        compose.await("← Hello")
        compose.button("HEX显示").performClick()
        // Hex display shows every byte received, CR and LF included as 0D 0A.
        compose.await("← 48 65 6C 6C 6F 0D 0A")
        compose.button("清空").performClick()
        compose.showsNot("← 48 65 6C 6C 6F 0D 0A")
    }

    @Test
    fun quickCommandsExecuteAddRemoveAndBaudRate() {
        val socket = connectClassic()
        compose.button("AT+VERSION").performClick()
        // A preset goes out with CR LF: 10 characters + 2 = 12 bytes.
        assertEquals("AT+VERSION\r\n", String(socket.written(12)))
        compose.button("编辑").performClick()
        compose.onNode(hasSetTextAction() and hasText("命令名称")).performTextReplacement("Reset")
        compose.onNode(hasSetTextAction() and hasText("命令内容")).performTextReplacement("AT+RESET")
        compose.button("添加命令").performClick()
        compose.button("Reset").performClick()
        assertEquals("AT+RESET\r\n", String(socket.written(10)))
        compose.onNodeWithContentDescription("删除 AT+NAME").performClick()
        compose.showsNot("AT+NAME")
        compose.shows("AT+VERSION")
        compose.button("115200").performClick()
        compose.button("发送波特率命令").performClick()
        // The baud command goes out bare, without CR LF: exactly 8 bytes.
        assertEquals("AT+BAUD8", String(socket.written(8)))
    }

    @Test
    fun imageModeShowsAFrameAndCountsIt() {
        val socket = connectClassic()
        compose.button("图像模式").performClick()
        compose.onNode(hasSetTextAction() and hasText("帧尾 (HEX)")).performTextReplacement("55 AA")
        compose.shows("帧数: 0  帧大小: 0 字节")
        val red = byteArrayOf(0x00, 0xF8.toByte())
        // As built here: head AA 55, the values 2 and 2 as little-endian 16-bit pairs, four 2-byte
        // pixels, tail 55 AA; 2 + 4 + 8 + 2 = 16 bytes, the size the counter reports.
        val frame = byteArrayOf(0xAA.toByte(), 0x55, 2, 0, 2, 0) + red + red + red + red + byteArrayOf(0x55, 0xAA.toByte())
        shadowOf(socket).inputStreamFeeder.apply { write(frame); flush() }
        compose.await("帧数: 1  帧大小: 16 字节")
        compose.onNodeWithContentDescription("图像帧 2x2").assertExists()
        assertEquals(android.graphics.Color.RED, viewModel.currentImage.value!!.getPixel(1, 1))
    }

    private fun BluetoothSocket.feed(text: String) = shadowOf(this).inputStreamFeeder.apply { write(text.toByteArray()); flush() }

    @Test
    fun waveformTakesEachSeparatorPausesClearsAndZooms() {
        val socket = connectClassic()
        compose.button("波形").performClick()
        // One line per separator: comma, semicolon, space, tab. The first line has five values,
        // but CH5 never shows, so four channels are kept.
        socket.feed("100,200,150,80,999\r\n10;20;30;40\r\n5 6 7 8\r\n1.9\t2.5\t3\t4\r\n")
        compose.await("点数: 4")
        // CH1 gets 100, 10, 5 and 1.9: mean 116.9 / 4 = 29.2 shown as 29, and 1.9 shown as 1, so
        // values show without their fraction.
        compose.shows("CH1  当前 1  最小 1  最大 100  平均 29")
        compose.shows("CH4  当前 4  最小 4  最大 80  平均 33")
        compose.showsNot("CH5")

        compose.onNodeWithContentDescription("暂停").performClick()
        socket.feed("7,7,7,7\r\n")
        compose.waitForIdle()
        Thread.sleep(200)
        compose.shows("点数: 4")
        compose.onNodeWithContentDescription("继续").performClick()
        socket.feed("9,9,9,9\r\n")
        // The line fed while paused is not added on resume: 4 + 1 = 5.
        compose.await("点数: 5")

        compose.onNodeWithContentDescription("清除").performClick()
        compose.await("点数: 0")
        compose.shows("Y: 0 ~ 100")
        compose.onNodeWithContentDescription("放大").performClick()
        // Around the centre 50, zoom in turns the span of 100 into 80.
        compose.shows("Y: 10 ~ 90")
        compose.onNodeWithContentDescription("缩小").performClick()
        compose.onNodeWithContentDescription("缩小").performClick()
        // Two zoom outs give spans 100 and 125, -12.5 to 112.5, shown as -12 ~ 112.
        compose.shows("Y: -12 ~ 112")
    }

    /** Drags the joystick under the label [stick] up and to the right, then lets go. */
    private fun drag(stick: String) {
        // The stick's centre is taken 74 dp below its label's bottom edge; moving the stick
        // relative to its label breaks this drag.
        val label = compose.onNodeWithText(stick).fetchSemanticsNode().boundsInRoot
        val center = Offset(label.center.x, label.bottom + with(compose.density) { 74.dp.toPx() })
        compose.onRoot().performTouchInput {
            down(center)
            moveTo(center + Offset(20f, -20f))
            moveTo(center + Offset(60f, -60f))
        }
        // Held over a frame, so the moved position is composed before the release re-centres it.
        compose.waitForIdle()
        compose.onRoot().performTouchInput { up() }
    }

    @Test
    fun controllerSendsPacketsOnlyWhileEnabled() {
        val socket = connectClassic()
        compose.button("控制器").performClick()
        drag("左")
        socket.nothingWritten()

        // The send switch is the only toggleable node; a second one would make onNode fail.
        compose.onNode(isToggleable()).performClick()
        drag("左")
        // Up and to the right: both axes positive, the right stick at rest.
        val text = socket.packet("")
        // Left stick X and Y both positive, right stick zero, e.g. 35,42,0,0 with CR LF; up counts
        // as positive Y.
        assertTrue(text, Regex("[1-9]\\d*,[1-9]\\d*,0,0\r\n").matches(text))

        compose.button("HEX").performClick()
        drag("右")
        val hex = socket.packet("AA 55")
        // Matched frame: AA 55, four axis bytes, a 00 byte, a checksum byte, tail 55 AA; each
        // group is read as hex.
        val bytes = Regex("AA 55 (..) (..) (..) (..) 00 (..) 55 AA\r\n").matchEntire(hex)!!.groupValues.drop(1).map { it.toInt(16) }
        assertTrue(hex, bytes[2] in 1..100 && bytes[3] in 1..100)
        // The checksum is the low byte of the four axis bytes' sum: 0, 0, 40, 40 give 80.
        assertEquals(bytes.take(4).sum() and 0xFF, bytes[4])
    }
}
