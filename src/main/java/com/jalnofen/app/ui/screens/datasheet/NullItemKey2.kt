package com.jalnofen.app.ui.screens.datasheet

/**
 * Same as NullItemKey: the item is ignored and the result is always null.
 */
internal object NullItemKey2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
