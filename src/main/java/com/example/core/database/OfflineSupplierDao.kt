/*
 * Room access to locally stored suppliers, shaped like the sales DAO but with no items. It
 * provides a newest-first Flow, a query for pending rows, REPLACE inserts that return the row id,
 * and status updates that also set updated_at.
 */
package com.example.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineSupplierDao {
    @Query("SELECT * FROM offline_suppliers ORDER BY created_at DESC")
    fun getAllSuppliersFlow(): Flow<List<OfflineSupplier>>

    /**
     * Returns only rows whose status is exactly 'pending'; rows with any other status are skipped.
     */
    @Query("SELECT * FROM offline_suppliers WHERE sync_status = 'pending'")
    suspend fun getPendingSuppliers(): List<OfflineSupplier>

    @Query("SELECT * FROM offline_suppliers")
    suspend fun getAllSuppliers(): List<OfflineSupplier>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSupplier(supplier: OfflineSupplier): Long

    /**
     * If no row has the given local_id, nothing changes and no error is raised.
     */
    @Query("UPDATE offline_suppliers SET sync_status = :status, updated_at = :timestamp WHERE local_id = :localId")
    suspend fun updateSyncStatus(localId: Int, status: String, timestamp: Long = System.currentTimeMillis())

    @Query("DELETE FROM offline_suppliers WHERE local_id = :localId")
    suspend fun deleteSupplier(localId: Int)

    @Query("DELETE FROM offline_suppliers")
    suspend fun clearAll()
}
