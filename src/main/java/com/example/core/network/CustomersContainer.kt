/*
 * Holds a customer count and customer list, and each defaults when its key is absent from the
 * JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomersContainer(
    val count: Int = 0,
    val customers: List<NewCustomerDto> = emptyList()
)
