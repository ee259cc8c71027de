/*
 * Describes one paired or discovered device. rssi stays null when no signal reading is given, and
 * type and transport default to UNKNOWN and CLASSIC.
 */
package com.jalnofen.app.feature.bluetooth

// Data class for Bluetooth device information
data class BluetoothDeviceInfo(
    val name: String,
    val address: String,
    val isPaired: Boolean,
    val rssi: Int? = null,
    val deviceType: DeviceType = DeviceType.UNKNOWN,
    val transportType: BluetoothTransportType = BluetoothTransportType.CLASSIC
) {
    enum class DeviceType {
        HC05, HC06, ESP32, ESP32_BLE, HM10, UNKNOWN
    }
}
