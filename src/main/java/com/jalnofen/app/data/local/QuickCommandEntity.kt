package com.jalnofen.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Quick command for easy access to frequently used commands.
 */
@Entity(tableName = "quick_commands")
data class QuickCommandEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val name: String,
    val command: String,
    val isHex: Boolean = false,
    val appendNewline: Boolean = true,
    val category: String = "bluetooth"
)
