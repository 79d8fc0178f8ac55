/*
 * SyncManager keeps the local database in step with the server through three paths that share one
 * busy flag. The bootstrap path empties and refills products, suppliers and prices. The
 * incremental pull adds server changes to products and suppliers. The upload path sends pending
 * products, sales, suppliers and price changes, then marks each row "synced" or "failed" from the
 * server's reply. Each path returns false at once if the flag is already set, and it clears the
 * flag on every exit after it has set it. lastSyncResult carries a readable status line for the
 * UI, and the heartbeat stands apart from both flows.
 */
package com.example.core.utils

import androidx.room.withTransaction
import com.example.core.database.AppDatabase
import com.example.core.database.OfflinePrice
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineSupplier
import com.example.core.datastore.SessionManager
import com.example.core.network.ApiService
import com.example.core.network.CreateSupplierRequest
import com.example.core.network.SyncHeartbeatRequest
import com.example.core.network.SyncProductUploadRecord
import com.example.core.network.SyncSaleItemUploadRecord
import com.example.core.network.SyncSaleUploadRecord
import com.example.core.network.UpdatePriceRequest
import com.example.core.network.UploadProductsRequest
import com.example.core.network.UploadSalesRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Depends on the API client for every server call, on the database DAOs for local rows, and on the
 * session store only to tag uploaded sales with an entity.
 */
class SyncManager(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val sessionManager: SessionManager
) {
    /**
     * True while a sync method runs. Every return and catch block after the flag is set puts it
     * back to false, so an exception does not leave it raised.
     */
    private val _syncingState = MutableStateFlow(false)
    val syncingState: StateFlow<Boolean> = _syncingState

    /**
     * Holds the latest progress, result or error text, and stays null until a sync call writes to
     * it. Silent uploads never change it.
     */
    private val _lastSyncResult = MutableStateFlow<String?>(null)
    val lastSyncResult: StateFlow<String?> = _lastSyncResult

    /**
     * Bootstrap Sync
     * Pulls all existing database records on initial enrollment/setup
     */
    suspend fun performInitSync(): Boolean = withContext(Dispatchers.IO) {
        // Busy guard, tested and set in one step: a caller that finds another sync in progress gets
        // false without any network call, the same value a failure returns.
        if (!_syncingState.compareAndSet(false, true)) return@withContext false
        _lastSyncResult.value = "Downloading server database master parameters..."
        
        try {
            val resp = apiService.initSync()
            if (resp.status) {
                val data = resp.data
                // One transaction: a failure or cancellation part way leaves all three tables as
                // they were.
                if (data != null) database.withTransaction {
                    // 1. Bootstrap Products
                    database.offlineProductDao().clearAll()
                    // Server ids become local_id, so later pulls and uploads refer to the same
                    // rows. Missing fields fall back to placeholders, and a price string that
                    // doesn't parse, such as "12,50", becomes 0.0 instead of failing the whole
                    // bootstrap.
                    data.products.forEach { serverProd ->
                        database.offlineProductDao().insertProduct(
                            OfflineProduct(
                                local_id = serverProd.id,
                                product_name = serverProd.product_name ?: "Unknown Product",
                                size = serverProd.size ?: "",
                                quantity = serverProd.quantity ?: 0,
                                cost_price = serverProd.cost_price?.toDoubleOrNull() ?: 0.0,
                                retail_price = serverProd.retail_price?.toDoubleOrNull() ?: 0.0,
                                sync_status = "synced"
                            )
                        )
                    }

                    // 2. Bootstrap Suppliers
                    database.offlineSupplierDao().clearAll()
                    // Missing names become "Unknown Supplier" and missing contact fields empty
                    // strings.
                    data.suppliers.forEach { serverSupp ->
                        database.offlineSupplierDao().insertSupplier(
                            OfflineSupplier(
                                local_id = serverSupp.id,
                                supplier_name = serverSupp.supplier_name ?: "Unknown Supplier",
                                phone = serverSupp.phone ?: "",
                                email = serverSupp.email ?: "",
                                address = serverSupp.address ?: "",
                                sync_status = "synced"
                            )
                        )
                    }

                    // 3. Bootstrap Prices
                    database.offlinePriceDao().clearAll()
                    // The id is passed positionally, and a missing id or product_id becomes 0.
                    // Every stored price gets the fixed label "Price Info".
                    data.prices.forEach { serverPrice ->
                        database.offlinePriceDao().insertPrice(
                            OfflinePrice(
                                serverPrice.id ?: 0,
                                product_id = serverPrice.product_id ?: 0,
                                product_name = "Price Info",
                                cost_price = serverPrice.cost_price?.toDoubleOrNull() ?: 0.0,
                                retail_price = serverPrice.retail_price?.toDoubleOrNull() ?: 0.0,
                                sync_status = "synced"
                            )
                        )
                    }
                }
                
                // Also reached when status is true but data is null. In that case nothing is
                // cleared or written, and the call still reports success.
                _lastSyncResult.value = "Downloaded & Seeded successfully!"
                _syncingState.value = false
                return@withContext true
            } else {
                // The server answered but refused. Local tables are untouched because no clearing
                // happens before this check.
                _lastSyncResult.value = "Bootstrap failed: ${resp.message}"
                _syncingState.value = false
                return@withContext false
            }
        } catch (e: Exception) {
            // Any exception lands here, whether from the network or a DAO call. A DAO failure rolls
            // the transaction back, so the tables keep their earlier rows, and the flag is released.
            _lastSyncResult.value = "Bootstrap error: ${e.localizedMessage ?: "Unknown server exception"}"
            _syncingState.value = false
            return@withContext false
        }
    }

    /**
     * Incremental Pull Sync
     * Pulls all records updated on/after last timestamp sync
     */
    suspend fun performPullSync(lastSyncTime: String): Boolean = withContext(Dispatchers.IO) {
        // Same busy guard as the bootstrap: the call returns false without contacting the server
        // if a sync is running.
        if (!_syncingState.compareAndSet(false, true)) return@withContext false
        _lastSyncResult.value = "Pulling updates since $lastSyncTime..."

        try {
            val resp = apiService.pullSync(lastSyncTime)
            if (resp.status) {
                val data = resp.data
                // No table is cleared here, so local rows the server no longer lists stay in
                // place. Prices are not touched on this path.
                if (data != null) {
                    // Incremental Load Datasets
                    data.products.forEach { serverProd ->
                        database.offlineProductDao().insertProduct(
                            OfflineProduct(
                                local_id = serverProd.id,
                                product_name = serverProd.product_name ?: "Unknown Product",
                                size = serverProd.size ?: "",
                                quantity = serverProd.quantity ?: 0,
                                cost_price = serverProd.cost_price?.toDoubleOrNull() ?: 0.0,
                                retail_price = serverProd.retail_price?.toDoubleOrNull() ?: 0.0,
                                sync_status = "synced"
                            )
                        )
                    }

                    // Suppliers are written with the same field mapping as the bootstrap, so both
                    // paths produce identical rows for the same server data.
                    data.suppliers.forEach { serverSupp ->
                        database.offlineSupplierDao().insertSupplier(
                            OfflineSupplier(
                                local_id = serverSupp.id,
                                supplier_name = serverSupp.supplier_name ?: "Unknown Supplier",
                                phone = serverSupp.phone ?: "",
                                email = serverSupp.email ?: "",
                                address = serverSupp.address ?: "",
                                sync_status = "synced"
                            )
                        )
                    }
                }

                // server_time is only put into the message and is not stored here. A caller that
                // wants the next pull to start from it must keep it itself.
                _lastSyncResult.value = "Incremental Sync Completed! Updated on: ${data?.server_time ?: ""}"
                _syncingState.value = false
                return@withContext true
            } else {
                _lastSyncResult.value = "Incremental Pull failed: ${resp.message}"
                _syncingState.value = false
                return@withContext false
            }
        } catch (e: Exception) {
            _lastSyncResult.value = "Incremental Pull error: ${e.localizedMessage ?: "Unknown network exception"}"
            _syncingState.value = false
            return@withContext false
        }
    }

    /**
     * Upload Sync
     * Uploads unsynced records to the server and changes record local status to synced
     */
    suspend fun performUploadSync(isSilent: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        // Pending rows are read before the busy guard. A call that finds nothing pending therefore
        // returns true even while another sync runs, and it never touches the status message.
        val unsyncedProducts = database.offlineProductDao().getPendingProducts()
        val unsyncedSales = database.offlineSaleDao().getPendingSales()
        val unsyncedSuppliers = database.offlineSupplierDao().getPendingSuppliers()
        val unsyncedPrices = database.offlinePriceDao().getPendingPrices()

        if (unsyncedProducts.isEmpty() && unsyncedSales.isEmpty() && unsyncedSuppliers.isEmpty() &&
            unsyncedPrices.isEmpty()) return@withContext true

        // The session is optional; it only tags uploaded sales with the current entity
        val currentSession = try {
            // first() takes the current session value once. Any failure to read it becomes null,
            // and sales then upload without entity tags.
            sessionManager.userSessionFlow.first()
        } catch (e: Exception) {
            null
        }

        // The guard sits after the reads above, so the flag is raised only when there is work to
        // send.
        if (!_syncingState.compareAndSet(false, true)) return@withContext false
        if (!isSilent) _lastSyncResult.value = "Starting Sync Upload..."

        // These two flags decide both the final message and the return value, and a failure
        // outranks any success.
        var hasFailedAny = false
        var hasSyncedAny = false

        try {
            // Step 1: Sync Unsynced Products
            if (unsyncedProducts.isNotEmpty()) {
                // Only name, size, prices and quantity come from the local row. Every record
                // carries category_id and supplier_id 1 and the same positional constants.
                val productsToUpload = unsyncedProducts.map { p ->
                    SyncProductUploadRecord(
                        local_id = p.local_id,
                        category_id = 1,
                        supplier_id = 1,
                        product_name = p.product_name,
                        size = p.size,
                        null,
                        null,
                        "Pcs",
                        cost_price = p.cost_price,
                        0.0,
                        0.0,
                        retail_price = p.retail_price,
                        quantity = p.quantity,
                        5,
                        null,
                        null
                    )
                }

                if (!isSilent) _lastSyncResult.value = "Uploading ${unsyncedProducts.size} pending products..."
                // All pending products go in one batch request, so a rejected request affects
                // every one of them.
                val uploadResp = apiService.uploadProductsSync(UploadProductsRequest(records = productsToUpload))
                
                if (uploadResp.status) {
                    // Map successful matches back to local sync trackers
                    val uploadedResponse = uploadResp.data?.uploaded ?: emptyList()
                    // Only reply entries marked "success" that carry a local_id count, and any
                    // pending product missing from the reply is marked failed. Example: pending
                    // ids 4, 7 and 9 with a reply of 4 success and 7 error mark 4 synced and mark
                    // 7 and 9 failed.
                    val successfulLocalIds = uploadedResponse
                        .filter { it.status == "success" }
                        .mapNotNull { it.local_id }

                    unsyncedProducts.forEach { localProd ->
                        if (successfulLocalIds.contains(localProd.local_id)) {
                            // Compare and mark as synced
                            database.offlineProductDao().updateSyncStatus(localProd.local_id, "synced")
                            hasSyncedAny = true
                        } else {
                            database.offlineProductDao().updateSyncStatus(localProd.local_id, "failed")
                            hasFailedAny = true
                        }
                    }
                } else {
                    // Fail all attempted products
                    unsyncedProducts.forEach { localProd ->
                        database.offlineProductDao().updateSyncStatus(localProd.local_id, "failed")
                    }
                    // The batch was rejected as a whole. Every attempted product is marked failed,
                    // and hasSyncedAny keeps its earlier value.
                    hasFailedAny = true
                }
            }

            // Step 2: Sync Unsynced Sales
            if (unsyncedSales.isNotEmpty()) {
                // Items are loaded with one DAO query per sale inside the mapping. Each sale's
                // line items travel nested in its own record.
                val salesToUpload = unsyncedSales.map { s ->
                    val saleItems = database.offlineSaleDao().getItemsForSale(s.local_id)
                    val itemUploadList = saleItems.map { item ->
                        SyncSaleItemUploadRecord(
                            product_id = item.product_id,
                            quantity = item.quantity,
                            selling_price = item.selling_price
                        )
                    }

                    // Entity tags are sent only when a session exists with a non-empty entity_type
                    // and a non-zero entity_id; otherwise each tag is null.
                    SyncSaleUploadRecord(
                        local_id = s.local_id,
                        invoice_no = s.invoice_no,
                        customer_type = s.customer_type,
                        walk_in_customer_name = s.walk_in_customer_name,
                        walk_in_customer_phone = s.walk_in_customer_phone,
                        null,
                        null,
                        null,
                        null,
                        payment_method = s.payment_method,
                        paid_amount = s.paid_amount,
                        items = itemUploadList,
                        entity_type = if (currentSession != null && currentSession.entity_type.isNotEmpty()) currentSession.entity_type else null,
                        entity_id = if (currentSession != null && currentSession.entity_id != 0) currentSession.entity_id else null
                    )
                }

                if (!isSilent) _lastSyncResult.value = "Uploading ${unsyncedSales.size} pending sales..."
                // Sales are uploaded even if the product step failed. When both lists are
                // non-empty, both steps always run.
                val salesResp = apiService.uploadSalesSync(UploadSalesRequest(records = salesToUpload))

                if (salesResp.status) {
                    val uploadedSales = salesResp.data?.uploaded ?: emptyList()
                    // Matching works as for products. A reply's local_id is compared with the
                    // sale's local_id, which was sent as the record's local_id.
                    val successIds = uploadedSales
                        .filter { it.status == "success" }
                        .mapNotNull { it.local_id }

                    unsyncedSales.forEach { localSaleRecord ->
                        if (successIds.contains(localSaleRecord.local_id)) {
                            database.offlineSaleDao().updateSyncStatus(localSaleRecord.local_id, "synced")
                            hasSyncedAny = true
                        } else {
                            database.offlineSaleDao().updateSyncStatus(localSaleRecord.local_id, "failed")
                            hasFailedAny = true
                        }
                    }
                } else {
                    unsyncedSales.forEach { localSaleRecord ->
                        database.offlineSaleDao().updateSyncStatus(localSaleRecord.local_id, "failed")
                    }
                    hasFailedAny = true
                }
            }

            // Step 3: Sync Unsynced Suppliers and Prices, one request each through the online
            // endpoints; status false marks the row failed. Prices send 0.0 for the warehouse and
            // distributor prices, as ProductViewModel.updatePrice does.
            if (!isSilent && unsyncedSuppliers.size + unsyncedPrices.size > 0) {
                _lastSyncResult.value = "Uploading ${unsyncedSuppliers.size} pending suppliers and ${unsyncedPrices.size} pending prices..."
            }
            unsyncedSuppliers.forEach { s ->
                val ok = apiService.createSupplier(
                    CreateSupplierRequest(s.supplier_name, s.phone, s.email, s.address, s.category_id)
                ).status
                database.offlineSupplierDao().updateSyncStatus(s.local_id, if (ok) "synced" else "failed")
                if (ok) hasSyncedAny = true else hasFailedAny = true
            }
            unsyncedPrices.forEach { p ->
                val ok = apiService.updatePrice(
                    UpdatePriceRequest(p.product_id, p.cost_price, p.retail_price, 0.0, 0.0)
                ).status
                database.offlinePriceDao().updateSyncStatus(p.local_id, if (ok) "synced" else "failed")
                if (ok) hasSyncedAny = true else hasFailedAny = true
            }

            // The precedence follows the order of the branches. With one product failed and all
            // sales synced, the message is the error one.
            val finalMsg = when {
                hasFailedAny -> "Sync Upload completed with some errors. Please check records."
                hasSyncedAny -> "All local records synchronized successfully!"
                else -> "All local data is already in-sync."
            }

            if (!isSilent) {
                _lastSyncResult.value = finalMsg
            }
            _syncingState.value = false
            // A partly successful run returns false, although the rows already marked synced keep
            // that status.
            return@withContext !hasFailedAny
        } catch (e: Exception) {
            if (!isSilent) {
                // Rows already marked before the exception keep their marks. Rows not yet reached
                // keep their previous status.
                _lastSyncResult.value = "Sync Error: ${e.localizedMessage ?: "Unknown network exception"}"
            }
            _syncingState.value = false
            return@withContext false
        }
    }

    /**
     * Heartbeat API to mark online sync connection; true when the request completes without an exception
     */
    suspend fun performHeartbeat(deviceId: String): Boolean = withContext(Dispatchers.IO) {
        // Neither checks nor sets syncingState, so it can run alongside a sync. The response body
        // is never inspected.
        return@withContext try {
            apiService.sendSyncHeartbeat(SyncHeartbeatRequest(device_id = deviceId))
            true
        } catch (e: Exception) {
            false
        }
    }
}
