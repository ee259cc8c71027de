/*
 * Drives the whole app through its bottom bar and back arrow. Each screen change is proved by a
 * text only that screen shows, and a tab's selection is read from the selectable node carrying its
 * title; tool and chip routes keep their parent tab selected.
 */
package com.jalnofen.app

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.ui.components.ControllerPacket
import com.jalnofen.app.ui.components.JoystickPosition
import com.jalnofen.app.ui.navigation.Screen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The app as Robolectric launches it: JalnoFenApplication, its Hilt component, MainActivity. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h3000dp")
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Only the selectable bar item matches, not a tool card or title that uses the same text.
     */
    private fun tab(screen: Screen) = compose.onNode(isSelectable() and hasText(screen.title))

    @Test
    fun opensOnTheBluetoothTabWithTheBottomBar() {
        // The disconnected status shows the start destination is the Bluetooth screen.
        compose.shows("未连接")
        tab(Screen.Bluetooth).assertIsSelected()
        listOf(Screen.Tools, Screen.Datasheet, Screen.Mqtt, Screen.Settings).forEach { tab(it).assertIsNotSelected() }
    }

    @Test
    fun bottomBarSwitchesToEachTab() {
        tab(Screen.Tools).performClick()
        compose.shows(Screen.NumberConverter.title)
        tab(Screen.Datasheet).performClick()
        // The count in this header follows the local chip list, so it changes whenever that list
        // does.
        compose.shows("本地芯片库 (13)")
        tab(Screen.Mqtt).performClick()
        compose.shows("消息记录 (0)")
        tab(Screen.Settings).performClick()
        compose.shows("关于应用")
        tab(Screen.Settings).assertIsSelected()
        tab(Screen.Bluetooth).performClick()
        compose.shows("未连接")
        tab(Screen.Bluetooth).assertIsSelected()
    }

    @Test
    fun aToolOpensOnItsRouteAndBackReturnsToTools() {
        tab(Screen.Tools).performClick()
        compose.onNodeWithText(Screen.CrcCalculator.title).performClick()
        compose.shows("CRC计算器")
        tab(Screen.Tools).assertIsSelected()
        compose.onNodeWithContentDescription("返回").performClick()
        // Back lands on the tools list, shown by another tool's title, and the CRC screen's title
        // is gone.
        compose.shows(Screen.ChecksumCalculator.title)
        compose.showsNot("CRC计算器")
    }

    @Test
    fun aChipOpensItsDetailAndBackReturns() {
        tab(Screen.Datasheet).performClick()
        compose.onNodeWithText("STM32F103C8T6").performClick()
        compose.shows("STM32F103C8T6 ARM Cortex-M3 微控制器")
        tab(Screen.Datasheet).assertIsSelected()
        compose.onNodeWithContentDescription("返回").performClick()
        compose.shows("本地芯片库 (13)")
    }

    @Test
    fun settingsShowsVersionBuildTimeAndFormatEntries() {
        tab(Screen.Settings).performClick()
        listOf("关于应用", "功能说明", "数据格式说明", "开发者").forEach { compose.shows(it) }
        // Version and build time come from BuildConfig, so the test follows whatever the build
        // sets.
        compose.shows(BuildConfig.VERSION_NAME)
        compose.shows(BuildConfig.BUILD_TIME)
        // This separator line sits in a collapsed section and only appears once the waveform
        // format entry is tapped.
        compose.showsNot("• 支持分隔符：逗号、分号、空格、Tab")
        compose.onNodeWithText("波形数据格式").performClick()
        compose.shows("• 支持分隔符：逗号、分号、空格、Tab")
        // The HEX example is the frame the controller sends for the same stick values.
        compose.onNodeWithText("遥控器-HEX格式").performClick()
        // Matched as a substring of the example text rather than as a whole node.
        compose.shows(ControllerPacket(JoystickPosition(50, 30), JoystickPosition(-20, 10)).toHexDisplayString(), substring = true)
    }
}
