/*
 * Defines the on-device SQLite schema for offline products, suppliers, prices, sales, sale line
 * items and a sync queue, and hands out the data-access objects that read and write those tables.
 * Room calls createOpenDelegate when it opens the database. The delegate creates every table on a
 * fresh file, drops them for destructive rebuilds, and on each open checks the live schema against
 * the expected column layout. The invalidation tracker, the clear-all routine and the delegate
 * must all name the same six tables. The DAO objects are built lazily and share this database
 * instance as their connection source.
 */
package com.example.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete database class that Room instantiates; every schema detail below is duplicated across
 * the CREATE statements, the validation maps, the invalidation tracker and clearAllTables, so a
 * column or table change must be made consistently in all of them or opening the database fails
 * validation.
 */
@Suppress("ktlint:standard:class-naming", "ktlint:standard:max-line-length", "ktlint:standard:property-naming", "ktlint:standard:if-else-wrapping", "ktlint:standard:wrapping", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is wrapped in Kotlin's lazy, whose default mode is synchronized, so the first call to
   * the matching accessor builds exactly one instance per database object and later calls return
   * that same instance; all DAOs receive this database and so share its connections and
   * invalidation tracker.
   */
  private val _offlineProductDao: Lazy<OfflineProductDao> = lazy {
    OfflineProductDao_Impl(this)
  }

  private val _offlineSupplierDao: Lazy<OfflineSupplierDao> = lazy {
    OfflineSupplierDao_Impl(this)
  }

  private val _offlinePriceDao: Lazy<OfflinePriceDao> = lazy {
    OfflinePriceDao_Impl(this)
  }

  private val _offlineSaleDao: Lazy<OfflineSaleDao> = lazy {
    OfflineSaleDao_Impl(this)
  }

  /**
   * The sync queue DAO follows the same lazy, one-per-database rule as the record DAOs above, so
   * code enqueuing work and code draining the queue see the same object.
   */
  private val _syncQueueDao: Lazy<SyncQueueDao> = lazy {
    SyncQueueDao_Impl(this)
  }

  /**
   * Returns the hooks Room uses while opening the file: create, drop, migrate and validate; Room
   * calls these itself, so application code never invokes them directly.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version is 2; the first hash string is the same value written into room_master_table
    // during createAllTables, and Room compares the stored value with it on open to decide whether
    // the file matches this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "ceba2ba464c2f14e23dcd8a7fe38e480", "5954e7bf3314fad3197eebe2f021d64d") {
      // Runs only when the database file is new; IF NOT EXISTS keeps a partial earlier creation
      // from raising an error, and every local_id or id uses AUTOINCREMENT, so SQLite never reuses
      // a deleted row's id.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Prices are REAL, so amounts are stored as floating point; created_at and updated_at are
        // INTEGER and must hold whatever numeric timestamp the entities write.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_products` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_name` TEXT NOT NULL, `size` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `cost_price` REAL NOT NULL, `retail_price` REAL NOT NULL, `sync_status` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        // category_id is the only nullable column in this table; a supplier row without a category
        // stores NULL here, and the validation map below marks it notNull = false to match.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_suppliers` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `supplier_name` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `address` TEXT NOT NULL, `category_id` INTEGER, `sync_status` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_prices` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` INTEGER NOT NULL, `product_name` TEXT NOT NULL, `cost_price` REAL NOT NULL, `retail_price` REAL NOT NULL, `sync_status` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        // Sale header table; its line items live separately in offline_sale_items and are tied to
        // it only by the sale_local_id value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_sales` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoice_no` TEXT NOT NULL, `customer_type` TEXT NOT NULL, `walk_in_customer_name` TEXT NOT NULL, `walk_in_customer_phone` TEXT NOT NULL, `payment_method` TEXT NOT NULL, `paid_amount` REAL NOT NULL, `total_amount` REAL NOT NULL, `sync_status` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        // No FOREIGN KEY clause is declared, so SQLite does not check that sale_local_id exists in
        // offline_sales and does not cascade deletes; keeping items and their sale consistent is
        // left to the code that writes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_sale_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sale_local_id` INTEGER NOT NULL, `product_id` INTEGER NOT NULL, `product_name` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `selling_price` REAL NOT NULL)")
        // Each queue row points at a record through the module text and record_local_id rather
        // than a foreign key, so one table can reference rows in any of the offline tables;
        // last_error is nullable so a row with no failure yet holds NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_queue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module` TEXT NOT NULL, `record_local_id` INTEGER NOT NULL, `status` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `last_error` TEXT, `created_at` INTEGER NOT NULL)")
        // Bookkeeping table Room reads on later opens to compare the stored hash with the one
        // passed to the delegate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed primary key means the table always holds a single row,
        // and rerunning creation overwrites it instead of adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ceba2ba464c2f14e23dcd8a7fe38e480')")
      }

      // Used when Room rebuilds the file destructively; room_master_table is not dropped here, and
      // afterwards createAllTables runs again and rewrites its single row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `offline_products`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_suppliers`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_prices`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_sales`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_sale_items`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_queue`")
      }

      // Nothing extra happens after creation; no seed rows are inserted, so every table starts
      // empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Must run on every open so the invalidation tracker installs its tracking state on this
      // connection; without it, observable queries from the DAOs would not be told about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Called before any migration runs; it removes full-text-search sync triggers, and since no
      // FTS tables are declared in this schema it has none of its own to remove.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

      // No post-migration step; validation in onValidateSchema still runs afterwards and catches a
      // migration that left a table in the wrong shape.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected layout of each table, reads the real layout from the open connection,
      // and returns a failure for the first table that differs, so one bad table stops the open
      // with a message showing both layouts; only when all six match does it return success.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsOfflineProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // primaryKeyPosition is 1 for the single primary-key column and 0 for every other column;
        // a composite key would number its columns 1, 2 and so on.
        _columnsOfflineProducts.put("local_id", TableInfo.Column(name = "local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("product_name", TableInfo.Column(name = "product_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("size", TableInfo.Column(name = "size", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("quantity", TableInfo.Column(name = "quantity", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("cost_price", TableInfo.Column(name = "cost_price", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("retail_price", TableInfo.Column(name = "retail_price", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("sync_status", TableInfo.Column(name = "sync_status", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("created_at", TableInfo.Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineProducts.put("updated_at", TableInfo.Column(name = "updated_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because no foreign keys or indices are declared; adding an index to
        // the CREATE statement without adding it here, or the reverse, would make the comparison
        // fail.
        val _foreignKeysOfflineProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineProducts: TableInfo = TableInfo("offline_products", _columnsOfflineProducts, _foreignKeysOfflineProducts, _indicesOfflineProducts)
        // Reads the table's actual columns, foreign keys and indices from the database so they can
        // be compared with the expected description built above.
        val _existingOfflineProducts: TableInfo = read(connection, "offline_products")
        // Equality covers name, columns, foreign keys and indices; on mismatch the message
        // concatenates the table and entity names with the expected and found descriptions,
        // producing an "Expected: … Found: …" report for debugging.
        if (!_infoOfflineProducts.equals(_existingOfflineProducts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_products(com.example.core.database.OfflineProduct).
              | Expected:
              |""".trimMargin() + _infoOfflineProducts + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineProducts)
        }
        // Supplier table check; it differs from the product check only in its columns, including
        // the nullable category_id.
        val _columnsOfflineSuppliers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflineSuppliers.put("local_id", TableInfo.Column(name = "local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("supplier_name", TableInfo.Column(name = "supplier_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("phone", TableInfo.Column(name = "phone", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("email", TableInfo.Column(name = "email", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("address", TableInfo.Column(name = "address", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // notNull = false here must agree with the CREATE statement, which declares category_id
        // INTEGER with no NOT NULL; making either side non-null alone fails validation.
        _columnsOfflineSuppliers.put("category_id", TableInfo.Column(name = "category_id", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("sync_status", TableInfo.Column(name = "sync_status", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("created_at", TableInfo.Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSuppliers.put("updated_at", TableInfo.Column(name = "updated_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineSuppliers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineSuppliers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineSuppliers: TableInfo = TableInfo("offline_suppliers", _columnsOfflineSuppliers, _foreignKeysOfflineSuppliers, _indicesOfflineSuppliers)
        val _existingOfflineSuppliers: TableInfo = read(connection, "offline_suppliers")
        if (!_infoOfflineSuppliers.equals(_existingOfflineSuppliers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_suppliers(com.example.core.database.OfflineSupplier).
              | Expected:
              |""".trimMargin() + _infoOfflineSuppliers + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineSuppliers)
        }
        // Price table check; product_id is a plain NOT NULL integer column with no declared
        // relation to offline_products.
        val _columnsOfflinePrices: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflinePrices.put("local_id", TableInfo.Column(name = "local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("product_id", TableInfo.Column(name = "product_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("product_name", TableInfo.Column(name = "product_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("cost_price", TableInfo.Column(name = "cost_price", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("retail_price", TableInfo.Column(name = "retail_price", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("sync_status", TableInfo.Column(name = "sync_status", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("created_at", TableInfo.Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflinePrices.put("updated_at", TableInfo.Column(name = "updated_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflinePrices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflinePrices: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflinePrices: TableInfo = TableInfo("offline_prices", _columnsOfflinePrices, _foreignKeysOfflinePrices, _indicesOfflinePrices)
        val _existingOfflinePrices: TableInfo = read(connection, "offline_prices")
        if (!_infoOfflinePrices.equals(_existingOfflinePrices)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_prices(com.example.core.database.OfflinePrice).
              | Expected:
              |""".trimMargin() + _infoOfflinePrices + """
              |
              | Found:
              |""".trimMargin() + _existingOfflinePrices)
        }
        // Sale header check; paid_amount and total_amount are both REAL and NOT NULL, so a sale
        // row must always carry both values.
        val _columnsOfflineSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflineSales.put("local_id", TableInfo.Column(name = "local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("invoice_no", TableInfo.Column(name = "invoice_no", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("customer_type", TableInfo.Column(name = "customer_type", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("walk_in_customer_name", TableInfo.Column(name = "walk_in_customer_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("walk_in_customer_phone", TableInfo.Column(name = "walk_in_customer_phone", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("payment_method", TableInfo.Column(name = "payment_method", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("paid_amount", TableInfo.Column(name = "paid_amount", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("total_amount", TableInfo.Column(name = "total_amount", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("sync_status", TableInfo.Column(name = "sync_status", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("created_at", TableInfo.Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSales.put("updated_at", TableInfo.Column(name = "updated_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineSales: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineSales: TableInfo = TableInfo("offline_sales", _columnsOfflineSales, _foreignKeysOfflineSales, _indicesOfflineSales)
        val _existingOfflineSales: TableInfo = read(connection, "offline_sales")
        if (!_infoOfflineSales.equals(_existingOfflineSales)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_sales(com.example.core.database.OfflineSale).
              | Expected:
              |""".trimMargin() + _infoOfflineSales + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineSales)
        }
        // Sale line items are validated under their own entity even though no DAO for them is
        // exposed by this class.
        val _columnsOfflineSaleItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflineSaleItems.put("id", TableInfo.Column(name = "id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSaleItems.put("sale_local_id", TableInfo.Column(name = "sale_local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSaleItems.put("product_id", TableInfo.Column(name = "product_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSaleItems.put("product_name", TableInfo.Column(name = "product_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSaleItems.put("quantity", TableInfo.Column(name = "quantity", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineSaleItems.put("selling_price", TableInfo.Column(name = "selling_price", type = "REAL", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // Empty because sale_local_id carries no declared foreign key; declaring one later would
        // require adding it here, in the CREATE statement and in the clear call below.
        val _foreignKeysOfflineSaleItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineSaleItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineSaleItems: TableInfo = TableInfo("offline_sale_items", _columnsOfflineSaleItems, _foreignKeysOfflineSaleItems, _indicesOfflineSaleItems)
        val _existingOfflineSaleItems: TableInfo = read(connection, "offline_sale_items")
        if (!_infoOfflineSaleItems.equals(_existingOfflineSaleItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |offline_sale_items(com.example.core.database.OfflineSaleItem).
              | Expected:
              |""".trimMargin() + _infoOfflineSaleItems + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineSaleItems)
        }
        // Last table checked; if it passes, every table has matched.
        val _columnsSyncQueue: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncQueue.put("id", TableInfo.Column(name = "id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncQueue.put("module", TableInfo.Column(name = "module", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncQueue.put("record_local_id", TableInfo.Column(name = "record_local_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncQueue.put("status", TableInfo.Column(name = "status", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncQueue.put("attempts", TableInfo.Column(name = "attempts", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // The only nullable column in the queue, matching the CREATE statement's `last_error` TEXT
        // with no NOT NULL.
        _columnsSyncQueue.put("last_error", TableInfo.Column(name = "last_error", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncQueue.put("created_at", TableInfo.Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncQueue: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncQueue: TableInfo = TableInfo("sync_queue", _columnsSyncQueue, _foreignKeysSyncQueue, _indicesSyncQueue)
        val _existingSyncQueue: TableInfo = read(connection, "sync_queue")
        if (!_infoSyncQueue.equals(_existingSyncQueue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_queue(com.example.core.database.SyncQueueItem).
              | Expected:
              |""".trimMargin() + _infoSyncQueue + """
              |
              | Found:
              |""".trimMargin() + _existingSyncQueue)
        }
        // Reached only after all six comparisons succeed; a null message signals that there is
        // nothing to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The anonymous delegate is returned to Room, which drives its callbacks in the order create
    // or migrate, then open, then validate.
    return _openDelegate
  }

  /**
   * Both maps are empty because there are no FTS shadow tables and no views; the tracker watches
   * exactly these six tables, so a write to any of them notifies observers of queries that read
   * it.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "offline_products", "offline_suppliers", "offline_prices", "offline_sales", "offline_sale_items", "sync_queue")
  }

  /**
   * Deletes every row from the six tables while keeping their structure; the false argument tells
   * Room that no foreign keys need to be considered, which matches the empty foreign key sets
   * above.
   */
  public override fun clearAllTables() {
    super.performClear(false, "offline_products", "offline_suppliers", "offline_prices", "offline_sales", "offline_sale_items", "sync_queue")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports; Room uses this to
   * check that the needed converters are available before it builds the DAOs.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(OfflineProductDao::class, OfflineProductDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OfflineSupplierDao::class, OfflineSupplierDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OfflinePriceDao::class, OfflinePriceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OfflineSaleDao::class, OfflineSaleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncQueueDao::class, SyncQueueDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs exist, so this set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations; moving an older file to version 2 depends on whatever
   * migration or fallback the builder is given.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its lazy field, so the DAO is built on the first call and the same
   * instance is returned afterwards.
   */
  public override fun offlineProductDao(): OfflineProductDao = _offlineProductDao.value

  public override fun offlineSupplierDao(): OfflineSupplierDao = _offlineSupplierDao.value

  public override fun offlinePriceDao(): OfflinePriceDao = _offlinePriceDao.value

  public override fun offlineSaleDao(): OfflineSaleDao = _offlineSaleDao.value

  /**
   * The sync queue DAO is the only accessor for a table that is not an offline record table; it
   * shares the same database and tracker as the others.
   */
  public override fun syncQueueDao(): SyncQueueDao = _syncQueueDao.value
}
