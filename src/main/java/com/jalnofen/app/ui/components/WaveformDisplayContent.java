package com.jalnofen.app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.jalnofen.app.feature.bluetooth.WaveformStatistics;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposition callback that re-invokes the waveform display with its captured arguments.
public final class WaveformDisplayKtExternalSyntheticLambda8 implements Function2 {
    /**
     * Fields are final, so every recomposition replays exactly the arguments captured at
     * construction. Newer data needs a new instance.
     */
    public final List data;
    public final List secondaryData;
    public final Pair pair;
    public final WaveformStatistics waveformStatistics;
    public final Modifier modifier;
    public final boolean flag;
    public final Function0 callback1;
    public final Function0 callback2;
    public final Function0 callback3;
    public final Function0 callback4;
    public final long value;
    public final int changed;
    public final int changed1;
    public final int defaultFlags;

    public WaveformDisplayKtExternalSyntheticLambda8(List data, List secondaryData, Pair pair, WaveformStatistics waveformStatistics, Modifier modifier, boolean flag, Function0 callback1, Function0 callback2, Function0 callback3, Function0 callback4, long value, int changed, int changed1, int defaultFlags) {
        this.data = data;
        this.secondaryData = secondaryData;
        this.pair = pair;
        this.waveformStatistics = waveformStatistics;
        this.modifier = modifier;
        this.flag = flag;
        this.callback1 = callback1;
        this.callback2 = callback2;
        this.callback3 = callback3;
        this.callback4 = callback4;
        this.value = value;
        // changed, changed1 and defaultFlags pass through unchanged, so the repeated call sees the
        // same change and default bitmasks as the first one.
        this.changed = changed;
        this.changed1 = changed1;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj2 must be an Integer or the cast throws ClassCastException. The result of
        // waveformDisplayContent is returned as is.
        return WaveformDisplayKt.waveformDisplayContent(this.data, this.secondaryData, this.pair, this.waveformStatistics, this.modifier, this.flag, this.callback1, this.callback2, this.callback3, this.callback4, this.value, this.changed, this.changed1, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
    }
}
