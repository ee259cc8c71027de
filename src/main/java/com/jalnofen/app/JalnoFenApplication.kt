package com.jalnofen.app

import dagger.hilt.android.HiltAndroidApp

/**
 * Application class for JalnoFen.
 * Entry point for Hilt dependency injection.
 */
@HiltAndroidApp
class JalnoFenApplication : Hilt_JalnoFenApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
