/*
 * Starts the real activity in a phone-sized Robolectric window with native graphics, prints the
 * whole semantics tree, then tries to copy the window's pixels into a PNG.
 */
package com.jalnofen.app

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not a test (the README runs it by name): launches MainActivity under
 * Robolectric, prints the composed screen's semantics tree and, where this machine's Robolectric
 * graphics allow it, saves a screenshot to target/app-start.png.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // Lets the first composition settle, so the printed tree is the finished start screen.
        compose.waitForIdle()
        println(compose.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        // Any failure in the screenshot steps is caught and printed, so the launch itself still
        // passes on machines without native graphics.
        runCatching {
            val window = compose.activity.window
            val view = window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            var result = -1
            // The copy reports back through a main-looper handler; the callback only runs once the
            // paused main looper is idled, so result stays -1 until then.
            PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            check(result == PixelCopy.SUCCESS) { "PixelCopy gave $result" }
            File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/app-start.png")
        }.onFailure { println("No screenshot on this machine: $it") }
    }
}
