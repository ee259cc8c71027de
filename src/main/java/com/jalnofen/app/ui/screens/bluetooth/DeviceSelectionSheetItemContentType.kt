/*
 * Adapts a per-device content type function to the index-based form a lazy list takes, by reading
 * items[index].
 */
package com.jalnofen.app.ui.screens.bluetooth

import com.jalnofen.app.feature.bluetooth.BluetoothDeviceInfo

class DeviceSelectionSheetItemContentType(
    private val contentType: (BluetoothDeviceInfo) -> Any?,
    private val items: List<BluetoothDeviceInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
