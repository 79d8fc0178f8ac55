/*
 * Keeps the selected theme id as Compose state and mirrors it into private shared preferences
 * under a fixed key.
 */
package com.example.ui.theme

import android.content.Context

import androidx.compose.runtime.mutableStateOf

/**
 * Holds the selected app theme and persists it in shared preferences.
 */
object ThemeConfig {
    /**
     * Composables that read value recompose on change; the default of 1 matches init's fallback.
     */
    var currentTheme = mutableStateOf(1)

    private const val PREFS_NAME = "theme_prefs"
    private const val KEY_THEME = "selected_theme"

    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Until init runs, the stored choice is not loaded; a missing key gives 1.
        currentTheme.value = prefs.getInt(KEY_THEME, 1)
    }

    fun selectTheme(context: Context, themeId: Int) {
        currentTheme.value = themeId
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The state changes first so the UI updates at once, while apply writes asynchronously.
        prefs.edit().putInt(KEY_THEME, themeId).apply()
    }
}
