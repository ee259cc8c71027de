package com.jalnofen.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Application class for JalnoFen.
 * Entry point for Hilt dependency injection.
 */
@HiltAndroidApp
class JalnoFenApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
