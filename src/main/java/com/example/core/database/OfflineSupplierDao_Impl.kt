/*
 * Stores and reads OfflineSupplier records in the offline_suppliers table through Room. Writes run
 * in performSuspending with a writable connection inside a transaction. Reads run on a read-only
 * connection without one. Every query prepares a statement, binds or looks up columns by name,
 * steps through the rows and closes the statement in a finally block. getAllSuppliersFlow runs the
 * same row mapping inside createFlow, so the list is re-queried and re-emitted whenever
 * offline_suppliers changes. The insert adapter is built once in init and shared by every insert,
 * so its column order and bind order must stay in step.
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
 * Holds only the database and the insert adapter, both set once in init and never reassigned, so
 * every method works through the same RoomDatabase.
 */
@Suppress("ClassName", "REDUNDANT_PROJECTION", "SameParameterValue")
public class OfflineSupplierDao_Impl(
  __db: RoomDatabase,
) : OfflineSupplierDao {
  /**
   * Passed to performSuspending and createFlow by every method; those calls pick the connection
   * and manage transactions.
   */
  private val __db: RoomDatabase

  /**
   * Built once so the same SQL text and binding logic serve every insertSupplier call.
   */
  private val __insertAdapterOfOfflineSupplier: EntityInsertAdapter<OfflineSupplier>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflineSupplier = object : EntityInsertAdapter<OfflineSupplier>() {
      // INSERT OR REPLACE makes a row that conflicts on a unique or key column be replaced instead
      // of failing. nullif(?, 0) turns a local_id of 0 into NULL, so an entity with local_id 0 is
      // written with a NULL key rather than the number 0; local_id 7 is written as 7 and replaces
      // any conflicting row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `offline_suppliers` (`local_id`,`supplier_name`,`phone`,`email`,`address`,`category_id`,`sync_status`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Placeholder positions 1 to 9 follow the column list in createQuery; adding or reordering a
      // column means changing both places together.
      protected override fun bind(statement: SQLiteStatement, entity: OfflineSupplier) {
        statement.bindLong(1, entity.local_id.toLong())
        statement.bindText(2, entity.supplier_name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.address)
        val _tmpCategory_id: Int? = entity.category_id
        // category_id is the only nullable field, so it is bound as an explicit NULL when absent
        // instead of going through bindLong.
        if (_tmpCategory_id == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCategory_id.toLong())
        }
        statement.bindText(7, entity.sync_status)
        statement.bindLong(8, entity.created_at)
        statement.bindLong(9, entity.updated_at)
      }
    }
  }

  /**
   * insertAndReturnId returns the row id SQLite gives the written row. A replace deletes the
   * conflicting row first and then inserts, all inside the single transaction opened here.
   */
  public override suspend fun insertSupplier(supplier: OfflineSupplier): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfOfflineSupplier.insertAndReturnId(_connection, supplier)
    _result
  }

  public override fun getAllSuppliersFlow(): Flow<List<OfflineSupplier>> {
    // Sorted newest first by created_at; rows with equal created_at come back in no fixed order.
    val _sql: String = "SELECT * FROM offline_suppliers ORDER BY created_at DESC"
    // The table list tells createFlow which table to watch; any write to offline_suppliers re-runs
    // this block and emits a new list.
    return createFlow(__db, false, arrayOf("offline_suppliers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per query, so SELECT * column order does not matter;
        // a missing column throws instead of reading the wrong field.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfSupplierName: Int = getColumnIndexOrThrow(_stmt, "supplier_name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineSupplier> = mutableListOf()
        // step returns false after the last row, so an empty table gives an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: OfflineSupplier
          val _tmpLocalId: Int
          // local_id is read as a 64-bit value and truncated to Int, matching how insert and
          // update bind it from an Int.
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpCategory_id: Int?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null
          } else {
            _tmpCategory_id = _stmt.getLong(_columnIndexOfCategoryId).toInt()
          }
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = OfflineSupplier(_tmpLocalId,_tmpSupplierName,_tmpPhone,_tmpEmail,_tmpAddress,_tmpCategory_id,_tmpSyncStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as the flow query but run once, and with no ORDER BY the row order is
   * whatever SQLite returns.
   */
  public override suspend fun getAllSuppliers(): List<OfflineSupplier> {
    val _sql: String = "SELECT * FROM offline_suppliers"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfSupplierName: Int = getColumnIndexOrThrow(_stmt, "supplier_name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineSupplier> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineSupplier
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpCategory_id: Int?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null
          } else {
            _tmpCategory_id = _stmt.getLong(_columnIndexOfCategoryId).toInt()
          }
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = OfflineSupplier(_tmpLocalId,_tmpSupplierName,_tmpPhone,_tmpEmail,_tmpAddress,_tmpCategory_id,_tmpSyncStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingSuppliers(): List<OfflineSupplier> {
    // Matches the exact lowercase text 'pending'; any other sync_status value, including a
    // different case, is left out.
    val _sql: String = "SELECT * FROM offline_suppliers WHERE sync_status = 'pending'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "local_id")
        val _columnIndexOfSupplierName: Int = getColumnIndexOrThrow(_stmt, "supplier_name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<OfflineSupplier> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineSupplier
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpCategory_id: Int?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null
          } else {
            _tmpCategory_id = _stmt.getLong(_columnIndexOfCategoryId).toInt()
          }
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = OfflineSupplier(_tmpLocalId,_tmpSupplierName,_tmpPhone,_tmpEmail,_tmpAddress,_tmpCategory_id,_tmpSyncStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only sync_status and updated_at; the other columns keep their stored values.
   */
  public override suspend fun updateSyncStatus(
    localId: Int,
    status: String,
    timestamp: Long,
  ): Unit {
    val _sql: String = "UPDATE offline_suppliers SET sync_status = ?, updated_at = ? WHERE local_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Tracks the placeholder being bound: status goes to 1, timestamp to 2 and localId to 3,
      // following the order of ? in the SQL.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, localId.toLong())
        // One step runs the UPDATE; if no row has that local_id nothing changes and no error is
        // raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most the row whose local_id matches; an unknown id is a silent no-op.
   */
  public override suspend fun deleteSupplier(localId: Int): Unit {
    val _sql: String = "DELETE FROM offline_suppliers WHERE local_id = ?"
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
   * Deletes every row in one statement inside a transaction, so watchers of getAllSuppliersFlow
   * see a single change to an empty list.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM offline_suppliers"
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
     * Returns an empty list because every column maps straight to Int, Long or String without a
     * type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
