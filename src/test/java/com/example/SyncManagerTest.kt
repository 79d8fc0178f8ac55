/*
 * SyncManager as AppContainer builds it, against a MockWebServer: the upload marks each pending
 * product, sale, supplier and price change synced or failed from the server's reply, the bootstrap replaces the local
 * products, suppliers and prices, and the pull adds to them.
 */
package com.example

import com.example.core.database.OfflinePrice
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineSale
import com.example.core.database.OfflineSaleItem
import com.example.core.database.OfflineSupplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test starts from a cleared app state, a new FakeBackend and a stored login pointing at it.
 * It seeds rows through the shared container's DAOs or repositories, calls one SyncManager method,
 * and then checks both the rows' sync_status and the requests the backend recorded. Replies are
 * scripted per path before the call. Any path left unset answers with status false, which the sync
 * treats as a refusal.
 */
@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {
    private lateinit var backend: FakeBackend
    /**
     * The container is fetched on each access, so the database always belongs to the running
     * application.
     */
    private val db get() = container().database

    /**
     * The reset has to come first, because it clears the session that loginAs then saves with this
     * test's host.
     */
    @Before fun setUp() { resetAppState(); backend = FakeBackend(); loginAs(backend) }
    @After fun tearDown() = backend.shutdown()

    /**
     * Room refuses queries on the main thread by default, so each test body runs on the IO
     * dispatcher and blocks until it finishes.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    @Test
    fun uploadMarksAcceptedRowsSyncedAndTheRestFailed() = io {
        // The returned row id is the local_id that the upload reply refers to.
        val p1 = db.offlineProductDao().insertProduct(OfflineProduct(product_name = "Soap", size = "1", quantity = 2)).toInt()
        val p2 = db.offlineProductDao().insertProduct(OfflineProduct(product_name = "Rice", size = "5", quantity = 1)).toInt()
        val s1 = container().salesRepository.saveSaleLocally(
            OfflineSale(invoice_no = "OFF1", customer_type = "walk_in", walk_in_customer_name = "Bo", walk_in_customer_phone = "",
                payment_method = "Cash", paid_amount = 7.0, total_amount = 7.0),
            listOf(OfflineSaleItem(sale_local_id = 0, product_id = 5, product_name = "Soap", quantity = 2, selling_price = 3.5))
        ).toInt()
        // one script answers both modules: products p1 accepted (p2 absent), sale s1 accepted
        backend.ok("sync/upload.php", """{"uploaded_count":2,"failed_count":0,"uploaded":[
            {"local_id":$p1,"server_id":11,"module":"products","status":"success"},
            {"local_id":$s1,"server_id":12,"module":"sales","status":"success"}]}""")

        // The call returns false because p2 was not accepted.
        assertFalse(container().syncManager.performUploadSync())
        val status = db.offlineProductDao().getAllProducts().associate { it.local_id to it.sync_status }
        // p2 is missing from the reply's uploaded list, and that alone is enough to mark it
        // failed.
        assertEquals(mapOf(p1 to "synced", p2 to "failed"), status)
        assertEquals("synced", db.offlineSaleDao().getAllSales().single().sync_status)
        assertEquals("Sync Upload completed with some errors. Please check records.", container().syncManager.lastSyncResult.value)

        // One upload request is sent per module, and both are answered by the same script.
        val bodies = backend.requests.filter { it.path!!.endsWith("sync/upload.php") }.map { JSONObject(it.body.readUtf8()) }
        // Products are sent before sales.
        assertEquals(listOf("products", "sales"), bodies.map { it.getString("module") })
        val sale = bodies[1].getJSONArray("records").getJSONObject(0)
        assertEquals(s1, sale.getInt("local_id"))
        // The sale's items travel nested inside its record.
        assertEquals(2, sale.getJSONArray("items").getJSONObject(0).getInt("quantity"))
    }

    /**
     * Suppliers and prices are not sent to sync/upload.php. They go through suppliers/create.php
     * and products/update_price.php, and each row's status comes from its own reply.
     */
    @Test
    fun uploadSendsPendingSuppliersAndPricesThroughTheOnlineScripts() = io {
        container().productRepository.saveSupplierLocally(
            OfflineSupplier(supplier_name = "Acme", phone = "0701", email = "a@acme.test", address = "Dock 4", category_id = 3))
        container().productRepository.savePriceLocally(
            OfflinePrice(product_id = 40, product_name = "Soap", cost_price = 2.5, retail_price = 4.75))
        backend.ok("suppliers/create.php", "null")
        backend.fail("products/update_price.php", "Product not found")

        // The refused price makes the whole run return false, even though the supplier was
        // accepted.
        assertFalse(container().syncManager.performUploadSync())
        val supplier = JSONObject(backend.last("suppliers/create.php")!!.body.readUtf8())
        assertEquals(listOf<Any>("Acme", "0701", "a@acme.test", "Dock 4", 3),
            listOf("supplier_name", "phone", "email", "address", "category_id").map { supplier.get(it) })
        val price = JSONObject(backend.last("products/update_price.php")!!.body.readUtf8())
        // Every value is read as a double, so the id 40 becomes 40.0. Warehouse and distributor
        // prices, which the OfflinePrice does not set, arrive as 0.
        assertEquals(listOf(40.0, 2.5, 4.75, 0.0, 0.0),
            listOf("product_id", "cost_price", "retail_price", "warehouse_price", "distributor_price").map { price.getDouble(it) })
        assertEquals("synced", db.offlineSupplierDao().getAllSuppliers().single().sync_status)
        // Only the first emission of the flow is read, which is enough to see the current rows.
        assertEquals("failed", db.offlinePriceDao().getAllPricesFlow().first().single().sync_status)
    }

    @Test
    fun refusedUploadMarksEveryRowFailedAndNothingPendingIsANoOp() = io {
        // With nothing pending, the call returns true and sends no request at all.
        assertTrue(container().syncManager.performUploadSync())
        assertTrue(backend.requests.isEmpty())
        db.offlineProductDao().insertProduct(OfflineProduct(product_name = "Soap", size = "1", quantity = 2))
        backend.fail("sync/upload.php", "Unauthorized")
        // When the server refuses, every pending row is marked failed and the call returns false.
        assertFalse(container().syncManager.performUploadSync(isSilent = true))
        assertEquals("failed", db.offlineProductDao().getAllProducts().single().sync_status)
        // Neither the empty run nor the silent refused run sets lastSyncResult.
        assertEquals(null, container().syncManager.lastSyncResult.value)
    }

    @Test
    fun bootstrapReplacesLocalRowsAndPullAddsToThem() = io {
        db.offlineProductDao().insertProduct(OfflineProduct(product_name = "Old", size = "", quantity = 1))
        // This reply mixes types on purpose. The prices arrive as strings, one of them unreadable,
        // and a supplier name is null.
        backend.ok("sync/init.php", """{"products":[{"id":40,"product_name":"Soap","size":"1kg","quantity":3,"cost_price":"2.50","retail_price":"bad"}],
            "suppliers":[{"id":8,"supplier_name":null,"phone":"123","email":null,"address":null}],
            "prices":[{"id":70,"product_id":40,"cost_price":"2.5","retail_price":"4"}],"server_time":"2026-12-16 10:00:00"}""")
        assertTrue(container().syncManager.performInitSync())
        val product = db.offlineProductDao().getAllProducts().single()
        // The server id becomes local_id 40 and the Old row is gone. The string "2.50" becomes
        // 2.5, and "bad" becomes 0.0.
        assertEquals(listOf<Any>(40, "Soap", 2.5, 0.0, "synced"), listOf(product.local_id, product.product_name, product.cost_price, product.retail_price, product.sync_status))
        // A null supplier name is stored as Unknown Supplier.
        assertEquals("Unknown Supplier", db.offlineSupplierDao().getAllSuppliers().single().supplier_name)

        backend.ok("sync/pull.php", """{"products":[{"id":41,"product_name":"Rice","size":"5kg","quantity":1,"cost_price":"1","retail_price":"2"}],
            "suppliers":[],"server_time":"2026-12-16 11:00:00"}""")
        assertTrue(container().syncManager.performPullSync("2026-12-16 10:00:00"))
        // The pull keeps product 40 and adds 41, unlike the bootstrap, which replaced the Old row.
        assertEquals(listOf(40, 41), db.offlineProductDao().getAllProducts().map { it.local_id }.sorted())
        // The timestamp passed to performPullSync is sent to the server as the last_sync query
        // parameter.
        assertEquals("2026-12-16 10:00:00", backend.last("sync/pull.php")!!.requestUrl!!.queryParameter("last_sync"))
    }
}
