/*
 * Outlet record whose id and outlet name are both required in JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InitOutletDto(
  public val id: Int,
  public val outlet_name: String,
)
