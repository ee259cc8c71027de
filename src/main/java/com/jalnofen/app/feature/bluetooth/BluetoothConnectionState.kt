/*
 * Closed set of Bluetooth link states, so a when over it can cover every case. Only Connecting,
 * Connected and Error carry data, and Connected defaults to classic transport.
 */
package com.jalnofen.app.feature.bluetooth

sealed class BluetoothConnectionState {
    object Disconnected : BluetoothConnectionState()
    object Scanning : BluetoothConnectionState()
    data class Connecting(val deviceName: String) : BluetoothConnectionState()
    data class Connected(
        val deviceName: String,
        val deviceAddress: String,
        val transportType: BluetoothTransportType = BluetoothTransportType.CLASSIC
    ) : BluetoothConnectionState()
    data class Error(val message: String) : BluetoothConnectionState()
    object Disabled : BluetoothConnectionState()
}
