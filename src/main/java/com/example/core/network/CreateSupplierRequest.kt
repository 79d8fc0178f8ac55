/*
 * Holds supplier fields for JSON through Moshi; only category_id is optional, defaulting to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSupplierRequest(
    val supplier_name: String,
    val phone: String,
    val email: String,
    val address: String,
    val category_id: Int? = null,
)
