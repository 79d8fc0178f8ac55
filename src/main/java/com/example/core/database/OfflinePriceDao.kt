/*
 * Declares the queries on offline_prices: insert (overwriting a row with the same key), the rows
 * as a Flow newest first, the 'pending' rows, a status update keyed by local_id, and clearing the
 * table.
 */
package com.example.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflinePriceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrice(price: OfflinePrice): Long

    @Query("SELECT * FROM offline_prices ORDER BY created_at DESC")
    fun getAllPricesFlow(): Flow<List<OfflinePrice>>

    @Query("SELECT * FROM offline_prices WHERE sync_status = 'pending'")
    suspend fun getPendingPrices(): List<OfflinePrice>

    @Query("UPDATE offline_prices SET sync_status = :status, updated_at = :timestamp WHERE local_id = :localId")
    suspend fun updateSyncStatus(localId: Int, status: String, timestamp: Long = System.currentTimeMillis())

    @Query("DELETE FROM offline_prices")
    suspend fun clearAll()
}
