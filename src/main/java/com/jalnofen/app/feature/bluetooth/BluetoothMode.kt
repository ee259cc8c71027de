/*
 * Choice of how the Bluetooth feature works: terminal, waveform or controller.
 */
package com.jalnofen.app.feature.bluetooth

// Bluetooth mode
enum class BluetoothMode {
    TERMINAL, WAVEFORM, CONTROLLER
}
