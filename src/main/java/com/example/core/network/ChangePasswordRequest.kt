/*
 * Holds three required password strings that travel as one JSON object.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangePasswordRequest(
    val current_password: String,
    val new_password: String,
    val confirm_password: String
)
