/*
 * Immutable record pairing a product id and name with selling price and quantity.
 */
package com.example.presentation

data class CartItem(
    val productId: Int,
    val name: String,
    val sellingPrice: Double,
    val quantity: Int
)
