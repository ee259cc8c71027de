/*
 * Sets up the only activity shown here: it lets the window draw edge to edge, then fills it with a
 * Compose tree in which the app theme wraps a full-size surface in the dark background color, and
 * the navigation host inside that surface supplies the content.
 */
package com.jalnofen.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.jalnofen.app.ui.navigation.JalnoFenNavHost
import com.jalnofen.app.ui.theme.JalnoFenTheme
import com.jalnofen.app.ui.theme.darkBackground
import dagger.hilt.android.AndroidEntryPoint

/**
 * Main activity for JalnoFen app.
 * Hosts the Compose UI and navigation.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable edge-to-edge display
        enableEdgeToEdge()

        // JalnoFenTheme sits outermost so that every composable below it, the nav host included,
        // reads its MaterialTheme values from it.
        setContent {
            JalnoFenTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = darkBackground
                ) {
                    JalnoFenNavHost()
                }
            }
        }
    }
}
