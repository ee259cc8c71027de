/*
 * Bottom navigation for the main tabs. It reads the current back stack entry as Compose state and
 * marks a tab selected by walking the destination's parent graphs. Taps go to the
 * NavHostController with tab-switch options.
 */
package com.jalnofen.app.ui.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.textMuted

/**
 * The five tabs of [Screen.bottomNavItems]. The tab whose route is on the back stack shows its
 * filled icon in its colour; a tap switches tabs the bottom-bar way: back to the start
 * destination, one entry per tab, each tab's state saved and restored.
 */
@Composable
fun CyberBottomNavBar(navController: NavHostController) {
    // The entry is read as state, so the bar recomposes and moves the highlight on every
    // navigation.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val destination = backStackEntry?.destination
    NavigationBar(containerColor = darkSurface) {
        Screen.bottomNavItems.forEach { screen ->
            // Tool pages and chip details live under their tab's route prefix.
            val selected = destination?.hierarchy?.any { it.route == screen.route || it.route?.startsWith(screen.route + "/") == true } == true
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(screen.route) {
                        // Popping to the start destination keeps repeated tab taps from piling up
                        // entries. saveState keeps the popped tab's screens so that restoreState
                        // can bring them back.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(if (selected) screen.selectedIcon else screen.unselectedIcon, contentDescription = screen.title) },
                label = { Text(screen.title) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = screen.color,
                    selectedTextColor = screen.color,
                    indicatorColor = screen.color.copy(alpha = 0.15f),
                    unselectedIconColor = textMuted,
                    unselectedTextColor = textMuted
                )
            )
        }
    }
}
