/*
 * Request body holding one notification_id integer, written under that exact key.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarkReadRequest(val notification_id: Int)
