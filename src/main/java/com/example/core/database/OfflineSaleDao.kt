/*
 * Room access to locally stored sales and their line items: a live list for display, a pending
 * query for syncing, inserts, status updates and deletes. Items are matched to a sale only by
 * sale_local_id.
 */
package com.example.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineSaleDao {
    /**
     * Room emits this list again whenever offline_sales changes, with the newest sale first.
     */
    @Query("SELECT * FROM offline_sales ORDER BY created_at DESC")
    fun getAllSalesFlow(): Flow<List<OfflineSale>>

    @Query("SELECT * FROM offline_sales WHERE sync_status = 'pending'")
    suspend fun getPendingSales(): List<OfflineSale>

    @Query("SELECT * FROM offline_sales")
    suspend fun getAllSales(): List<OfflineSale>

    @Query("SELECT * FROM offline_sale_items WHERE sale_local_id = :saleLocalId")
    suspend fun getItemsForSale(saleLocalId: Int): List<OfflineSaleItem>

    /**
     * Because of REPLACE, an existing local_id overwrites that row. A local_id of 0 gets a new
     * key, which is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSale(sale: OfflineSale): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSaleItems(items: List<OfflineSaleItem>)

    /**
     * The timestamp default is taken at call time, so updated_at shows when the status last
     * changed.
     */
    @Query("UPDATE offline_sales SET sync_status = :status, updated_at = :timestamp WHERE local_id = :localId")
    suspend fun updateSyncStatus(localId: Int, status: String, timestamp: Long = System.currentTimeMillis())

    @Query("DELETE FROM offline_sales WHERE local_id = :localId")
    suspend fun deleteSale(localId: Int)

    @Query("DELETE FROM offline_sale_items WHERE sale_local_id = :saleLocalId")
    suspend fun deleteSaleItems(saleLocalId: Int)

    /**
     * Only sales are removed here; item rows stay unless deleteSaleItems is called.
     */
    @Query("DELETE FROM offline_sales")
    suspend fun clearAll()
}
