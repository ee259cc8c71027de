/*
 * Names the two Bluetooth link kinds: classic and Low Energy.
 */
package com.jalnofen.app.feature.bluetooth

enum class BluetoothTransportType {
    CLASSIC, BLE
}
