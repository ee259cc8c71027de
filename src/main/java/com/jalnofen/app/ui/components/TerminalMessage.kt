/*
 * Holds one sent or received terminal line; its derived strings are rebuilt on each read.
 */
package com.jalnofen.app.ui.components

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 终端消息
 */
data class TerminalMessage(
    val id: Long = System.currentTimeMillis(),
    val content: String,
    val rawBytes: ByteArray? = null,
    val isOutgoing: Boolean,
    val timestamp: Long = System.currentTimeMillis()
) {
    val formattedTime: String
        get() = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
    
    /**
     * Raw bytes win when present; otherwise content is encoded as UTF-8, so "A" gives "41" and a
     * byte of -1 gives "FF".
     */
    val hexContent: String
        get() = rawBytes?.joinToString(" ") { "%02X".format(it) } 
            ?: content.toByteArray().joinToString(" ") { "%02X".format(it) }
    
    /**
     * Only id is compared, so two messages created in the same millisecond get equal default ids
     * and compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TerminalMessage
        return id == other.id
    }
    
    override fun hashCode(): Int = id.hashCode()
}
