/*
 * Holds the single required UserProfile read from the JSON key profile.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileResponseData(val profile: UserProfile)
