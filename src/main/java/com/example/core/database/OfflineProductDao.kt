/*
 * Declares the queries on offline_products. Inserts overwrite a row whose key already exists. Rows
 * can be watched as a Flow ordered newest created_at first, or read once, either all of them or
 * only those still marked pending. Status updates and deletes are keyed by local_id.
 */
package com.example.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProduct(product: OfflineProduct): Long

    @Query("SELECT * FROM offline_products ORDER BY created_at DESC")
    fun getAllProductsFlow(): Flow<List<OfflineProduct>>

    @Query("SELECT * FROM offline_products")
    suspend fun getAllProducts(): List<OfflineProduct>

    @Query("SELECT * FROM offline_products WHERE sync_status = 'pending'")
    suspend fun getPendingProducts(): List<OfflineProduct>

    /**
     * timestamp defaults to the time of the call, so updated_at moves forward with each status
     * change unless a caller passes its own value.
     */
    @Query("UPDATE offline_products SET sync_status = :status, updated_at = :timestamp WHERE local_id = :localId")
    suspend fun updateSyncStatus(localId: Int, status: String, timestamp: Long = System.currentTimeMillis())

    @Query("DELETE FROM offline_products WHERE local_id = :localId")
    suspend fun deleteProduct(localId: Int)

    @Query("DELETE FROM offline_products")
    suspend fun clearAll()
}
