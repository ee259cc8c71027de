/*
 * Holds three navigation destination bodies as static, process-wide composable lambdas, so each
 * route reuses one lambda instance across compositions. Each field wraps an anonymous Function4 in
 * composableLambdaInstance under a fixed integer key. When a destination is composed, the boxed
 * invoke unboxes the change mask and calls the typed overload. That overload checks that its scope
 * and back-stack entry are non-null, wraps the screen call in optional tracing, and renders the
 * Bluetooth, MQTT or settings screen. The getters on INSTANCE hand out these same static fields.
 */
package com.jalnofen.app.ui.navigation;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.navigation.NavBackStackEntry;

import com.jalnofen.app.ui.screens.bluetooth.BluetoothScreenKt;
import com.jalnofen.app.ui.screens.mqtt.MqttScreenKt;
import com.jalnofen.app.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableSingletonsNavGraphKt {
    /**
     * Singleton receiver for the getters. It is initialised first, but the lambdas are static
     * fields and do not depend on it.
     */
    public static final ComposableSingletonsNavGraphKt INSTANCE = new ComposableSingletonsNavGraphKt();

    /**
     * The integer is the lambda's composition key and is reused as the trace key below. The false
     * argument passes the tracked flag as off.
     */
    public static Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> bluetoothDestination = (Function4) ComposableLambdaKt.composableLambdaInstance(1292597535, false, new Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(AnimatedContentScope animatedContentScope, NavBackStackEntry navBackStackEntry, Composer composer, Integer changed) {
            // Boxed entry reached through the Function4 interface. changed.intValue() throws
            // NullPointerException if the mask arrives as null.
            invoke(animatedContentScope, navBackStackEntry, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(AnimatedContentScope scope, NavBackStackEntry backStackEntry, Composer composer, int changed) {
            // Both arguments are declared non-null, so a null throws here before anything is
            // composed, even though neither value is used afterwards.
            Intrinsics.checkNotNullParameter(scope, "$this$composable");
            Intrinsics.checkNotNullParameter(backStackEntry, "it");
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1292597535, changed, -1,
                        "com.jalnofen.app.ui.navigation.ComposableSingletons$NavGraphKt.lambda-1.<anonymous> (NavGraph.kt:62)");
            }
            // Passing null with default mask 1 lets BluetoothScreen use the default value for its
            // first parameter. A changed value of 0 passes on no change information.
            BluetoothScreenKt.BluetoothScreen(null, composer, 0, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    public static Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> mqttDestination = (Function4) ComposableLambdaKt.composableLambdaInstance(1611497616, false, new Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(AnimatedContentScope animatedContentScope, NavBackStackEntry navBackStackEntry, Composer composer, Integer changed) {
            invoke(animatedContentScope, navBackStackEntry, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(AnimatedContentScope scope, NavBackStackEntry backStackEntry, Composer composer, int changed) {
            Intrinsics.checkNotNullParameter(scope, "$this$composable");
            Intrinsics.checkNotNullParameter(backStackEntry, "it");
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1611497616, changed, -1,
                        "com.jalnofen.app.ui.navigation.ComposableSingletons$NavGraphKt.lambda-2.<anonymous> (NavGraph.kt:216)");
            }
            // Same pattern as the Bluetooth destination: mask 1 leaves MqttScreen's first
            // parameter at its default.
            MqttScreenKt.MqttScreen(null, composer, 0, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    public static Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> settingsDestination = (Function4) ComposableLambdaKt.composableLambdaInstance(-1192900975, false, new Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(AnimatedContentScope animatedContentScope, NavBackStackEntry navBackStackEntry, Composer composer, Integer changed) {
            invoke(animatedContentScope, navBackStackEntry, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(AnimatedContentScope scope, NavBackStackEntry backStackEntry, Composer composer, int changed) {
            Intrinsics.checkNotNullParameter(scope, "$this$composable");
            Intrinsics.checkNotNullParameter(backStackEntry, "it");
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1192900975, changed, -1,
                        "com.jalnofen.app.ui.navigation.ComposableSingletons$NavGraphKt.lambda-3.<anonymous> (NavGraph.kt:221)");
            }
            // SettingsScreen takes only the composer and change mask, so no default bitmask is
            // passed.
            SettingsScreenKt.SettingsScreen(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Each getter returns the static field, so repeated calls yield the identical lambda instance.
     */
    public final Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> getBluetoothDestination() {
        return bluetoothDestination;
    }

    public final Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> getMqttDestination() {
        return mqttDestination;
    }

    public final Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> getSettingsDestination() {
        return settingsDestination;
    }
}
