package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.BluetoothDeviceInfo

class DeviceSelectionSheetItemKey(
    private val key: (BluetoothDeviceInfo) -> Any,
    private val items: List<BluetoothDeviceInfo>,
) : (Int) -> Any {
    /**
     * index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
