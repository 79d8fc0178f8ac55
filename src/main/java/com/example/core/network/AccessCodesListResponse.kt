/*
 * Moshi model for a response body holding its list of access codes.
 */
package com.example.core.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessCodesListResponse(
    @Json(name = "access_codes") val codes: List<AccessCodeDto>
)
