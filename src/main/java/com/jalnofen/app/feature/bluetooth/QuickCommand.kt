/*
 * Describes a stored command to send; the default id comes from System.nanoTime() at creation.
 */
package com.jalnofen.app.feature.bluetooth

data class QuickCommand(
    val id: Long = System.nanoTime(),
    val name: String,
    val command: String,
    val isHex: Boolean = false,
    val appendNewline: Boolean = true
)
