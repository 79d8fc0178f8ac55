/*
 * The device-side data as AppContainer wires it: each DAO through AppDatabase.getDatabase
 * (insert, pending rows, status update, flow), and the category, supplier and sales-init file
 * caches that stand in when the server fails.
 */
package com.example

import com.example.core.database.AppDatabase
import com.example.core.database.OfflinePrice
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineSale
import com.example.core.database.OfflineSaleItem
import com.example.core.database.OfflineSupplier
import com.example.core.network.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test resets the app state and starts a fresh FakeBackend. The DAO tests work on the
 * database the container holds, running on Dispatchers.IO through io. The cache test lets each
 * endpoint succeed so its answer is cached, then makes them fail and expects the cached data back.
 * It finally resets the app to show that, with no cache, the server's error comes through.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var backend: FakeBackend

    @Before fun setUp() { resetAppState(); backend = FakeBackend() }
    @After fun tearDown() = backend.shutdown()

    /**
     * Runs the suspend block on Dispatchers.IO and blocks the test thread until it returns.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    @Test
    fun productAndSupplierDaosKeepPendingRowsUntilMarked() = io {
        val db = AppDatabase.getDatabase(app())
        // getDatabase must hand back the same instance the container holds.
        assertSame(container().database, db)
        val products = db.offlineProductDao()
        // Rows start as pending unless a status is given. Rice is inserted already synced, so only
        // Soap is listed as pending.
        val id = products.insertProduct(OfflineProduct(product_name = "Soap", size = "1kg", quantity = 4)).toInt()
        products.insertProduct(OfflineProduct(product_name = "Rice", size = "5kg", quantity = 1, sync_status = "synced"))
        assertEquals(listOf("Soap"), products.getPendingProducts().map { it.product_name })
        products.updateSyncStatus(id, "synced")
        assertTrue(products.getPendingProducts().isEmpty())
        assertEquals(setOf("synced"), products.getAllProductsFlow().first().map { it.sync_status }.toSet())

        val suppliers = db.offlineSupplierDao()
        // A supplier with no category is stored with category_id still null.
        val sid = suppliers.insertSupplier(OfflineSupplier(supplier_name = "Acme", phone = "1", email = "", address = "", category_id = null)).toInt()
        assertEquals(null, suppliers.getPendingSuppliers().single().category_id)
        // updateSyncStatus takes any status string, and the flow shows "failed" as stored.
        suppliers.updateSyncStatus(sid, "failed")
        assertEquals("failed", suppliers.getAllSuppliersFlow().first().single().sync_status)
    }

    @Test
    fun priceDaoStoresPriceRowsAndMarksThemSynced() = io {
        val prices = AppDatabase.getDatabase(app()).offlinePriceDao()
        val id = prices.insertPrice(OfflinePrice(product_id = 9, product_name = "Soap", cost_price = 2.0, retail_price = 3.5)).toInt()
        val row = prices.getAllPricesFlow().first().single()
        // A new price row starts as pending, with its numbers stored as given.
        assertEquals(listOf(9, 2.0, 3.5, "pending"), listOf(row.product_id, row.cost_price, row.retail_price, row.sync_status))
        // Marking through the repository must change the same row the DAO reads.
        container().productRepository.markLocalPriceSynced(id)
        assertEquals("synced", prices.getAllPricesFlow().first().single().sync_status)
        prices.clearAll()
        assertTrue(prices.getAllPricesFlow().first().isEmpty())
    }

    @Test
    fun saleIsSavedWithItsItemsLinkedByTheNewId() = io {
        val repo = container().salesRepository
        val sale = OfflineSale(invoice_no = "X1", customer_type = "walk_in", walk_in_customer_name = "Bo",
            walk_in_customer_phone = "", payment_method = "Cash", paid_amount = 5.0, total_amount = 7.0)
        val items = listOf(OfflineSaleItem(sale_local_id = 0, product_id = 3, product_name = "Soap", quantity = 2, selling_price = 3.5))
        // saveSaleLocally returns the new sale id, and items given sale_local_id 0 must be stored
        // under it.
        val saleId = repo.saveSaleLocally(sale, items).toInt()
        val dao = AppDatabase.getDatabase(app()).offlineSaleDao()
        assertEquals(listOf(saleId), dao.getPendingSales().map { it.local_id })
        assertEquals(listOf(saleId to 2), dao.getItemsForSale(saleId).map { it.sale_local_id to it.quantity })
        dao.updateSyncStatus(saleId, "synced")
        assertTrue(dao.getPendingSales().isEmpty())
        assertEquals("synced", repo.localSalesFlow.first().single().sync_status)
        // Items are removed before the sale; after both calls, neither table holds anything for
        // this id.
        dao.deleteSaleItems(saleId)
        dao.deleteSale(saleId)
        assertTrue(dao.getAllSales().isEmpty() && dao.getItemsForSale(saleId).isEmpty())
    }

    @Test
    fun cachesAnswerWhenTheServerFails() = runBlocking {
        // Signs in before any repository call reaches the backend.
        loginAs(backend)
        val products = container().productRepository
        val sales = container().salesRepository
        backend.ok("categories/list.php", """{"categories":[{"id":1,"category_name":"Food"}]}""")
        backend.ok("suppliers/list.php", """{"suppliers":[{"id":2,"supplier_name":"Acme","category_id":1}]}""")
        backend.ok("sales/init.php", """{"products":[{"id":5,"product_name":"Soap","retail_price":3.5,"quantity":9}]}""")
        // These successful answers fill the category, supplier and sales-init caches.
        assertTrue(products.getRemoteCategories() is Resource.Success)
        assertTrue(products.getRemoteSuppliers() is Resource.Success)
        assertTrue(sales.getSalesInitData() is Resource.Success)

        backend.fail("categories/list.php", "down")
        // The suppliers endpoint fails with a 500 status, while the other two are set up through
        // fail.
        backend.status("suppliers/list.php", 500)
        backend.fail("sales/init.php", "down")
        assertEquals("Food", (products.getRemoteCategories() as Resource.Success).data.categories.single().category_name)
        // the unfiltered list was cached; a failed filtered call falls back to it too
        assertEquals("Acme", (products.getRemoteSuppliers(7) as Resource.Success).data.suppliers.single().supplier_name)
        assertEquals(5, (sales.getSalesInitData() as Resource.Success).data.products.single().id)

        // resetAppState also empties the caches, so the next failure has nothing cached and
        // returns Error("down").
        resetAppState()
        loginAs(backend)
        assertEquals(Resource.Error("down"), products.getRemoteCategories())
    }
}
