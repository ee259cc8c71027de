package com.jalnofen.app.ui.screens.datasheet

/**
 * Returns null for every item, so no item gets its own key.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
