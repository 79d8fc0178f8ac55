/*
 * The sales and customer screens from MainActivity, against a MockWebServer: the sales terminal
 * (cart add / qty and price change / remove / clear, customer type and customer, payment, online
 * sale with the server's invoice number, offline sale kept as a pending local sale, empty cart
 * refused, each terminal's own customer types), the sales home opened from the dashboard and its
 * two buttons, and the customers screen (list, search and type filter, create, edit).
 */
package com.example

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.core.utils.ErpModule
import kotlinx.coroutines.Dispatchers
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

@RunWith(RobolectricTestRunner::class)
class SalesCustomersScreensTest {
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    /**
     * Each product has three price tiers. The offline walk-in sale below is priced at retail: 2 x
     * 3.50 = 7.00. The lists feed the pickers that follow a customer-type choice.
     */
    private val salesInit = """{"products":[
        {"id":5,"product_name":"Soap","sku":"S5","warehouse_price":2.5,"distributor_price":3.0,"retail_price":3.5,"quantity":40},
        {"id":6,"product_name":"Rice","warehouse_price":8.0,"distributor_price":9.0,"retail_price":10.0,"quantity":12}],
        "customers":[{"id":1,"fullname":"Ann Buyer"}],"warehouses":[{"id":4,"warehouse_name":"North Store"}],
        "distributors":[{"id":3,"business_name":"Dan Trading"}],"outlets":[{"id":2,"outlet_name":"Town Outlet"}]}"""

    /**
     * Lists for the customer form's pickers; a regional customer picks a warehouse from these.
     */
    private val customersInit = """{"outlets":[{"id":2,"outlet_name":"Town Outlet"}],
        "warehouses":[{"id":4,"warehouse_name":"North Store"}],"distributors":[{"id":3,"business_name":"Dan Trading"}]}"""

    /**
     * The phone is 070 followed by the id, so customer 1 has 0701, which the edit test expects
     * sent back unchanged. Balance 20 and limit 100 show as 20.00 and 100.00.
     */
    private fun customer(id: Int, name: String, type: String, status: Int = 1) =
        """{"id":$id,"fullname":"$name","phone":"070$id","customer_type":"$type","credit_limit":100,"current_balance":20,"status":$status}"""

    /**
     * count is the number of rows passed.
     */
    private fun customers(vararg rows: String) = """{"count":${rows.size},"customers":[${rows.joinToString(",")}]}"""

    /**
     * Parses the body of the latest request sent to the script as JSON.
     */
    private fun json(script: String) = JSONObject(ui.backend.sent(script).body.readUtf8())

    /**
     * Reads the stored local sales on Dispatchers.IO and blocks the test until they return.
     */
    private fun localSales() = runBlocking { withContext(Dispatchers.IO) { container().database.offlineSaleDao().getAllSales() } }

    /**
     * Waiting for "Soap" confirms the init response's products are listed.
     */
    private fun openTerminal(module: ErpModule) {
        ui.backend.ok("sales/init.php", salesInit)
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(module)
        compose.waitForText("Soap")
    }

    /** The node tagged [tag], scrolled into view when it sits in a scrolling container. */
    private fun shown(tag: String): SemanticsNodeInteraction {
        val node = compose.waitForTag(tag)
        var parent = node.fetchSemanticsNode().parent
        // Walks up to the first ancestor with ScrollBy. performScrollTo fails without one, so a
        // node outside any scrolling container is returned as is.
        while (parent != null && SemanticsActions.ScrollBy !in parent.config) parent = parent.parent
        return if (parent != null) node.performScrollTo() else node
    }

    private fun tap(tag: String) {
        shown(tag).performClick()
    }

    private fun enter(tag: String, text: String) {
        shown(tag).performTextReplacement(text)
    }

    /**
     * Opens the dropdown tagged <tag>_field and taps <tag>_option_<key>. key is a string for types
     * and methods and an id for entities.
     */
    private fun pick(tag: String, key: Any) {
        tap("${tag}_field")
        tap("${tag}_option_$key")
    }

    /** The customer types the open "Customer Type" menu offers, by key. */
    private fun offeredCustomerTypes(): Set<String> {
        tap("customer_type_field")
        // Both terminals offer walk_in, so its option shows the menu is open.
        compose.waitForTag("customer_type_option_walk_in")
        val prefix = "customer_type_option_"
        val matcher = SemanticsMatcher("tag starts with $prefix") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
        }
        // The unmerged tree is searched so option tags inside merged menu items are still found.
        // The menu is left open for the caller to pick from.
        return compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.TestTag].removePrefix(prefix) }.toSet()
    }

    /**
     * Waits up to 10 s until no node, merged or not, shows the text.
     */
    private fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

    @Test
    fun anOnlineSaleSendsTheEditedCartAndShowsTheServersInvoiceNumber() {
        // Registered before the sale, so the online submit gets invoice number INV-0077.
        ui.backend.ok("sales/create.php", """{"sale_id":77,"invoice_no":"INV-0077"}""")
        openTerminal(ErpModule.GENERATE_INVOICE)
        compose.waitForText("General Sales")
        tap("add_product_5")
        // Two taps on one product raise its quantity; with Rice added, the cart holds two lines.
        tap("add_product_5")
        tap("add_product_6")
        compose.waitForText("In cart: 2")

        tap("tab_cart")
        compose.waitForText("Cart (2)")
        tap("remove_item_6")
        compose.waitForText("Cart (1)")
        // Quantity 3 at the edited price of 4.50 gives the 13.50 total. The typed price is what
        // the request sends as selling_price.
        enter("cart_qty_5", "3")
        enter("cart_price_5", "4.5")
        compose.waitForText("Total: 13.50")

        tap("tab_checkout")
        // A distributor customer needs a distributor picked, here id 3 from the init lists.
        pick("customer_type", "distributor")
        pick("distributor", 3)
        pick("payment_method", "Card")
        enter("paid_amount", "10")
        tap("submit_sale")

        compose.waitForText("Sale completed")
        compose.waitForText("Invoice No: INV-0077")
        compose.waitForText("Cart (0)")
        // Only the remaining Soap line is sent, with its edited quantity and price.
        val body = json("sales/create.php")
        assertEquals("distributor", body.getString("customer_type"))
        assertEquals(3, body.getInt("distributor_id"))
        assertEquals("Card", body.getString("payment_method"))
        assertEquals(10.0, body.getDouble("paid_amount"), 0.001)
        val items = body.getJSONArray("items")
        assertEquals(1, items.length())
        assertEquals(5, items.getJSONObject(0).getInt("product_id"))
        assertEquals(3, items.getJSONObject(0).getInt("quantity"))
        assertEquals(4.5, items.getJSONObject(0).getDouble("selling_price"), 0.001)
        // A sale completed online leaves nothing in local storage.
        assertTrue(localSales().isEmpty())
    }

    @Test
    fun anOfflineSaleLeavesAPendingLocalSaleWithItsItems() {
        // The upload script answers 503, so the handed-over sale stays pending.
        ui.backend.status("sync/upload.php", 503)
        openTerminal(ErpModule.GENERATE_INVOICE)
        tap("add_product_5")
        tap("add_product_5")
        tap("tab_checkout")
        // Two Soap at retail 3.50 make 7.00.
        compose.waitForText("Total: 7.00")
        enter("walk_in_name", "Bo Walker")
        enter("walk_in_phone", "0711")
        // With offline ticked, the sale is stored locally and sales/create.php is never called, as
        // the assertNull below checks.
        tap("offline_checkbox")
        tap("submit_sale")

        compose.waitForText("Sale saved offline (pending upload)")
        compose.waitForText("Cart (0)")
        // The sale is handed to the upload; the failed upload leaves it pending.
        waitUntil { ui.backend.last("sync/upload.php") != null }
        assertNull(ui.backend.last("sales/create.php"))
        val sale = localSales().single()
        // The screen shows the invoice number the local sale was stored with.
        compose.waitForText("Invoice No: ${sale.invoice_no}")
        // Requiring a sibling with the sale's invoice number ties "pending" to this sale's row.
        compose.waitFor(hasText("Status: pending") and hasAnySibling(hasText(sale.invoice_no)))
        assertEquals("pending", sale.sync_status)
        assertEquals("walk_in", sale.customer_type)
        assertEquals("Bo Walker", sale.walk_in_customer_name)
        assertEquals("0711", sale.walk_in_customer_phone)
        assertEquals(7.0, sale.total_amount, 0.001)
        // No paid amount was typed, yet 7.0 was stored, the whole total.
        assertEquals(7.0, sale.paid_amount, 0.001)
        // The items are looked up by the sale's local_id; the single item keeps quantity 2 at
        // retail 3.50.
        val item = runBlocking { withContext(Dispatchers.IO) { container().database.offlineSaleDao().getItemsForSale(sale.local_id) } }.single()
        assertEquals(5, item.product_id)
        assertEquals(2, item.quantity)
        assertEquals(3.5, item.selling_price, 0.001)
    }

    @Test
    fun anEmptyCartIsRefused() {
        openTerminal(ErpModule.GENERATE_INVOICE)
        tap("add_product_5")
        tap("tab_cart")
        // Clear Cart empties the cart, and the submit afterwards is refused on the device.
        compose.onNodeWithText("Clear Cart").performClick()
        compose.waitForText("Cart is empty")
        tap("tab_checkout")
        tap("submit_sale")

        compose.waitForText("Cart cannot be empty.")
        // No server request and no local sale result.
        assertNull(ui.backend.last("sales/create.php"))
        assertTrue(localSales().isEmpty())
    }

    @Test
    fun eachTerminalOffersItsOwnCustomerTypes() {
        openTerminal(ErpModule.GENERATE_INVOICE)
        tap("tab_checkout")
        // The general terminal offers four types; regional then needs a warehouse.
        assertEquals(setOf("walk_in", "registered", "regional", "distributor"), offeredCustomerTypes())
        tap("customer_type_option_regional")
        tap("warehouse_field")
        compose.waitForText("North Store")
        tap("warehouse_option_4")
        compose.onNodeWithContentDescription("Back").performClick()

        // WAREHOUSE_SALES opens the terminal titled Outlet Sales, which offers three types; outlet
        // needs an outlet picked.
        compose.openModule(ErpModule.WAREHOUSE_SALES)
        compose.waitForText("Outlet Sales")
        tap("tab_checkout")
        assertEquals(setOf("walk_in", "registered", "outlet"), offeredCustomerTypes())
        tap("customer_type_option_outlet")
        tap("outlet_field")
        compose.waitForText("Town Outlet")
    }

    @Test
    fun salesHomeIsOpenedFromTheDashboardAndOpensBothTerminals() {
        ui.backend.ok("sales/init.php", salesInit)
        compose.signIn(ui.backend, role = "cashier")
        // The dashboard's sales button opens a chooser screen, not a terminal.
        tap("sales_home_button")
        compose.waitForText("Choose a sales terminal")
        tap("general_sales_button")
        compose.waitForText("General Sales")
        // Back returns to the chooser, whose outlet button opens the other terminal.
        compose.onNodeWithContentDescription("Back").performClick()
        tap("outlet_sales_button")
        compose.waitForText("Outlet Sales")
    }

    @Test
    fun customersAreListedSearchedAndFilteredByType() {
        ui.backend.ok("customers/list.php", customers(customer(1, "Ann Buyer", "registered"), customer(2, "Dan Dist", "distributor")))
        ui.backend.ok("customers/init.php", customersInit)
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.CUSTOMERS)
        compose.waitForText("Ann Buyer")
        compose.waitForText("Dan Dist")
        compose.waitForText("Balance: 20.00  Limit: 100.00")

        // Registered before searching, so the filtered list is what the search receives.
        ui.backend.ok("customers/list.php", customers(customer(2, "Dan Dist", "distributor")))
        enter("customer_search", "dan")
        tap("customer_search_button")
        // The registered customer's row must disappear, showing that the list was replaced by the
        // search answer.
        waitGone("Ann Buyer")
        compose.waitForText("Dan Dist")
        assertEquals("dan", ui.backend.sent("customers/list.php").requestUrl!!.queryParameter("search"))

        // The type filter's request fails and its error text is shown, while the recorded request
        // still shows what was sent.
        ui.backend.fail("customers/list.php", "Customer service down")
        pick("type_filter", "distributor")
        compose.waitForText("Customer service down")
        val request = ui.backend.sent("customers/list.php").requestUrl!!
        assertEquals("distributor", request.queryParameter("customer_type"))
        // Filtering by type keeps the earlier search term in the request.
        assertEquals("dan", request.queryParameter("search"))
    }

    @Test
    fun aNewCustomerIsCheckedSentAndListed() {
        ui.backend.ok("customers/list.php", customers(customer(1, "Ann Buyer", "registered")))
        ui.backend.ok("customers/init.php", customersInit)
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.CUSTOMERS)
        compose.waitForText("Ann Buyer")
        compose.onNodeWithText("Add Customer", useUnmergedTree = true).performClick()
        compose.waitForText("New Customer")

        // Saving with no name is refused on the device: a message appears and no create request is
        // sent.
        tap("save_customer")
        compose.waitForText("Full name is required")
        assertNull(ui.backend.last("customers/create.php"))

        enter("customer_fullname", "Cleo New")
        enter("customer_phone", "0799")
        pick("customer_type", "regional")
        pick("customer_warehouse", 4)
        enter("customer_credit_limit", "250")
        // A server refusal shows its message, and the same Save can be tapped again.
        ui.backend.fail("customers/create.php", "Phone already used")
        tap("save_customer")
        compose.waitForText("Phone already used")

        // Both answers are registered before the retry, so the list reloads with the new customer;
        // its edit tag shows it is listed.
        ui.backend.ok("customers/create.php", """{"customer_id":9}""")
        ui.backend.ok("customers/list.php", customers(customer(1, "Ann Buyer", "registered"), customer(9, "Cleo New", "regional")))
        tap("save_customer")
        compose.waitForText("Customer created")
        compose.waitForTag("edit_customer_9")
        val body = json("customers/create.php")
        assertEquals("Cleo New", body.getString("fullname"))
        assertEquals("0799", body.getString("phone"))
        assertEquals("regional", body.getString("customer_type"))
        assertEquals(4, body.getInt("warehouse_id"))
        // A regional customer has a warehouse and no outlet, and the missing outlet is sent as 0.
        assertEquals(0, body.getInt("outlet_id"))
        assertEquals(250.0, body.getDouble("credit_limit"), 0.001)
    }

    @Test
    fun aCustomerIsEditedAndDeactivated() {
        ui.backend.ok("customers/list.php", customers(customer(1, "Ann Buyer", "registered")))
        ui.backend.ok("customers/init.php", customersInit)
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.CUSTOMERS)
        tap("edit_customer_1")
        compose.waitForText("Edit Customer")
        // The edit form is filled from the listed customer.
        compose.onNodeWithTag("customer_fullname").assertTextContains("Ann Buyer")

        enter("customer_fullname", "Ann Smith")
        // Toggling the active switch of an active customer makes the update send status 0.
        tap("customer_active")
        ui.backend.ok("customers/update.php", """{"customer_id":1}""")
        // The reloaded list carries status 0, shown as Inactive.
        ui.backend.ok("customers/list.php", customers(customer(1, "Ann Smith", "registered", status = 0)))
        tap("save_customer")

        compose.waitForText("Customer updated")
        compose.waitForText("Inactive")
        compose.waitForTag("edit_customer_1")
        val body = json("customers/update.php")
        assertEquals(1, body.getInt("id"))
        assertEquals("Ann Smith", body.getString("fullname"))
        // Fields left unedited are sent as loaded: phone 0701, type registered, limit 100.
        assertEquals("0701", body.getString("phone"))
        assertEquals("registered", body.getString("customer_type"))
        assertEquals(100.0, body.getDouble("credit_limit"), 0.001)
        assertEquals(0, body.getInt("status"))
    }
}
