/*
 * Wraps the list of notifications sent under one JSON key.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsListResponse(
    val notifications: List<NotificationDto>
)
