/*
 * Holds one call of the waveform display as an object that Compose can run again. The constructor
 * captures every argument, and invoke, given a composer and force flags, hands them all to
 * waveformDisplayContent. It implements the raw Function2, so it can be held and called as a
 * two-argument function.
 */
package com.jalnofen.app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.jalnofen.app.feature.bluetooth.WaveformStatistics;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposition callback that re-invokes the waveform display with its captured arguments.
public final class WaveformDisplayContent implements Function2 {
    /**
     * Fields are final, so every recomposition replays exactly the arguments captured at
     * construction. Newer data needs a new instance.
     */
    public final List data;
    public final List channels;
    public final Pair yRange;
    public final WaveformStatistics statistics;
    public final Modifier modifier;
    /**
     * isPaused is fixed here too, so the play/pause icon changes only when a new instance is made.
     */
    public final boolean isPaused;
    /**
     * The four callbacks are passed through untouched and called only by the buttons of the
     * display.
     */
    public final Function0 onTogglePause;
    public final Function0 onClear;
    public final Function0 onZoomIn;
    public final Function0 onZoomOut;
    /**
     * The grid colour is kept as a packed long; waveformDisplayContent rebuilds the Color from it.
     */
    public final long gridColor;
    public final int changed;
    public final int changed1;
    public final int defaultFlags;

    /**
     * Arguments are stored as given, with no null checks or copies.
     */
    public WaveformDisplayContent(List data, List channels, Pair yRange, WaveformStatistics statistics, Modifier modifier, boolean isPaused, Function0 onTogglePause, Function0 onClear, Function0 onZoomIn, Function0 onZoomOut, long gridColor, int changed, int changed1, int defaultFlags) {
        this.data = data;
        this.channels = channels;
        this.yRange = yRange;
        this.statistics = statistics;
        this.modifier = modifier;
        this.isPaused = isPaused;
        this.onTogglePause = onTogglePause;
        this.onClear = onClear;
        this.onZoomIn = onZoomIn;
        this.onZoomOut = onZoomOut;
        this.gridColor = gridColor;
        // changed, changed1 and defaultFlags pass through unchanged, so the repeated call sees the
        // same change and default bitmasks as the first one.
        this.changed = changed;
        this.changed1 = changed1;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // force must be an Integer or the cast throws ClassCastException. The result of
        // waveformDisplayContent is returned as is.
        return WaveformDisplayKt.waveformDisplayContent(this.data, this.channels, this.yRange, this.statistics, this.modifier, this.isPaused, this.onTogglePause, this.onClear, this.onZoomIn, this.onZoomOut, this.gridColor, this.changed, this.changed1, this.defaultFlags, (Composer) composer, ((Integer) force).intValue());
    }
}
