package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSupplyListResponse(val supplies: List<ProductSupplyDto>)
