/*
 * Checks the first route and that bottomNavItems lists all five tab routes in bar order when
 * Bluetooth is the first member touched.
 */
package com.jalnofen.app.ui.navigation

import org.junit.Assert.assertEquals
import org.junit.Test

/** Plain JVM, so this class loader reaches Screen through Screen.Bluetooth first, as a screen may. */
class ScreenTest {
    @Test
    fun bottomNavItemsHoldEveryTabWhicheverScreenIsReachedFirst() {
        assertEquals("bluetooth", Screen.Bluetooth.route)
        assertEquals(listOf("bluetooth", "tools", "datasheet", "mqtt", "settings"), Screen.bottomNavItems.map { it.route })
    }
}
