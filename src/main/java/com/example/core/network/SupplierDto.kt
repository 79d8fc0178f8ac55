/*
 * Holds one supplier record exchanged as JSON; id and supplier_name are required, and the other
 * five fields default to null.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplierDto(
    val id: Int,
    val supplier_name: String,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val category_id: Int? = null,
    val category_name: String? = null
)
