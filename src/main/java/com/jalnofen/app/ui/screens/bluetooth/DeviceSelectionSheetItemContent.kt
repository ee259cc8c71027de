/*
 * Supplies the body for each index of a lazy list of Bluetooth devices by looking up the entry by
 * position and passing a remembered click action to its card.
 */
package com.jalnofen.app.ui.screens.bluetooth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalnofen.app.feature.bluetooth.BluetoothDeviceInfo

// Renders one device card per list entry; clicking it reports the device.
class DeviceSelectionSheetItemContent(
    private val items: List<BluetoothDeviceInfo>,
    private val onDeviceSelected: (BluetoothDeviceInfo) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        val device = items[index]
        // Keyed on both the callback and the device, so recomposition keeps the same action
        // instance and builds a new one only when either changes.
        val onClick = remember(onDeviceSelected, device) { DeviceSelectAction(onDeviceSelected, device) }
        DeviceCard(device, onClick)
    }
}
