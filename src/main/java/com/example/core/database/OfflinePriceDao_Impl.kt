/*
 * Runs the offline_prices DAO as direct SQL over the shared RoomDatabase, in the way of
 * OfflineProductDao_Impl: writes through performSuspending as write transactions, the listing as
 * a Flow from createFlow that re-runs whenever offline_prices changes, the pending rows as a read.
 */
package com.example.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements every OfflinePriceDao method as explicit SQL over connections from RoomDatabase, so
 * each query string here must stay in step with the interface's annotations and OfflinePrice's
 * columns.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class OfflinePriceDao_Impl(
  __db: RoomDatabase,
) : OfflinePriceDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertPrice call.
   */
  private val __insertAdapterOfOfflinePrice: EntityInsertAdapter<OfflinePrice>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflinePrice = object : EntityInsertAdapter<OfflinePrice>() {
      // nullif(?, 0) lets SQLite assign a fresh key to a local_id of 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_prices` (`local_id`,`product_id`,`product_name`,`cost_price`,`retail_price`,`sync_status`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Bind positions are 1-based and follow the column list in createQuery, so a column added to
      // OfflinePrice must be added in both places at the same index.
      protected override fun bind(statement: SQLiteStatement, entity: OfflinePrice) {
        statement.bindLong(1, entity.local_id.toLong())
        statement.bindLong(2, entity.product_id.toLong())
        statement.bindText(3, entity.product_name)
        statement.bindDouble(4, entity.cost_price)
        statement.bindDouble(5, entity.retail_price)
        statement.bindText(6, entity.sync_status)
        statement.bindLong(7, entity.created_at)
        statement.bindLong(8, entity.updated_at)
      }
    }
  }

  /**
   * Runs as a write inside a transaction. It returns the rowid, which is local_id for this table:
   * a price passed with local_id 0 comes back with its new key, such as 42. One passed with an
   * existing id gets that id back after REPLACE swaps the row.
   */
  public override suspend fun insertPrice(price: OfflinePrice): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOfflinePrice.insertAndReturnId(_connection, price)
    _result
  }

  public override fun getAllPricesFlow(): Flow<List<OfflinePrice>> {
    val _sql: String = "SELECT * FROM offline_prices ORDER BY created_at DESC"
    // Watches only offline_prices: each committed write to that table makes the flow query again
    // and emit the whole list, newest created_at first.
    return createFlow(__db, false, arrayOf("offline_prices")) { _connection -> __readPrices(_connection.prepare(_sql)) }
  }

  public override suspend fun getPendingPrices(): List<OfflinePrice> {
    val _sql: String = "SELECT * FROM offline_prices WHERE sync_status = 'pending'"
    // Read-only and outside a transaction; the literal matches OfflinePrice's default status
    // exactly, so 'failed' and 'synced' rows are left out.
    return performSuspending(__db, true, false) { _connection -> __readPrices(_connection.prepare(_sql)) }
  }

  // Steps through the statement's rows and closes it; shared by the two queries above.
  private fun __readPrices(_stmt: SQLiteStatement): List<OfflinePrice> {
    try {
      // Indexes are looked up by name once per query, not per row, so the reader does not depend
      // on column order; a missing column throws before any row is read.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
      val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "product_id")
      val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
      val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
      val _columnIndexOfRetailPrice: Int = getColumnIndexOrThrow(_stmt, "retail_price")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<OfflinePrice> = mutableListOf()
      while (_stmt.step()) {
        // Positional, in the order of OfflinePrice's constructor.
        val _item = OfflinePrice(
          _stmt.getLong(_columnIndexOfLocalId).toInt(),
          _stmt.getLong(_columnIndexOfProductId).toInt(),
          _stmt.getText(_columnIndexOfProductName),
          _stmt.getDouble(_columnIndexOfCostPrice),
          _stmt.getDouble(_columnIndexOfRetailPrice),
          _stmt.getText(_columnIndexOfSyncStatus),
          _stmt.getLong(_columnIndexOfCreatedAt),
          _stmt.getLong(_columnIndexOfUpdatedAt)
        )
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally releases the statement even when a lookup or row read throws.
      _stmt.close()
    }
  }

  /**
   * There is no default here; a caller that omits timestamp gets the interface default, the
   * current time. An id that matches no row updates nothing and raises no error.
   */
  public override suspend fun updateSyncStatus(
    localId: Int,
    status: String,
    timestamp: Long,
  ) {
    val _sql: String = "UPDATE offline_prices SET sync_status = ?, updated_at = ? WHERE local_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, status)
        _stmt.bindLong(2, timestamp)
        _stmt.bindLong(3, localId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whatever its sync_status, so an observer of getAllPricesFlow then receives
   * an empty list.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM offline_prices"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed, since every column is a plain Int, Long, Double or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
