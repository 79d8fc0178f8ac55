/*
 * Wraps a customers list that has no default and so must be present.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerListResponse(
    val customers: List<CustomerDto>
)
