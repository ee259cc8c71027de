package com.jalnofen.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnBluetoothTab() {
        compose.onNodeWithText("未连接").assertExists()
        compose.onNodeWithText("工具集").performClick()
        compose.onNodeWithText("进制转换").assertExists()
    }
}
