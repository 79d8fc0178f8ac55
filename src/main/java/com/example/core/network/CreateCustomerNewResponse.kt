/*
 * A response carrying the new customer's numeric id.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

/**
 * The annotation tells Moshi to use the dedicated adapter class for this type instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class CreateCustomerNewResponse(
    val customer_id: Int
)
