/*
 * Customer record whose three fields must all be present in JSON.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InitCustomerDto(
  public val id: Int,
  public val fullname: String,
  public val customer_type: String,
)
