package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupplierListResponse(
    val suppliers: List<SupplierDto>
)
