package com.example.core.network

import com.squareup.moshi.JsonClass

// --- PRODUCT SUPPLIES ---
@JsonClass(generateAdapter = true)
data class ProductSupplyListResponse(val supplies: List<ProductSupplyDto>)
