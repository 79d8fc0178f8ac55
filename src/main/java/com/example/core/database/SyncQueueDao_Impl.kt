/*
 * Stores and reads SyncQueueItem rows in the sync_queue table on a RoomDatabase. Inserts and
 * updates go through two adapters built once in init, each pairing a fixed SQL string with a bind
 * method whose placeholder order must match that string's column list. Writes run through
 * performSuspending as non-read-only transactions. getPendingQueue returns a Flow that re-runs its
 * query whenever sync_queue changes, so inserts, updates and deletes made here show up in
 * collectors without extra calls.
 */
package com.example.core.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "UNUSED_PARAMETER", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class SyncQueueDao_Impl(
  __db: RoomDatabase,
) : SyncQueueDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSyncQueueItem: EntityInsertAdapter<SyncQueueItem>

  private val __updateAdapterOfSyncQueueItem: EntityDeleteOrUpdateAdapter<SyncQueueItem>
  init {
    this.__db = __db
    this.__insertAdapterOfSyncQueueItem = object : EntityInsertAdapter<SyncQueueItem>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; a default item
      // with id 0 gets the next id, while an item with id 5 overwrites row 5 because of OR
      // REPLACE.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sync_queue` (`id`,`module`,`record_local_id`,`status`,`attempts`,`last_error`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Placeholders 1 to 7 follow the column list in createQuery, so adding or reordering a
      // column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: SyncQueueItem) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.module)
        statement.bindLong(3, entity.record_local_id.toLong())
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.attempts.toLong())
        val _tmpLast_error: String? = entity.last_error
        if (_tmpLast_error == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLast_error)
        }
        statement.bindLong(7, entity.created_at)
      }
    }
    this.__updateAdapterOfSyncQueueItem = object : EntityDeleteOrUpdateAdapter<SyncQueueItem>() {
      // Rows are matched by the eighth placeholder; if no row has that id, nothing changes and no
      // error is raised.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `sync_queue` SET `id` = ?,`module` = ?,`record_local_id` = ?,`status` = ?,`attempts` = ?,`last_error` = ?,`created_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncQueueItem) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.module)
        statement.bindLong(3, entity.record_local_id.toLong())
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.attempts.toLong())
        val _tmpLast_error: String? = entity.last_error
        if (_tmpLast_error == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLast_error)
        }
        statement.bindLong(7, entity.created_at)
        // The same id fills both SET id and WHERE id, so an update never moves a row to another
        // key.
        statement.bindLong(8, entity.id.toLong())
      }
    }
  }

  /**
   * Returns the rowid SQLite assigned, or the existing id when a row was replaced.
   */
  public override suspend fun insertQueueItem(item: SyncQueueItem): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfSyncQueueItem.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * The count of changed rows from handle is dropped, so callers cannot tell whether the id
   * existed.
   */
  public override suspend fun updateQueueItem(item: SyncQueueItem): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfSyncQueueItem.handle(_connection, item)
  }

  public override fun getPendingQueue(): Flow<List<SyncQueueItem>> {
    // The literal 'pending' must match the status default in SyncQueueItem; oldest items come
    // first by created_at.
    val _sql: String = "SELECT * FROM sync_queue WHERE status = 'pending' ORDER BY created_at ASC"
    return createFlow(__db, false, arrayOf("sync_queue")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once before the loop, so the order of SELECT * columns
        // does not matter; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "module")
        val _columnIndexOfRecordLocalId: Int = getColumnIndexOrThrow(_stmt, "record_local_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "last_error")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<SyncQueueItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncQueueItem
          val _tmpId: Int
          // Integer columns are read as Long and narrowed to Int, so a value beyond the Int range
          // would wrap.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpModule: String
          _tmpModule = _stmt.getText(_columnIndexOfModule)
          val _tmpRecord_local_id: Int
          _tmpRecord_local_id = _stmt.getLong(_columnIndexOfRecordLocalId).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpLast_error: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLast_error = null
          } else {
            _tmpLast_error = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SyncQueueItem(_tmpId,_tmpModule,_tmpRecord_local_id,_tmpStatus,_tmpAttempts,_tmpLast_error,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that is not present changes no rows and raises no error.
   */
  public override suspend fun deleteQueueItem(id: Int): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM sync_queue WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Every column maps to Int, Long or String, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
