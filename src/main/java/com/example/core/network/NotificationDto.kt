/*
 * Holds one notification, with its read state carried as an integer.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationDto(
    val id: Int,
    val title: String,
    val message: String,
    val is_read: Int,
    val created_at: String
)
