/*
 * The product screens from MainActivity (Products, Add Product, Stock, Suppliers, Add Supplier),
 * with the real ProductViewModel against a FakeBackend: the product list (server rows, device rows,
 * an error), editing a product, changing a price online and offline, adding a product online (both
 * pickers, every field and a picked image) and offline, the stock supply list with its search,
 * recording a supply, the supplier list filtered by category, adding a supplier online and offline,
 * and an online write the server refuses, which leaves a "failed" local row.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.example.core.database.AppDatabase
import com.example.core.database.OfflinePrice
import com.example.core.database.OfflineProduct
import com.example.core.database.OfflineSupplier
import com.example.core.utils.ErpModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.net.URLDecoder

/**
 * Runs under Robolectric, with the real screens and view model against the fake backend in
 * ui.backend.
 */
@RunWith(RobolectricTestRunner::class)
class ProductsStockScreensTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own AppUiRules and
     * backend.
     */
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    /**
     * The one server product the tests share; the edit test also compares its form body field by
     * field with these values.
     */
    private val cola = """{"id":7,"category_id":3,"category_name":"Drinks","supplier_id":4,"supplier_name":"Acme",
        "product_name":"Cola","size":"500ml","barcode":"111","sku":"C-1","unit":"btl","cost_price":1.5,
        "warehouse_price":1.8,"distributor_price":1.9,"retail_price":2.5,"quantity":40,"reorder_level":5,
        "expiry_date":"2026-01-01","status":1}"""
    /**
     * Two categories, so the filter tests can show that choosing id 3 hides the id 5 rows.
     */
    private val categories = """{"categories":[{"id":3,"category_name":"Drinks"},{"id":5,"category_name":"Snacks"}]}"""
    /**
     * One supplier per category, Acme under 3 and Crunch Ltd under 5.
     */
    private val suppliers = """{"suppliers":[{"id":4,"supplier_name":"Acme","category_id":3,"category_name":"Drinks"},
        {"id":9,"supplier_name":"Crunch Ltd","category_id":5,"category_name":"Snacks"}]}"""

    /**
     * Only id and name change between supplies; the quantity, cost and notes stay fixed, and the
     * stock test checks them as shown text.
     */
    private fun supply(id: Int, name: String) = """{"id":$id,"product_id":7,"product_name":"$name","size":"500ml",
        "sku":null,"barcode":null,"quantity":24,"cost_price":1.5,"notes":"Crate","supplied_by":"Ann","created_at":"2025-01-02"}"""

    /**
     * Runs a suspend block with the AppDatabase as receiver on the IO dispatcher, since Room
     * refuses main-thread queries, and blocks the test until it returns.
     */
    private fun <T> db(block: suspend AppDatabase.() -> T): T =
        runBlocking { withContext(Dispatchers.IO) { container().database.block() } }

    /** A text field found by its label (merged into the field's node). */
    private fun field(label: String): SemanticsNodeInteraction {
        // Compose merges a text field's label into the field's node, so an editable node whose
        // text includes the label is the field itself.
        val matcher = hasSetTextAction() and hasText(label)
        // Waits until at least one such node exists; when several match, the first one is used.
        waitUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(matcher).onFirst()
    }

    /** Scrolls the node into view when it sits in a scrolling container (not every screen has one). */

    private fun fill(vararg values: Pair<String, String>) =
        values.forEach { (label, text) -> field(label).reveal().performTextReplacement(text) }

    /**
     * Waits for the text, brings it into view, then clicks it.
     */
    private fun tap(text: String) = compose.waitForText(text).reveal().performClick()

    private fun tapTag(tag: String) = compose.waitForTag(tag).reveal().performClick()

    /** Scrolls the LazyColumn tagged [list] until [text] is composed, then checks it is there. */
    private fun seeIn(list: String, text: String) {
        // performScrollToNode throws while the list or the item is not there yet, so it is wrapped
        // in runCatching and retried until a scroll succeeds.
        waitUntil { runCatching { compose.onNodeWithTag(list).performScrollToNode(hasText(text)) }.isSuccess }
        compose.waitForText(text)
    }

    /**
     * Polls until no node shows the text, for screens that close or lists that reload in the
     * background.
     */
    private fun gone(text: String) = waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }


    private fun body(script: String) = ui.backend.sent(script).body.readUtf8()

    /**
     * Parses a form-encoded body into a map, with each value URL-decoded as UTF-8; for example
     * "a=1&b=x%20y" gives a to "1" and b to "x y". A repeated key keeps its last value.
     */
    private fun form(body: String) =
        body.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** name -> value of each multipart part (an image part's value is its raw bytes as text). */
    private fun parts(body: String) = Regex("name=\"([^\"]+)\"[^\r]*\r\n(?:[^\r]+\r\n)*\r\n([^\r]*)\r\n")
        .findAll(body).associate { it.groupValues[1] to it.groupValues[2] }

    /**
     * The list reply is set before sign-in, so the first load of the products screen already
     * returns Cola.
     */
    private fun openProducts() {
        ui.backend.ok("products/list.php", """{"products":[$cola]}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.PRODUCTS)
    }

    @Test
    fun productsListShowsTheErrorThenServerAndDeviceRows() {
        // The device rows are written before sign-in, so the products screen lists them alongside
        // the server rows.
        db {
            offlineProductDao().insertProduct(OfflineProduct(product_name = "Bread", size = "1kg", quantity = 3, sync_status = "pending"))
            offlinePriceDao().insertPrice(OfflinePrice(product_id = 7, product_name = "Cola", retail_price = 3.0, sync_status = "failed"))
        }
        // The first list load fails, so the screen shows the server's message in place of the
        // rows.
        ui.backend.fail("products/list.php", "Session expired")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.PRODUCTS)
        compose.waitForText("Session expired")

        ui.backend.ok("products/list.php", """{"products":[$cola]}""")
        // The refresh icon loads the list again, this time getting the Cola reply.
        compose.onNodeWithContentDescription("Refresh").performClick()
        // The meta line joins size, category and supplier with two spaces.
        compose.waitForText("Size: 500ml  Category: Drinks  Supplier: Acme")
        // Prices are shown with two decimals (1.5 becomes "1.50") and the quantity as an integer.
        compose.waitForText("Qty: 40  Cost: 1.50  Retail: 2.50")
        // The device rows sit below the server rows in a lazy list, so they are scrolled to before
        // being checked.
        seeIn("products_list", "Bread")
        seeIn("products_list", "Status: pending")
        seeIn("products_list", "Price change: Cola")
        seeIn("products_list", "Status: failed")
    }

    @Test
    fun editingAProductSendsEveryFieldAndShowsTheReloadedList() {
        openProducts()
        ui.backend.ok("products/update.php", "null")
        // The edit and price buttons are tagged with the product's server id.
        tapTag("edit_product_7")
        fill("Product name" to "Cola Zero", "Quantity" to "42")
        // Tapping Active turns Cola's status from 1 to off, which is sent as "0".
        tap("Active")
        // The next list reply carries the new name, so the list reloaded after the save shows
        // "Cola Zero".
        ui.backend.ok("products/list.php", """{"products":[${cola.replace("\"Cola\"", "\"Cola Zero\"")}]}""")
        tap("Save")

        compose.waitForText("Product updated")
        compose.waitForText("Cola Zero")
        // The update is form-encoded, and every field is sent; the untouched ones come from the
        // loaded product, with prices written as in the reply (1.5 as "1.5").
        val sent = form(body("products/update.php"))
        assertEquals(mapOf("id" to "7", "category_id" to "3", "supplier_id" to "4", "product_name" to "Cola Zero",
            "size" to "500ml", "barcode" to "111", "sku" to "C-1", "unit" to "btl", "cost_price" to "1.5",
            "warehouse_price" to "1.8", "distributor_price" to "1.9", "retail_price" to "2.5", "quantity" to "42",
            "reorder_level" to "5", "expiry_date" to "2026-01-01", "status" to "0"), sent)
    }

    @Test
    fun changingAPriceOnlineSendsItAndOfflineKeepsAPendingRow() {
        openProducts()
        ui.backend.ok("products/update_price.php", "null")
        tapTag("change_price_7")
        fill("Cost price" to "1.75", "Retail price" to "2.75")
        tap("Update Price")
        compose.waitForText("Price updated")
        // This request is sent as JSON, with the product id as a number.
        val online = JSONObject(body("products/update_price.php"))
        assertEquals(7, online.getInt("product_id"))
        assertEquals(1.75, online.getDouble("cost_price"), 0.0)
        assertEquals(2.75, online.getDouble("retail_price"), 0.0)
        // Moves the test clock on six seconds before the second change, letting time-driven UI
        // such as the shown message move on.
        compose.mainClock.advanceTimeBy(6_000)

        tapTag("change_price_7")
        fill("Retail price" to "3")
        // Turns on the offline switch, so Update Price writes a pending row instead of calling the
        // server.
        tap("Save offline")
        tap("Update Price")
        compose.waitForText("Price saved offline")
        seeIn("products_list", "Price change: Cola")
        seeIn("products_list", "Status: pending")
        // Exactly one price row is on the device, and it holds the retail price of 3.0.
        val row = db { offlinePriceDao().getAllPricesFlow().first().single() }
        assertEquals(listOf(7, 3.0, "pending"), listOf(row.product_id, row.retail_price, row.sync_status))
        // The count is still one, from the online change, so the offline change sent nothing.
        assertEquals(1, ui.backend.count("products/update_price.php"))
    }

    @Test
    fun addingAProductOnlineSendsEveryFieldAndThePickedImage() {
        ui.backend.ok("categories/list.php", categories)
        ui.backend.ok("suppliers/list.php", suppliers)
        // The create reply returns the new product's id.
        ui.backend.ok("products/create.php", """{"product_id":12}""")
        val image = Uri.parse("content://com.example.test/images/shelf.png")
        // The content resolver will return these four bytes for the URI, standing in for the
        // picked file.
        shadowOf(app().contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        openProducts()
        tap("Add Product")

        tapTag("category_picker")
        tap("Drinks")
        // Choosing Drinks reloads the suppliers with category_id 3; the reply still lists both, so
        // the picker's narrowing to Acme, checked next, happens on the device.
        waitUntil { ui.backend.last("suppliers/list.php")?.requestUrl?.queryParameter("category_id") == "3" }
        tapTag("supplier_picker")
        compose.waitForText("Acme")
        assertEquals(0, compose.onAllNodesWithText("Crunch Ltd").fetchSemanticsNodes().size)
        tap("Acme")
        fill("Product name" to "Cola", "Size" to "500ml", "Barcode" to "111", "SKU" to "C-1", "Unit" to "btl",
            "Cost price" to "1.5", "Warehouse price" to "1.8", "Distributor price" to "1.9", "Retail price" to "2.5",
            "Quantity" to "40", "Reorder level" to "5", "Expiry date (YYYY-MM-DD)" to "2026-01-01")

        tap("Pick Image")
        val activity = compose.activity
        // Robolectric records the picker that the app launched; it must ask for content with
        // ACTION_GET_CONTENT.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The result is delivered on the UI thread with the registered URI, as the picker would
        // return it.
        compose.runOnUiThread { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image)) }
        // The form shows the file name, the last part of the URI.
        compose.waitForText("Image: shelf.png")
        tap("Save Product")

        // The form closes once the save succeeds, then the list returns.
        gone("Save Product")
        compose.waitForText("Server products")
        val raw = body("products/create.php")
        // The image goes as a multipart file part with its name and a content type of image/png.
        assertTrue(raw.contains("name=\"product_image\"; filename=\"shelf.png\"\r\nContent-Type: image/png"))
        val sent = parts(raw)
        // Every text field and the image are separate parts; the image part's value is the raw
        // bytes 1 to 4.
        assertEquals(mapOf("category_id" to "3", "supplier_id" to "4", "product_name" to "Cola", "size" to "500ml",
            "barcode" to "111", "sku" to "C-1", "unit" to "btl", "cost_price" to "1.5", "warehouse_price" to "1.8",
            "distributor_price" to "1.9", "retail_price" to "2.5", "quantity" to "40", "reorder_level" to "5",
            "expiry_date" to "2026-01-01", "product_image" to "\u0001\u0002\u0003\u0004"), sent)
    }

    @Test
    fun addingAProductOfflineSavesAPendingRowWithoutTheServer() {
        openProducts()
        tap("Add Product")
        // Only some fields are filled; the rest are left empty.
        fill("Product name" to "Bread", "Size" to "1kg", "Cost price" to "1", "Retail price" to "2", "Quantity" to "3")
        tap("Save offline")
        tap("Save Product")

        gone("Save Product")
        seeIn("products_list", "Bread")
        seeIn("products_list", "Status: pending")
        // One row is stored, with the typed numbers parsed: "1" becomes 1.0 and "3" becomes 3.
        val row = db { offlineProductDao().getAllProducts().single() }
        assertEquals(listOf("Bread", "1kg", 3, 1.0, 2.0, "pending"),
            listOf(row.product_name, row.size, row.quantity, row.cost_price, row.retail_price, row.sync_status))
        // No create request is sent for an offline save.
        assertEquals(0, ui.backend.count("products/create.php"))
    }

    @Test
    fun stockListsSuppliesAndSearchesThem() {
        ui.backend.ok("product_supply/list.php", """{"supplies":[${supply(1, "Cola")}]}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.STOCK)
        // A supply row shows the name with its size, quantity and cost to two decimals, the notes,
        // and the user and date.
        compose.waitForText("Cola (500ml)")
        compose.waitForText("Qty: 24  Cost: 1.50")
        compose.waitForText("Notes: Crate")
        compose.waitForText("By: Ann  2025-01-02")

        ui.backend.ok("product_supply/list.php", """{"supplies":[${supply(2, "Soap")}]}""")
        // The search text has spaces around it; the request sends it trimmed as "soap".
        fill("Search supplies" to " soap ")
        tap("Search")
        compose.waitForText("Soap (500ml)")
        // The new result replaces the old row rather than being added to it.
        gone("Cola (500ml)")
        assertEquals("soap", ui.backend.sent("product_supply/list.php").requestUrl!!.queryParameter("search"))
    }

    @Test
    fun recordingASupplySendsItAndReloadsTheList() {
        // The products list fills the supply form's product picker.
        ui.backend.ok("products/list.php", """{"products":[$cola]}""")
        ui.backend.ok("product_supply/list.php", """{"supplies":[]}""")
        ui.backend.ok("product_supply/create.php", """{"product_id":7,"quantity_added":24,"cost_price":1.5}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.STOCK)
        // With no supplies, the list shows its empty message.
        compose.waitForText("No supplies found")

        tap("Record Supply")
        tapTag("supply_product_picker")
        tap("Cola")
        fill("Quantity" to "24", "Notes" to "Crate")
        // After the save, the list reloads and now gets one supply.
        ui.backend.ok("product_supply/list.php", """{"supplies":[${supply(1, "Cola")}]}""")
        tap("Save Supply")

        compose.waitForText("Supply recorded")
        compose.waitForText("Cola (500ml)")
        // The cost price is never typed; the 1.5 sent is Cola's cost price from the products list.
        val sent = JSONObject(body("product_supply/create.php"))
        assertEquals(listOf(7, 24, 1.5, "Crate"),
            listOf(sent.getInt("product_id"), sent.getInt("quantity"), sent.getDouble("cost_price"), sent.getString("notes")))
    }

    @Test
    fun suppliersAreFilteredByCategoryOnTheServerAndOnTheDevice() {
        // Two device suppliers: one under category 5, and one with no category at all.
        db {
            offlineSupplierDao().insertSupplier(OfflineSupplier(supplier_name = "Bob's Farm", phone = "", email = "", address = "", category_id = 5))
            offlineSupplierDao().insertSupplier(OfflineSupplier(supplier_name = "Any Goods", phone = "0722", email = "", address = ""))
        }
        ui.backend.ok("categories/list.php", categories)
        ui.backend.ok("suppliers/list.php", suppliers)
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.SUPPLIERS)
        compose.waitForText("Crunch Ltd")
        seeIn("suppliers_list", "Bob's Farm")
        seeIn("suppliers_list", "Status: pending")

        // The filtered reply holds only Acme.
        ui.backend.ok("suppliers/list.php", """{"suppliers":[{"id":4,"supplier_name":"Acme","category_id":3,"category_name":"Drinks"}]}""")
        tapTag("category_filter")
        tap("Drinks")
        // Choosing Drinks asks the server for category_id 3.
        waitUntil { ui.backend.sent("suppliers/list.php").requestUrl!!.queryParameter("category_id") == "3" }
        gone("Crunch Ltd")
        // Crunch Ltd drops out with the new server reply; the device row under category 5 is
        // filtered out on the device.
        gone("Bob's Farm")
        compose.waitForText("Category: Drinks")
        // A device row with no category is still listed under the Drinks filter.
        seeIn("suppliers_list", "Any Goods")
    }

    @Test
    fun addingASupplierOnlineSendsItAndOfflineKeepsAPendingRow() {
        ui.backend.ok("categories/list.php", categories)
        ui.backend.ok("suppliers/list.php", """{"suppliers":[]}""")
        ui.backend.ok("suppliers/create.php", "null")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.SUPPLIERS)

        tap("Add Supplier")
        fill("Supplier name" to "Acme", "Phone" to "0711", "Email" to "a@acme.test", "Address" to "Main St")
        tapTag("category_picker")
        tap("Drinks")
        tap("Save Supplier")
        // The form closes once the save succeeds.
        gone("Supplier name")
        val sent = JSONObject(body("suppliers/create.php"))
        // The category chosen in the picker is sent as the number 3.
        assertEquals(listOf("Acme", "0711", "a@acme.test", "Main St", 3), listOf(sent.getString("supplier_name"),
            sent.getString("phone"), sent.getString("email"), sent.getString("address"), sent.getInt("category_id")))

        tap("Add Supplier")
        // This supplier has no category chosen and is saved on the device only.
        fill("Supplier name" to "Bob's Farm", "Phone" to "0733")
        tap("Save offline")
        tap("Save Supplier")
        gone("Save Supplier")
        seeIn("suppliers_list", "Bob's Farm")
        seeIn("suppliers_list", "Status: pending")
        val row = db { offlineSupplierDao().getAllSuppliers().single() }
        assertEquals(listOf("Bob's Farm", "0733", "pending"), listOf(row.supplier_name, row.phone, row.sync_status))
        // No category was chosen, so the row keeps a null category.
        assertNull(row.category_id)
        // Still one create request, from the online add.
        assertEquals(1, ui.backend.count("suppliers/create.php"))
    }

    @Test
    fun anOnlineSupplierTheServerRefusesShowsItsMessageAndLeavesAFailedRow() {
        ui.backend.ok("suppliers/list.php", """{"suppliers":[]}""")
        // The server refuses the create with this message.
        ui.backend.fail("suppliers/create.php", "Supplier already exists")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.SUPPLIERS)
        tap("Add Supplier")
        fill("Supplier name" to "Acme")
        tap("Save Supplier")

        compose.waitForText("Supplier already exists")
        // The form stays open after the refusal.
        compose.waitForText("Save Supplier")
        // The refused online write still leaves a device row, marked failed.
        val row = db { offlineSupplierDao().getAllSuppliers().single() }
        assertEquals(listOf("Acme", "failed"), listOf(row.supplier_name, row.sync_status))
        compose.onNodeWithContentDescription("Back").performClick()
        // Back on the list, the failed row is shown with its status.
        seeIn("suppliers_list", "Status: failed")
    }
}
