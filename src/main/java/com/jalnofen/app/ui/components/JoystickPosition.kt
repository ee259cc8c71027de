package com.jalnofen.app.ui.components

/**
 * 摇杆位置
 */
data class JoystickPosition(
    val x: Int = 0,
    val y: Int = 0
) {
    /**
     * True only when both axes are zero.
     */
    val isCenter: Boolean get() = x == 0 && y == 0
}
