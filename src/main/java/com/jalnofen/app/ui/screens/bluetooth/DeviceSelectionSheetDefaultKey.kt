package com.jalnofen.app.ui.screens.bluetooth

// Default content type for the device list: every item has none.
object DeviceSelectionSheetDefaultKey : Function1<Any?, Void?> {
    /**
     * Void? admits only null, so no item can ever get a content type.
     */
    override fun invoke(item: Any?): Void? = null
}
