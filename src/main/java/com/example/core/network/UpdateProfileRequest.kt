/*
 * Request body whose three string fields, fullname, email and phone, have no defaults.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateProfileRequest(
    val fullname: String,
    val email: String,
    val phone: String
)
