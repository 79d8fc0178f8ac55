/*
 * Wraps a required SettingsDto under the single key settings.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsResponseData(
    val settings: SettingsDto
)
