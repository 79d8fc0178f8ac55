/*
 * Distributor record whose id and business name are both required in JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InitDistributorDto(
  public val id: Int,
  public val business_name: String,
)
