/*
 * A request body with a customer's name, phone and email.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCustomerRequest(
    val customer_name: String,
    val phone: String,
    val email: String
)
