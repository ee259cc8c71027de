/*
 * Builds the app's single navigation graph inside a Scaffold whose bottom bar and NavHost share
 * one NavHostController, so tab taps and in-screen navigation act on the same back stack. The
 * graph starts on the Bluetooth route, and every destination enters and leaves with a 300 ms fade.
 * The Tools hub and the Datasheet list push detail routes through callbacks handed to those
 * screens. Tool and chip detail screens return by popping the back stack. The Bluetooth, MQTT and
 * Settings destinations get no navigation callbacks, so they can only be left through the bottom
 * bar.
 */
package com.jalnofen.app.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.jalnofen.app.ui.screens.bluetooth.BluetoothScreen
import com.jalnofen.app.ui.screens.datasheet.ChipDetailScreen
import com.jalnofen.app.ui.screens.datasheet.DatasheetScreen
import com.jalnofen.app.ui.screens.mqtt.MqttScreen
import com.jalnofen.app.ui.screens.settings.SettingsScreen
import com.jalnofen.app.ui.screens.tools.AsciiTableScreen
import com.jalnofen.app.ui.screens.tools.BaudRateCalculatorScreen
import com.jalnofen.app.ui.screens.tools.BitwiseScreen
import com.jalnofen.app.ui.screens.tools.ByteOrderConverterScreen
import com.jalnofen.app.ui.screens.tools.ChecksumCalculatorScreen
import com.jalnofen.app.ui.screens.tools.CrcCalculatorScreen
import com.jalnofen.app.ui.screens.tools.Ieee754ConverterScreen
import com.jalnofen.app.ui.screens.tools.NumberConverterScreen
import com.jalnofen.app.ui.screens.tools.PowerCalculatorScreen
import com.jalnofen.app.ui.screens.tools.RcFilterCalculatorScreen
import com.jalnofen.app.ui.screens.tools.ResistorScreen
import com.jalnofen.app.ui.screens.tools.TimerCalculatorScreen
import com.jalnofen.app.ui.screens.tools.ToolsScreen
import com.jalnofen.app.ui.theme.darkBackground

/**
 * The controller defaults to one remembered across recompositions; passing one in lets a caller
 * drive or observe the same back stack that the bottom bar and every screen below use.
 */
@Composable
fun JalnoFenNavHost(
    navController: NavHostController = rememberNavController()
) {
    // The Scaffold's inner padding is applied to the NavHost so that destination content is laid
    // out clear of the bottom bar instead of underneath it.
    Scaffold(
        containerColor = darkBackground,
        bottomBar = { CyberBottomNavBar(navController = navController) }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = Screen.Bluetooth.route,
            modifier = Modifier.padding(paddingValues),
            enterTransition = { fadeIn(animationSpec = tween(300)) },
            exitTransition = { fadeOut(animationSpec = tween(300)) }
        ) {
            // ── Main Tabs ─────────────────────────────────────────────────────
            composable(Screen.Bluetooth.route) { BluetoothScreen() }

            // Each callback pushes a tool route on top of the Tools entry, so that entry stays on
            // the stack and a tool's popBackStack normally lands back on this hub.
            composable(Screen.Tools.route) {
                ToolsScreen(
                    onNavigateToNumberConverter = { navController.navigate(Screen.NumberConverter.route) },
                    onNavigateToBitwise = { navController.navigate(Screen.BitwiseCalculator.route) },
                    onNavigateToResistor = { navController.navigate(Screen.ResistorCalculator.route) },
                    onNavigateToTimer = { navController.navigate(Screen.TimerCalculator.route) },
                    onNavigateToBaudRate = { navController.navigate(Screen.BaudRateCalculator.route) },
                    onNavigateToCrc = { navController.navigate(Screen.CrcCalculator.route) },
                    onNavigateToAscii = { navController.navigate(Screen.AsciiTable.route) },
                    onNavigateToPower = { navController.navigate(Screen.PowerCalculator.route) },
                    onNavigateToRcFilter = { navController.navigate(Screen.RcFilterCalculator.route) },
                    onNavigateToIeee754 = { navController.navigate(Screen.Ieee754Converter.route) },
                    onNavigateToByteOrder = { navController.navigate(Screen.ByteOrderConverter.route) },
                    onNavigateToChecksum = { navController.navigate(Screen.ChecksumCalculator.route) }
                )
            }

            // ── Individual Tools ──────────────────────────────────────────────
            composable(Screen.NumberConverter.route) {
                // Every tool screen uses the same back handler, which removes only the top entry
                // and ignores the Boolean result, so nothing happens when there is nothing to pop.
                NumberConverterScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.BitwiseCalculator.route) {
                BitwiseScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.ResistorCalculator.route) {
                ResistorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.TimerCalculator.route) {
                TimerCalculatorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.BaudRateCalculator.route) {
                BaudRateCalculatorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.CrcCalculator.route) {
                CrcCalculatorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.AsciiTable.route) {
                AsciiTableScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.PowerCalculator.route) {
                PowerCalculatorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.RcFilterCalculator.route) {
                RcFilterCalculatorScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.Ieee754Converter.route) {
                Ieee754ConverterScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.ByteOrderConverter.route) {
                ByteOrderConverterScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.ChecksumCalculator.route) {
                ChecksumCalculatorScreen(onBack = { navController.popBackStack() })
            }

            // ── Datasheet ─────────────────────────────────────────────────────
            composable(Screen.Datasheet.route) {
                // The clicked id is turned into a concrete route by Screen.ChipDetail.createRoute,
                // and that string must match the pattern in Screen.ChipDetail.route for the
                // ChipDetail destination below to be chosen.
                DatasheetScreen(
                    onChipClick = { chipId ->
                        navController.navigate(Screen.ChipDetail.createRoute(chipId))
                    }
                )
            }
            // Navigation reads the argument by the name "chipId", so this name, the placeholder in
            // Screen.ChipDetail.route and the key read below must all stay the same; renaming only
            // one of them breaks the lookup.
            composable(
                route = Screen.ChipDetail.route,
                arguments = listOf(navArgument("chipId") { type = NavType.StringType })
            ) { backStackEntry ->
                val chipId = backStackEntry.arguments?.getString("chipId") ?: ""
                // The id passed here is whatever string the route carried. If the entry has no
                // arguments bundle, the elvis fallback gives the screen an empty id instead of
                // null.
                ChipDetailScreen(
                    chipId = chipId,
                    onBack = { navController.popBackStack() }
                )
            }

            // ── MQTT ──────────────────────────────────────────────────────────
            composable(Screen.Mqtt.route) { MqttScreen() }

            // ── Settings ──────────────────────────────────────────────────────
            composable(Screen.Settings.route) { SettingsScreen() }
        }
    }
}
