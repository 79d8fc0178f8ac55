/*
 * Holds a customer id and full name; Moshi generates the adapter from this declaration.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesInitCustomerDto(
    val id: Int,
    val fullname: String
)
