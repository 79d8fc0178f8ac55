/*
 * Holds a brief supplier record with optional contact person and phone.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplierShortDto(
    val id: Int,
    val supplier_name: String,
    val contact_person: String?,
    val phone: String?
)
