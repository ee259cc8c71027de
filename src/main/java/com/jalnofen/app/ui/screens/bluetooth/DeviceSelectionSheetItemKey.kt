package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.BluetoothDeviceInfo

class DeviceSelectionSheetItemKey(
    private val key: Function1<BluetoothDeviceInfo, Any>,
    private val items: List<BluetoothDeviceInfo>,
) : Function1<Int, Any> {
    /**
     * index must be within items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
