/*
 * Holds the login reply, a token string and a UserProfile.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponseData(
    val token: String,
    val user: UserProfile
)
