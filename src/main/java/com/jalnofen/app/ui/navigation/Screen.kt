/*
 * Defines each navigation destination as a singleton subclass of the sealed Screen. Each carries a
 * route string, a display title, a filled icon for the selected state, an outlined icon for the
 * unselected state, and an accent color from ModuleColors. The companion exposes the ordered
 * bottom-bar list. The tool pages share the tools/ route prefix, the Build icon pair and the tools
 * color. ChipDetail declares a route template with a chipId placeholder and builds concrete routes
 * through createRoute. Because the class is sealed, an exhaustive when over Screen must name every
 * object or add an else branch.
 */
package com.jalnofen.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.jalnofen.app.ui.theme.ModuleColors

/**
 * route is the key a destination is identified by, so two objects with equal routes could not be
 * told apart by it. color is a Compose Color value.
 */
sealed class Screen(
    val route: String,
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val color: Color
) {
    object Bluetooth : Screen(
        route = "bluetooth",
        title = "蓝牙调试",
        selectedIcon = Icons.Filled.Bluetooth,
        unselectedIcon = Icons.Outlined.Bluetooth,
        color = ModuleColors.bluetooth
    )

    /**
     * Tools shares its icon pair and color with every tools/ page below, so icon or color alone
     * cannot distinguish these destinations.
     */
    object Tools : Screen(
        route = "tools",
        title = "工具集",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object Datasheet : Screen(
        route = "datasheet",
        title = "芯片速查",
        selectedIcon = Icons.Filled.Memory,
        unselectedIcon = Icons.Outlined.Memory,
        color = ModuleColors.datasheet
    )

    object Mqtt : Screen(
        route = "mqtt",
        title = "MQTT",
        selectedIcon = Icons.Filled.Cloud,
        unselectedIcon = Icons.Outlined.Cloud,
        color = ModuleColors.mqtt
    )

    object Settings : Screen(
        route = "settings",
        title = "设置",
        selectedIcon = Icons.Filled.Settings,
        unselectedIcon = Icons.Outlined.Settings,
        color = ModuleColors.settings
    )

    companion object {
        /**
         * Only these five top-level destinations, in this order, form the bottom navigation list.
         * Tool pages and ChipDetail are left out, so they never appear there. Built on first use:
         * an object reached first (Screen.Bluetooth.title) would otherwise still be null here.
         */
        val bottomNavItems by lazy {
            // lazy caches the list, so every access after the first returns the same instance. The
            // default lazy mode is synchronized, so a concurrent first access still builds the
            // list only once.
            listOf(
                Bluetooth,
                Tools,
                Datasheet,
                Mqtt,
                Settings
            )
        }
    }

    /**
     * Tool routes share the tools/ prefix only as text; nothing in Screen links these objects to
     * the Tools object itself.
     */
    object NumberConverter : Screen(
        route = "tools/converter",
        title = "进制转换",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object CrcCalculator : Screen(
        route = "tools/crc",
        title = "CRC校验",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object ChecksumCalculator : Screen(
        route = "tools/checksum",
        title = "校验和计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object BaudRateCalculator : Screen(
        route = "tools/baudrate",
        title = "波特率计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object TimerCalculator : Screen(
        route = "tools/timer",
        title = "定时器计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object Ieee754Converter : Screen(
        route = "tools/ieee754",
        title = "IEEE754转换",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object ByteOrderConverter : Screen(
        route = "tools/byteorder",
        title = "字节序转换",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object ResistorCalculator : Screen(
        route = "tools/resistor",
        title = "电阻计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object AsciiTable : Screen(
        route = "tools/ascii",
        title = "ASCII码表",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object BitwiseCalculator : Screen(
        route = "tools/bitwise",
        title = "位运算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object RcFilterCalculator : Screen(
        route = "tools/rcfilter",
        title = "RC滤波计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    object PowerCalculator : Screen(
        route = "tools/power",
        title = "功耗计算",
        selectedIcon = Icons.Filled.Build,
        unselectedIcon = Icons.Outlined.Build,
        color = ModuleColors.tools
    )

    /**
     * route holds the {chipId} placeholder used to declare the destination. Navigating to it needs
     * a concrete path built by createRoute instead.
     */
    object ChipDetail : Screen(
        route = "datasheet/{chipId}",
        title = "芯片详情",
        selectedIcon = Icons.Filled.Memory,
        unselectedIcon = Icons.Outlined.Memory,
        color = ModuleColors.datasheet
    ) {
        // The id is inserted as given, with no escaping. For example, chipId "stm32f103" yields
        // "datasheet/stm32f103".
        fun createRoute(chipId: String) = "datasheet/$chipId"
    }
}
