/*
 * Carries seven optional settings values, all held as nullable strings that default to null, so
 * any subset may arrive.
 */
package com.example.core.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsDto(
    val company_name: String? = null,
    val company_phone: String? = null,
    val company_email: String? = null,
    val company_address: String? = null,
    val currency: String? = null,
    val receipt_footer: String? = null,
    val allow_offline_sales: String? = null
)
