package com.jalnofen.app.ui.screens.bluetooth

// Default content type for the device list: every item has none.
object DeviceSelectionSheetDefaultContentType : (Any?) -> Nothing? {
    /**
     * Nothing? admits only null, so no item can ever get a content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
