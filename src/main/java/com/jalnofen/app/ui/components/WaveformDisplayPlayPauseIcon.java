/*
 * A Compose content lambda that draws the play/pause control of the waveform view. The captured
 * isPaused flag picks the vector image, the description string and the tint together. The drawing
 * itself is handed to WaveformDisplayKt.WaveformIcon with the current composer. The generic
 * Function2 entry point unboxes the change bitmask and delegates to the typed overload.
 */
package com.jalnofen.app.ui.components;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PauseKt;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.jalnofen.app.ui.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Play/pause toggle icon: shows "play" while paused, "pause" otherwise.
final class WaveformDisplayPlayPauseIcon implements Function2 {
    /**
     * Captured once in the constructor and final, so a different paused state needs a new instance
     * of this lambda.
     */
    final boolean isPaused;

    WaveformDisplayPlayPauseIcon(boolean isPaused) {
        this.isPaused = isPaused;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException if the caller passes anything other than a Composer
        // and a Number.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skip only when no input changed ((changed & 3) == 2) and the composer allows skipping.
        // skipToGroupEnd then keeps the previously emitted icon.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace begin and end calls bracket the icon emission so it appears as one section
            // in composition traces.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-285522360, changed, -1,
                        "com.jalnofen.app.ui.components.WaveformDisplay.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WaveformDisplay.kt:121)");
            }
            ImageVector icon = this.isPaused ? PlayArrowKt.getPlayArrow(Icons.INSTANCE.getDefault())
                    : PauseKt.getPause(Icons.INSTANCE.getDefault());
            // The trailing 0 and 4 are the Compose changed and default bitmasks. Bit 2 set in 4
            // marks the third parameter, passed here as null, to take its default value.
            WaveformDisplayKt.WaveformIcon(icon, this.isPaused ? "\u7ee7\u7eed" : "\u6682\u505c", null,
                    this.isPaused ? ColorKt.getNeonGreen() : ColorKt.getTextMuted(), composer, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
