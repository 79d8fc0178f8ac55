/*
 * Builds the app-wide dependency container once per process, before any activity runs.
 */
package com.example

import android.app.Application
import com.example.core.common.AppContainer

class StockErpApplication : Application() {
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
