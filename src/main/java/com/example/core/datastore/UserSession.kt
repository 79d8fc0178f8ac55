/*
 * Immutable record of one user's identity, role, contact details, login flag, API token, base URL
 * and optional entity fields.
 */
package com.example.core.datastore

data class UserSession(
    val userId: Int,
    val fullname: String,
    val username: String,
    val email: String,
    val role: String,
    val phone: String,
    val isLoggedIn: Boolean,
    val apiToken: String,
    val baseUrl: String,
    val entity_type: String = "",
    val entity_id: Int = 0
)
