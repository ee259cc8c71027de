/*
 * Finds Bluetooth devices and keeps one serial link open to one of them. Paired devices come from
 * the adapter's bonded list; discovered ones come from a broadcast receiver that startDiscovery
 * registers and stopDiscovery removes. connect stops discovery, tears down any old link, then
 * opens either an RFCOMM socket read by a coroutine on the IO scope or a GATT connection whose
 * callback subscribes to the serial characteristic. Incoming chunks reach both shared flows
 * through deliver, and send writes to whichever link is set. closeLink alone resets the link
 * fields and leaves state changes to its callers.
 */
package com.jalnofen.app.feature.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serial link to a Bluetooth module: classic SPP over RFCOMM, or BLE through the module's serial
 * GATT characteristic. What arrives goes out both as [SerialMessage]s and as raw bytes.
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
class BluetoothService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * This is null when the device has no Bluetooth manager or adapter. Each entry point checks
     * it, then either returns or reports Disabled.
     */
    private val adapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Only cleanup cancels it, and
     * that is for good.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _connectionState = MutableStateFlow<BluetoothConnectionState>(BluetoothConnectionState.Disconnected)
    val connectionState: StateFlow<BluetoothConnectionState> = _connectionState.asStateFlow()

    private val _pairedDevices = MutableStateFlow<List<BluetoothDeviceInfo>>(emptyList())
    val pairedDevices: StateFlow<List<BluetoothDeviceInfo>> = _pairedDevices.asStateFlow()

    private val _discoveredDevices = MutableStateFlow<List<BluetoothDeviceInfo>>(emptyList())
    val discoveredDevices: StateFlow<List<BluetoothDeviceInfo>> = _discoveredDevices.asStateFlow()

    /**
     * There is no replay, so chunks emitted while nobody collects are dropped. Once 256 chunks
     * wait on a slow collector, tryEmit fails and that chunk is lost for this flow.
     */
    private val _receivedData = MutableSharedFlow<SerialMessage>(extraBufferCapacity = 256)
    val receivedData: SharedFlow<SerialMessage> = _receivedData.asSharedFlow()

    private val _rawBytesReceived = MutableSharedFlow<ByteArray>(extraBufferCapacity = 256)
    val rawBytesReceived: SharedFlow<ByteArray> = _rawBytesReceived.asSharedFlow()

    private var socket: BluetoothSocket? = null
    private var outputStream: OutputStream? = null
    private var readerJob: Job? = null
    private var gatt: BluetoothGatt? = null
    private var serialCharacteristic: BluetoothGattCharacteristic? = null
    private var discoveryReceiver: BroadcastReceiver? = null

    /**
     * On API 31 (S) and later the runtime scan and connect permissions are asked for; older
     * versions get the legacy pair plus fine location.
     */
    fun getRequiredPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
        }

    fun hasBluetoothScanPermission(): Boolean =
        granted(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_SCAN else Manifest.permission.ACCESS_FINE_LOCATION)

    fun hasBluetoothConnectPermission(): Boolean =
        granted(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH)

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    fun loadPairedDevices() {
        if (!isBluetoothEnabled()) {
            _connectionState.value = BluetoothConnectionState.Disabled
            return
        }
        if (!hasBluetoothConnectPermission()) return
        _pairedDevices.value = adapter?.bondedDevices.orEmpty().map { it.toInfo(isPaired = true, rssi = null) }
    }

    fun startDiscovery() {
        val adapter = adapter ?: return
        if (!adapter.isEnabled) {
            _connectionState.value = BluetoothConnectionState.Disabled
            return
        }
        if (!hasBluetoothScanPermission()) return
        // Ending any earlier scan first means only one receiver is ever registered, and the list
        // starts empty.
        stopDiscovery()
        _discoveredDevices.value = emptyList()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        val device = IntentCompat.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java) ?: return
                        // Short.MIN_VALUE is the default when the extra is absent, and that marker
                        // becomes a null rssi.
                        val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
                        val info = device.toInfo(isPaired = device.bondState == BluetoothDevice.BOND_BONDED,
                            rssi = rssi.takeIf { it != Short.MIN_VALUE.toInt() })
                        // Replacing entries by address keeps one entry per device. A device found
                        // again moves to the end with its newer RSSI.
                        _discoveredDevices.value = _discoveredDevices.value.filter { it.address != info.address } + info
                    }
                    // The end of the scan unregisters the receiver from inside its own onReceive
                    // and turns Scanning back to Disconnected.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> stopDiscovery()
                }
            }
        }
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND).apply { addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        discoveryReceiver = receiver
        // A scan started while connected leaves Connected in place, so the link's status stays
        // visible.
        if (_connectionState.value !is BluetoothConnectionState.Connected) {
            _connectionState.value = BluetoothConnectionState.Scanning
        }
        adapter.startDiscovery()
    }

    fun stopDiscovery() {
        // The field is cleared after unregistering, so a repeated call leaves the receiver alone.
        // State changes only from Scanning, so Connected, Disabled or Error survive.
        discoveryReceiver?.let { context.unregisterReceiver(it) }
        discoveryReceiver = null
        if (hasBluetoothScanPermission()) adapter?.cancelDiscovery()
        if (_connectionState.value is BluetoothConnectionState.Scanning) {
            _connectionState.value = BluetoothConnectionState.Disconnected
        }
    }

    /**
     * Discovery is stopped and the old link closed before the device is looked up, so at most one
     * link exists. The address must be a valid hardware address, or getRemoteDevice throws.
     */
    suspend fun connect(address: String, transportType: BluetoothTransportType) {
        val adapter = adapter
        if (adapter == null || !adapter.isEnabled) {
            _connectionState.value = BluetoothConnectionState.Disabled
            return
        }
        stopDiscovery()
        disconnect()
        val device = adapter.getRemoteDevice(address)
        val name = device.name ?: address
        _connectionState.value = BluetoothConnectionState.Connecting(name)
        when (transportType) {
            BluetoothTransportType.CLASSIC -> connectClassic(device, name)
            BluetoothTransportType.BLE -> {
                // connectGatt returns at once. Connected is set later by the callback, once the
                // serial characteristic is found.
                gatt = device.connectGatt(context, false, gattCallback(device, name), BluetoothDevice.TRANSPORT_LE)
            }
        }
    }

    /**
     * This runs on IO because socket.connect blocks until the link is up or fails.
     */
    private suspend fun connectClassic(device: BluetoothDevice, name: String) = withContext(Dispatchers.IO) {
        try {
            val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket.connect()
            this@BluetoothService.socket = socket
            outputStream = socket.outputStream
            _connectionState.value = BluetoothConnectionState.Connected(name, device.address, BluetoothTransportType.CLASSIC)
            startReader(socket.inputStream)
        } catch (e: IOException) {
            // closeLink does not touch the state, so the Error set next is what collectors see.
            closeLink()
            _connectionState.value = BluetoothConnectionState.Error("连接失败: ${e.message}")
        }
    }

    private fun startReader(input: InputStream) {
        readerJob = scope.launch {
            // One buffer is reused for every read, so each chunk is copied out at its own length
            // before it is emitted. A read of 5 bytes yields a 5-byte array, a count of 0 emits
            // nothing, and -1 ends the loop.
            val buffer = ByteArray(1024)
            try {
                while (isActive) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    if (count > 0) deliver(buffer.copyOf(count))
                }
            } catch (e: IOException) {
                // The link closed under the reader.
            }
            // A cancelled job means closeLink stopped the read and its caller sets the state. An
            // active job with a socket still set means the far end closed, so the link is torn
            // down and Disconnected reported.
            if (isActive && socket != null) {
                closeLink()
                _connectionState.value = BluetoothConnectionState.Disconnected
            }
        }
    }

    private fun deliver(bytes: ByteArray) {
        _rawBytesReceived.tryEmit(bytes)
        _receivedData.tryEmit(SerialMessage(data = bytes, isOutgoing = false))
    }

    private fun gattCallback(device: BluetoothDevice, name: String) = object : BluetoothGattCallback() {
        // A connect starts service discovery. A disconnect counts only for the current gatt, so
        // callbacks from an older, replaced connection do not close the new one.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when {
                newState == BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                newState == BluetoothProfile.STATE_DISCONNECTED && this@BluetoothService.gatt === gatt -> {
                    closeLink()
                    // A clean disconnect reports Disconnected; any other status becomes an Error
                    // carrying the GATT status number.
                    _connectionState.value = if (status == BluetoothGatt.GATT_SUCCESS) BluetoothConnectionState.Disconnected
                    else BluetoothConnectionState.Error("连接失败: GATT $status")
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Success is judged only by whether the serial service and characteristic exist. If
            // either is absent, the link is closed and an Error reported.
            val characteristic = gatt.getService(BLE_SERIAL_SERVICE)?.getCharacteristic(BLE_SERIAL_CHARACTERISTIC)
            if (characteristic == null) {
                closeLink()
                _connectionState.value = BluetoothConnectionState.Error("未找到串口服务")
                return
            }
            serialCharacteristic = characteristic
            // Notifications are enabled locally. When the characteristic carries the client
            // configuration descriptor, they are also enabled on the module by writing the enable
            // value to it.
            gatt.setCharacteristicNotification(characteristic, true)
            characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
            _connectionState.value = BluetoothConnectionState.Connected(name, device.address, BluetoothTransportType.BLE)
        }

        // From Android 13 on, the value comes with the call; before, only in the characteristic.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            // Only changes of the serial characteristic are delivered; other notifying
            // characteristics are ignored.
            if (characteristic.uuid == BLE_SERIAL_CHARACTERISTIC) deliver(value)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == BLE_SERIAL_CHARACTERISTIC) deliver(characteristic.value)
        }
    }

    fun disconnect() {
        // This is captured before closeLink clears the fields. A real link or a pending connect
        // ends as Disconnected, while Disabled, Scanning and Error are left as they are.
        val wasLinked = socket != null || gatt != null
        closeLink()
        if (wasLinked || _connectionState.value is BluetoothConnectionState.Connecting) {
            _connectionState.value = BluetoothConnectionState.Disconnected
        }
    }

    private fun closeLink() {
        // The reader is cancelled first, so its end check sees a cancelled job and does not report
        // a second Disconnected.
        readerJob?.cancel()
        readerJob = null
        try {
            socket?.close()
        } catch (e: IOException) {
            // Already closed.
        }
        socket = null
        outputStream = null
        // disconnect ends the link and close releases the client. The field is then cleared, so
        // later callbacks from this client fail the identity check in onConnectionStateChange.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        serialCharacteristic = null
    }

    /**
     * With appendNewline, CRLF is added before UTF-8 encoding, so "AT" becomes the 4 bytes 41 54
     * 0D 0A.
     */
    suspend fun sendString(text: String, appendNewline: Boolean): Boolean =
        send((if (appendNewline) text + "\r\n" else text).toByteArray(Charsets.UTF_8))

    /** "0x41 42", "4142" or "41 42": two hex digits a byte; anything else is refused. */
    suspend fun sendHex(hex: String): Boolean {
        // Unparsable text (null) and empty text both return false without touching the link.
        val bytes = parseHexBytes(hex)
        return bytes != null && bytes.isNotEmpty() && send(bytes)
    }

    suspend fun send(bytes: ByteArray): Boolean = withContext(Dispatchers.IO) {
        // Each field is read once into a local, so a closeLink running meanwhile cannot null it
        // between the check and the write.
        val output = outputStream
        val gatt = gatt
        val characteristic = serialCharacteristic
        try {
            when {
                output != null -> {
                    output.write(bytes)
                    output.flush()
                    true
                }
                gatt != null && characteristic != null -> {
                    // For BLE, the result only says whether the write was started, not whether the
                    // module received it.
                    characteristic.value = bytes
                    gatt.writeCharacteristic(characteristic)
                }
                else -> false
            }
        } catch (e: IOException) {
            false
        }
    }

    fun cleanup() {
        stopDiscovery()
        disconnect()
        // The scope is cancelled last. After this no reader coroutine can start, so the instance
        // is finished once cleanup returns.
        scope.cancel()
    }

    private fun BluetoothDevice.toInfo(isPaired: Boolean, rssi: Int?): BluetoothDeviceInfo {
        val deviceName = name ?: address
        // Only LE-only devices count as BLE; dual-mode and unknown types are tried over classic.
        val transport = if (type == BluetoothDevice.DEVICE_TYPE_LE) BluetoothTransportType.BLE else BluetoothTransportType.CLASSIC
        return BluetoothDeviceInfo(deviceName, address, isPaired, rssi, deviceTypeOf(deviceName), transport)
    }

    private fun deviceTypeOf(name: String): BluetoothDeviceInfo.DeviceType {
        val upper = name.uppercase()
        // Checks run in order on the upper-cased name, so letter case never matters. A name
        // holding both the chip marker and "BLE" matches the combined case before the plain one.
        return when {
            "HC-05" in upper || "HC05" in upper -> BluetoothDeviceInfo.DeviceType.HC05
            "HC-06" in upper || "HC06" in upper -> BluetoothDeviceInfo.DeviceType.HC06
            "ESP32" in upper && "BLE" in upper -> BluetoothDeviceInfo.DeviceType.ESP32_BLE
            "ESP32" in upper -> BluetoothDeviceInfo.DeviceType.ESP32
            "HM-10" in upper || "HM10" in upper -> BluetoothDeviceInfo.DeviceType.HM10
            else -> BluetoothDeviceInfo.DeviceType.UNKNOWN
        }
    }

    companion object {
        /**
         * The SPP UUID opens the RFCOMM socket. The service and characteristic pick the serial
         * characteristic in onServicesDiscovered, and the descriptor is the one written to enable
         * notifications.
         */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        val BLE_SERIAL_SERVICE: UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")
        val BLE_SERIAL_CHARACTERISTIC: UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
        val CLIENT_CONFIG_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
    }
}

/** "0x41 42", "4142" or "41 42" to bytes, two hex digits a byte; null when the text is not that. */
internal fun parseHexBytes(hex: String): ByteArray? {
    // Only spaces and lowercase "0x" are removed, wherever they appear, so "0x41 42" becomes
    // "4142".
    val digits = hex.replace(" ", "").replace("0x", "")
    // An odd digit count such as "414" cannot form whole bytes and is refused.
    if (digits.length % 2 != 0) return null
    // Each pair is parsed in base 16. A pair that fails returns null from the whole function
    // through the inline map, so "41 4G" gives null, "4142" gives 0x41 0x42, and empty text gives
    // an empty array.
    return digits.chunked(2).map { it.toIntOrNull(16)?.toByte() ?: return null }.toByteArray()
}
