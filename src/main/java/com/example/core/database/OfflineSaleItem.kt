/*
 * Line item of a locally stored sale, linked to OfflineSale.local_id only through sale_local_id,
 * with no declared foreign key.
 */
package com.example.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_sale_items")
data class OfflineSaleItem(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val sale_local_id: Int,
    val product_id: Int,
    val product_name: String,
    val quantity: Int,
    val selling_price: Double
)
