/*
 * One serial data chunk, sent or received, with UTF-8 text and hex views of its bytes.
 */
package com.jalnofen.app.feature.bluetooth

data class SerialMessage(
    val id: Long = System.currentTimeMillis(),
    val data: ByteArray,
    val isOutgoing: Boolean,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Trimming drops surrounding whitespace, such as a trailing newline.
     */
    val textContent: String get() = String(data, Charsets.UTF_8).trim()
    /**
     * Bytes 1 and -1 render as "01 FF".
     */
    val hexContent: String get() = data.joinToString(" ") { "%02X".format(it) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SerialMessage
        // Equality and hashCode compare only id, ignoring data and direction.
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()
}
