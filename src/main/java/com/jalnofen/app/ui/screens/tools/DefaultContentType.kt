package com.jalnofen.app.ui.screens.tools

/** Default content type for lazy list items: every item has none. */
internal object DefaultContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every row gets the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
