/*
 * Immutable purchase line record; total is stored as given, never computed here.
 */
package com.example.presentation

data class AddedPurchaseItem(
    val productId: Int,
    val productName: String,
    val quantity: Int,
    val costPrice: Double,
    val total: Double
)
