/*
 * One supplier row of sync-init data: id is required, contact fields nullable.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncInitSupplierDto(
    val id: Int,
    val supplier_name: String?,
    val phone: String?,
    val email: String?,
    val address: String?
)
