package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.BluetoothDeviceInfo

class DeviceSelectionSheetItemContentType(
    private val contentType: Function1<BluetoothDeviceInfo, Any?>,
    private val items: List<BluetoothDeviceInfo>,
) : Function1<Int, Any?> {
    /**
     * Returns the caller's content type for the device at index, possibly null.
     */
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
