/*
 * Holds a user read from JSON, where the first five fields are required and the last four default
 * to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfile(
    val id: Int,
    val fullname: String,
    val username: String,
    val email: String,
    val role: String,
    val phone: String? = null,
    val entity_type: String? = null,
    val entity_id: Int? = null,
    val status: Int? = null
)
