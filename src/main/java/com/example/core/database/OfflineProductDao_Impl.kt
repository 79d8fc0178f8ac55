/*
 * Runs the offline_products DAO as direct SQL over one shared RoomDatabase. Writes go through
 * performSuspending as write transactions, and one-shot reads go through it as read-only calls.
 * The ordered listing is a Flow from createFlow that re-runs its query whenever offline_products
 * changes. Every read maps rows the same way: it resolves column indexes by name once, then builds
 * an OfflineProduct positionally for each row, so the reads must stay in step with the entity's
 * constructor order. The single insert adapter is built in init and reused by every insertProduct
 * call.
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
 * Each method prepares its SQL on a connection handed out by the database, binds arguments by
 * 1-based index and closes the statement in finally.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class OfflineProductDao_Impl(
  __db: RoomDatabase,
) : OfflineProductDao {
  /**
   * The single database that every method borrows connections from; all queries and the insert
   * adapter go through it.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE text and the binder for one entity; it is created once in init
   * rather than for each insert.
   */
  private val __insertAdapterOfOfflineProduct: EntityInsertAdapter<OfflineProduct>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflineProduct = object : EntityInsertAdapter<OfflineProduct>() {
      // nullif(?, 0) turns a local_id of 0, the entity default, into NULL so SQLite assigns a
      // fresh rowid. Any other id replaces the row with that key: inserting local_id 5 twice
      // leaves one row 5 holding the second call's values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_products` (`local_id`,`product_name`,`size`,`quantity`,`cost_price`,`retail_price`,`sync_status`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 9 must follow the column list in createQuery; a shifted index would
      // store one field in another field's column.
      protected override fun bind(statement: SQLiteStatement, entity: OfflineProduct) {
        statement.bindLong(1, entity.local_id.toLong())
        statement.bindText(2, entity.product_name)
        statement.bindText(3, entity.size)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.cost_price)
        statement.bindDouble(6, entity.retail_price)
        statement.bindText(7, entity.sync_status)
        statement.bindLong(8, entity.created_at)
        statement.bindLong(9, entity.updated_at)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the rowid SQLite reports, which is the newly
   * assigned id when local_id was 0.
   */
  public override suspend fun insertProduct(product: OfflineProduct): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOfflineProduct.insertAndReturnId(_connection, product)
    _result
  }

  public override fun getAllProductsFlow(): Flow<List<OfflineProduct>> {
    val _sql: String = "SELECT * FROM offline_products ORDER BY created_at DESC"
    // Naming offline_products as the watched table makes the block re-run and emit a fresh list
    // after any insert, update or delete on that table, including clearAll.
    return createFlow(__db, false, arrayOf("offline_products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by column name once per query, so the column order of SELECT *
        // does not matter; a missing column throws before any row is read.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfRetailPrice: Int = getColumnIndexOrThrow(_stmt, "retail_price")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineProduct> = mutableListOf()
        // step() advances one row at a time and returns false after the last; on an empty table
        // the loop never runs and an empty list is emitted.
        while (_stmt.step()) {
          val _item: OfflineProduct
          val _tmpLocal_id: Int
          // INTEGER columns come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits of a value outside Int range.
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpProduct_name: String
          _tmpProduct_name = _stmt.getText(_columnIndexOfProductName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCost_price: Double
          _tmpCost_price = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpRetail_price: Double
          _tmpRetail_price = _stmt.getDouble(_columnIndexOfRetailPrice)
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdated_at: Long
          _tmpUpdated_at = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional, so this order must match OfflineProduct's constructor;
          // local_id comes first even though it has a default.
          _item = OfflineProduct(_tmpLocal_id,_tmpProduct_name,_tmpSize,_tmpQuantity,_tmpCost_price,_tmpRetail_price,_tmpSync_status,_tmpCreated_at,_tmpUpdated_at)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllProducts(): List<OfflineProduct> {
    val _sql: String = "SELECT * FROM offline_products"
    // Read-only and outside a transaction. With no ORDER BY, rows come in whatever order SQLite
    // returns them, unlike the Flow's created_at DESC.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfRetailPrice: Int = getColumnIndexOrThrow(_stmt, "retail_price")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineProduct> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineProduct
          val _tmpLocal_id: Int
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpProduct_name: String
          _tmpProduct_name = _stmt.getText(_columnIndexOfProductName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCost_price: Double
          _tmpCost_price = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpRetail_price: Double
          _tmpRetail_price = _stmt.getDouble(_columnIndexOfRetailPrice)
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdated_at: Long
          _tmpUpdated_at = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = OfflineProduct(_tmpLocal_id,_tmpProduct_name,_tmpSize,_tmpQuantity,_tmpCost_price,_tmpRetail_price,_tmpSync_status,_tmpCreated_at,_tmpUpdated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingProducts(): List<OfflineProduct> {
    // The literal matches the entity's default sync_status, so freshly inserted rows are returned
    // here until their status is changed.
    val _sql: String = "SELECT * FROM offline_products WHERE sync_status = 'pending'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfRetailPrice: Int = getColumnIndexOrThrow(_stmt, "retail_price")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineProduct> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineProduct
          val _tmpLocal_id: Int
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpProduct_name: String
          _tmpProduct_name = _stmt.getText(_columnIndexOfProductName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCost_price: Double
          _tmpCost_price = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpRetail_price: Double
          _tmpRetail_price = _stmt.getDouble(_columnIndexOfRetailPrice)
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdated_at: Long
          _tmpUpdated_at = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = OfflineProduct(_tmpLocal_id,_tmpProduct_name,_tmpSize,_tmpQuantity,_tmpCost_price,_tmpRetail_price,_tmpSync_status,_tmpCreated_at,_tmpUpdated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * timestamp has no default here; callers going through the interface get the current time filled
   * in from the interface declaration.
   */
  public override suspend fun updateSyncStatus(
    localId: Int,
    status: String,
    timestamp: Long,
  ) {
    val _sql: String = "UPDATE offline_products SET sync_status = ?, updated_at = ? WHERE local_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // _argIndex is set before each bind; positions follow the placeholders in the order status,
      // updated_at, then local_id.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, localId.toLong())
        // A localId with no matching row changes nothing, and the call returns normally without
        // signalling that.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes at most one row, since local_id is the primary key; an unknown id is a no-op.
   */
  public override suspend fun deleteProduct(localId: Int) {
    val _sql: String = "DELETE FROM offline_products WHERE local_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, localId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement inside a write transaction; collectors of
   * getAllProductsFlow then receive an empty list.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM offline_products"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every OfflineProduct field maps to a built-in column type (Int, Long, Double
     * or String), so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
