/*
 * Draws one lazy-list row by passing the message at the given index to MessageItem.
 */
package com.jalnofen.app.ui.screens.mqtt

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalnofen.app.feature.mqtt.MqttMsg

internal class MqttMessageItemContent(private val items: List<MqttMsg>) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws when index is outside items, so the lazy list's item count must equal items.size.
        val msg = items[index]
        MessageItem(msg)
    }
}
