/*
 * Runs the OfflineSaleDao queries as direct SQL over the shared RoomDatabase, in the way of
 * OfflineProductDao_Impl: writes through performSuspending as write transactions, one-shot reads
 * as read-only calls, and the sales listing as a Flow from createFlow that re-runs whenever
 * offline_sales changes. Sale rows and item rows are each mapped by one reader, by column name.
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
 * Each method touches one table. A sale and its items are therefore written and removed by
 * separate calls, with the sale's local_id carried as the items' sale_local_id.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class OfflineSaleDao_Impl(
  __db: RoomDatabase,
) : OfflineSaleDao {
  private val __db: RoomDatabase

  /**
   * One reusable insert adapter per table, both built once in init.
   */
  private val __insertAdapterOfOfflineSale: EntityInsertAdapter<OfflineSale>

  private val __insertAdapterOfOfflineSaleItem: EntityInsertAdapter<OfflineSaleItem>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflineSale = object : EntityInsertAdapter<OfflineSale>() {
      // nullif(?, 0) lets SQLite assign a fresh key to a local_id of 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_sales` (`local_id`,`invoice_no`,`customer_type`,`walk_in_customer_name`,`walk_in_customer_phone`,`payment_method`,`paid_amount`,`total_amount`,`sync_status`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Binds in createQuery's column order; every String field goes through bindText, so each
      // must be non-null here.
      protected override fun bind(statement: SQLiteStatement, entity: OfflineSale) {
        statement.bindLong(1, entity.local_id.toLong())
        statement.bindText(2, entity.invoice_no)
        statement.bindText(3, entity.customer_type)
        statement.bindText(4, entity.walk_in_customer_name)
        statement.bindText(5, entity.walk_in_customer_phone)
        statement.bindText(6, entity.payment_method)
        statement.bindDouble(7, entity.paid_amount)
        statement.bindDouble(8, entity.total_amount)
        statement.bindText(9, entity.sync_status)
        statement.bindLong(10, entity.created_at)
        statement.bindLong(11, entity.updated_at)
      }
    }
    // Item rows use the same nullif(?, 0) on id, so items built with id 0 each get a new key,
    // while an item with an existing id replaces that row.
    this.__insertAdapterOfOfflineSaleItem = object : EntityInsertAdapter<OfflineSaleItem>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_sale_items` (`id`,`sale_local_id`,`product_id`,`product_name`,`quantity`,`selling_price`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineSaleItem) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.sale_local_id.toLong())
        statement.bindLong(3, entity.product_id.toLong())
        statement.bindText(4, entity.product_name)
        statement.bindLong(5, entity.quantity.toLong())
        statement.bindDouble(6, entity.selling_price)
      }
    }
  }

  /**
   * Reads every row of a prepared SELECT * on offline_sales, in the order of OfflineSale's
   * constructor, and closes the statement.
   */
  private fun readSales(_stmt: SQLiteStatement): List<OfflineSale> {
    // Shared by the three sale queries, which all select every column of offline_sales, so each
    // name lookup below succeeds for all of them.
    try {
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
      val _columnIndexOfInvoiceNo: Int = getColumnIndexOrThrow(_stmt, "invoice_no")
      val _columnIndexOfCustomerType: Int = getColumnIndexOrThrow(_stmt, "customer_type")
      val _columnIndexOfWalkInName: Int = getColumnIndexOrThrow(_stmt, "walk_in_customer_name")
      val _columnIndexOfWalkInPhone: Int = getColumnIndexOrThrow(_stmt, "walk_in_customer_phone")
      val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "payment_method")
      val _columnIndexOfPaidAmount: Int = getColumnIndexOrThrow(_stmt, "paid_amount")
      val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "total_amount")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<OfflineSale> = mutableListOf()
      // step() returns false after the last row, so an empty table yields an empty list, never
      // null.
      while (_stmt.step()) {
        _result.add(OfflineSale(
          _stmt.getLong(_columnIndexOfLocalId).toInt(),
          _stmt.getText(_columnIndexOfInvoiceNo),
          _stmt.getText(_columnIndexOfCustomerType),
          _stmt.getText(_columnIndexOfWalkInName),
          _stmt.getText(_columnIndexOfWalkInPhone),
          _stmt.getText(_columnIndexOfPaymentMethod),
          _stmt.getDouble(_columnIndexOfPaidAmount),
          _stmt.getDouble(_columnIndexOfTotalAmount),
          _stmt.getText(_columnIndexOfSyncStatus),
          _stmt.getLong(_columnIndexOfCreatedAt),
          _stmt.getLong(_columnIndexOfUpdatedAt)
        ))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public override fun getAllSalesFlow(): Flow<List<OfflineSale>> {
    val _sql: String = "SELECT * FROM offline_sales ORDER BY created_at DESC"
    // Queries again whenever offline_sales changes; a change to offline_sale_items alone does not
    // make this flow emit.
    return createFlow(__db, false, arrayOf("offline_sales")) { _connection ->
      readSales(_connection.prepare(_sql))
    }
  }

  /**
   * Matches the status string exactly, so 'failed' or 'synced' rows are not returned.
   */
  public override suspend fun getPendingSales(): List<OfflineSale> {
    val _sql: String = "SELECT * FROM offline_sales WHERE sync_status = 'pending'"
    return performSuspending(__db, true, false) { _connection ->
      readSales(_connection.prepare(_sql))
    }
  }

  /**
   * Unlike getAllSalesFlow, this reads once and has no ORDER BY, so rows come in whatever order
   * SQLite returns them.
   */
  public override suspend fun getAllSales(): List<OfflineSale> {
    val _sql: String = "SELECT * FROM offline_sales"
    return performSuspending(__db, true, false) { _connection ->
      readSales(_connection.prepare(_sql))
    }
  }

  /**
   * Returns the items whose sale_local_id equals the given id; an id with no items gives an empty
   * list.
   */
  public override suspend fun getItemsForSale(saleLocalId: Int): List<OfflineSaleItem> {
    val _sql: String = "SELECT * FROM offline_sale_items WHERE sale_local_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The id is bound before the first step, which is when the query actually runs.
        _stmt.bindLong(1, saleLocalId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSaleLocalId: Int = getColumnIndexOrThrow(_stmt, "sale_local_id")
        val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "product_id")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "product_name")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "selling_price")
        val _result: MutableList<OfflineSaleItem> = mutableListOf()
        while (_stmt.step()) {
          _result.add(OfflineSaleItem(
            _stmt.getLong(_columnIndexOfId).toInt(),
            _stmt.getLong(_columnIndexOfSaleLocalId).toInt(),
            _stmt.getLong(_columnIndexOfProductId).toInt(),
            _stmt.getText(_columnIndexOfProductName),
            _stmt.getLong(_columnIndexOfQuantity).toInt(),
            _stmt.getDouble(_columnIndexOfSellingPrice)
          ))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the new rowid, which is the sale's local_id; items must carry that value as
   * sale_local_id for getItemsForSale to find them.
   */
  public override suspend fun insertSale(sale: OfflineSale): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOfflineSale.insertAndReturnId(_connection, sale)
    _result
  }

  /**
   * All items go in within one write transaction, so if one insert throws, none of the list is
   * kept; an empty list writes nothing.
   */
  public override suspend fun insertSaleItems(items: List<OfflineSaleItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOfflineSaleItem.insert(_connection, items)
  }

  public override suspend fun updateSyncStatus(
    localId: Int,
    status: String,
    timestamp: Long,
  ) {
    // Changes only the sale row's status and updated_at; item rows have no status column of their
    // own.
    val _sql: String = "UPDATE offline_sales SET sync_status = ?, updated_at = ? WHERE local_id = ?"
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
   * Runs a DELETE that takes one local id.
   */
  private suspend fun deleteBy(_sql: String, localId: Int) {
    // Shared by the two deletes below; each runs in its own write transaction, and an absent id
    // deletes nothing without error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, localId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the sale row only; its items stay until deleteSaleItems is called with the same id.
   */
  public override suspend fun deleteSale(localId: Int) = deleteBy("DELETE FROM offline_sales WHERE local_id = ?", localId)

  /**
   * Keyed by sale_local_id, so it removes every item of that sale at once, not one item by its own
   * id.
   */
  public override suspend fun deleteSaleItems(saleLocalId: Int) = deleteBy("DELETE FROM offline_sale_items WHERE sale_local_id = ?", saleLocalId)

  /**
   * Empties offline_sales only; rows in offline_sale_items are not touched by this statement.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM offline_sales"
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
   * Neither entity needs a type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
