/*
 * The store keeper, access codes, debts and purchases screens, each reached from MainActivity
 * (host setup, login, the dashboard's drawer) with the real WorkflowViewModel against a
 * FakeBackend: an invoice looked up and a supply recorded with an access code (a refused code
 * first), a blank or unknown invoice refused, an access code generated and listed, a debt paid,
 * the purchases list filtered by search and dates plus the history tab, and a new purchase of two
 * lines created. Each test checks what the screen shows and what was sent to the server.
 */
package com.example

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.example.core.utils.ErpModule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every test here follows the same pattern: it sets a script's reply on ui.backend before the
 * action that sends the request, drives the screen through enter, press, pick and scrollTo, and
 * then reads the requests back with body, sent or count. The backend answers each script with
 * whatever reply was set last, so a test can swap a reply partway through to stage a refused
 * attempt and then an accepted one, or a reload after a save. Each helper polls with waitUntil
 * until its node exists. It finds fields by label text, buttons by text together with a click
 * action, and rows in lazy lists by scrolling the tagged list.
 */
@RunWith(RobolectricTestRunner::class)
class StoreKeeperDebtsPurchasesScreensTest {
    /**
     * Holds the Compose rule and the FakeBackend together, so every test drives the screen and
     * scripts the server through this one object.
     */
    private val ui = AppUiRules()
    /**
     * Exposed as a property getter so that JUnit finds the rule chain and runs it around each
     * test.
     */
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    /** The text field labelled [label]: in the merged tree the label belongs to the field's node. */
    private fun enter(label: String, text: String) {
        // Matching on both conditions skips plain labels that show the same text but cannot take
        // input.
        val m = hasSetTextAction() and hasText(label)
        // The field may appear only after a coroutine or navigation finishes, so the matcher is
        // polled until it finds a node.
        waitUntil { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        // When several fields match, the first in tree order is used. Replacing the text rather
        // than appending means a second call on the same field overwrites the old value, as with
        // BAD-1 and then AC-55.
        scrolled(compose.onAllNodes(m).onFirst()).performTextReplacement(text)
    }

    /** Clicks the clickable node showing [text] (a button, a tab or a menu item). */
    private fun press(text: String) {
        // Requiring a click action keeps a static label with the same text from being chosen over
        // the button or tab.
        val m = hasText(text) and hasClickAction()
        waitUntil { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        scrolled(compose.onAllNodes(m).onFirst()).performClick()
    }

    /** performScrollTo fails outside a scrolling container; those nodes are on screen already. */
    private fun scrolled(node: SemanticsNodeInteraction) = node.also { runCatching { it.performScrollTo() } }

    /** Opens the dropdown tagged [tag] and chooses [option]. */
    private fun pick(tag: String, option: String) {
        // The option only exists once the dropdown is open, and press waits for it to appear
        // before clicking.
        compose.click(tag)
        press(option)
    }

    /** Waits until the lazy list [tag] can scroll [text] into view (its items are composed lazily). */
    private fun scrollTo(tag: String, text: String) {
        // performScrollToNode throws while no matching item has been composed or loaded.
        // runCatching turns that into false so waitUntil keeps retrying, and it fails with an
        // AssertionError after its timeout.
        waitUntil { runCatching { compose.onNodeWithTag(tag).performScrollToNode(hasText(text)) }.isSuccess }
    }

    /**
     * Waits for the request, then parses its body as JSON. Reading the okio buffer drains it, so
     * each request's body can be parsed only once.
     */
    private fun body(script: String) = JSONObject(ui.backend.sent(script).body.readUtf8())


    /**
     * Checks a refused supply followed by an accepted one. Only the accepted one triggers a reload
     * of the invoice.
     */
    @Test
    fun storeKeeperLooksUpAnInvoiceAndRecordsASupply() {
        // Builds a lookup reply where the balance is 5 minus the supplied count. For example,
        // lookup(1) gives balance 4 and lookup(3) gives balance 2.
        fun lookup(supplied: Int, logs: String) = """{"sale":{"id":7,"invoice_no":"INV-7","customer_name":"Account Co",
            "walk_in_customer_name":"Mary Walk","total_amount":50,"paid_amount":50,"balance":0,"created_at":"2024-05-01"},
            "items":[{"sale_item_id":11,"product_id":3,"product_name":"Rice 5kg","sold_quantity":5,
            "supplied_quantity":$supplied,"balance_quantity":${5 - supplied}}],"supply_logs":[$logs]}"""
        val log1 = """{"id":1,"product_name":"Rice 5kg","supplied_quantity":1,"supplied_by":"Sam","created_at":"2024-05-01"}"""
        ui.backend.ok("storekeeper/invoice_lookup.php", lookup(1, log1))
        // Signs in with the warehouse role rather than the default one used by the other tests.
        compose.signIn(ui.backend, role = "warehouse_staff")
        compose.openModule(ErpModule.STOREKEEPER)

        // The leading and trailing spaces let the check below show that the screen trims the
        // number before sending it.
        enter("Invoice Number", " INV-7 ")
        press("Look Up")
        // The reply also carries customer_name Account Co, but the screen shows the walk-in name.
        compose.waitForText("Customer: Mary Walk")
        assertEquals("INV-7", ui.backend.sent("storekeeper/invoice_lookup.php").requestUrl!!.queryParameter("invoice_no"))
        // These numbers come straight from lookup(1): sold 5, supplied 1, balance 4.
        compose.waitForText("Sold: 5  Supplied: 1  Balance: 4")
        scrollTo("storekeeper_list", "Rice 5kg: 1 supplied")

        // The tag is built from the item's sale_item_id, 11.
        compose.type("supply_qty_11", "2")
        // The refusal is set before the first press, so the screen must show the server's message.
        ui.backend.fail("storekeeper/record_supply.php", "Invalid access code")
        scrollTo("storekeeper_list", "Record Supply")
        enter("Access Code", "BAD-1")
        press("Record Supply")
        compose.waitForText("Invalid access code")

        // Both the supply reply and the reloaded lookup are set before the second press. The new
        // lookup reports 3 supplied (1 plus 2) and carries both logs.
        ui.backend.ok("storekeeper/record_supply.php", "null")
        val log2 = """{"id":2,"product_name":"Rice 5kg","supplied_quantity":2,"access_code":"AC-55","created_at":"2024-05-03"}"""
        ui.backend.ok("storekeeper/invoice_lookup.php", lookup(3, "$log1,$log2"))
        enter("Access Code", "AC-55")
        press("Record Supply")
        compose.waitForText("Supply recorded successfully")
        // body reads the last record_supply request, which is the accepted one.
        val sent = body("storekeeper/record_supply.php")
        assertEquals(7, sent.getInt("sale_id"))
        assertEquals("AC-55", sent.getString("access_code"))
        val item = sent.getJSONArray("items").getJSONObject(0)
        // The sale item's id and the quantity typed into supply_qty_11 are sent together.
        assertEquals(11 to 2, item.getInt("sale_item_id") to item.getInt("quantity"))

        // The lookup is run again, so the new balance and the new log appear.
        scrollTo("storekeeper_list", "Sold: 5  Supplied: 3  Balance: 2")
        scrollTo("storekeeper_list", "Rice 5kg: 2 supplied")
        // One lookup comes from the first Look Up and one from the reload after success. The
        // refused attempt caused no reload.
        assertEquals(2, ui.backend.count("storekeeper/invoice_lookup.php"))
    }

    /**
     * A blank number is refused on the device, while an unknown number is refused by the server.
     */
    @Test
    fun storeKeeperRefusesABlankInvoiceAndShowsAnUnknownOne() {
        compose.signIn(ui.backend, role = "warehouse_staff")
        compose.openModule(ErpModule.STOREKEEPER)
        // Three spaces trim to nothing, so this counts as blank.
        enter("Invoice Number", "   ")
        press("Look Up")
        compose.waitForText("Please enter a valid Reference ID")
        // No request was made, which shows the blank number was stopped before reaching the
        // server.
        assertNull(ui.backend.last("storekeeper/invoice_lookup.php"))

        ui.backend.fail("storekeeper/invoice_lookup.php", "Invoice not found")
        enter("Invoice Number", "NOPE-1")
        press("Look Up")
        compose.waitForText("Invoice not found")
    }

    @Test
    fun accessCodeIsGeneratedShownAndListed() {
        val old = """{"id":1,"access_code":"OLD-1","invoice_no":"INV-1","approved_amount":10,"reason":"Damaged","created_at":"2024-05-01"}"""
        // This first list reply is what the screen loads when it opens.
        ui.backend.ok("access_codes/list.php", """{"access_codes":[$old]}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.ACCESS_CODES)
        scrollTo("access_codes_list", "OLD-1")

        val new = """{"id":2,"access_code":"NEW-9","invoice_no":"INV-9","approved_amount":25.5,"reason":"Short supply",
            "balance_amount":25.5,"created_at":"2024-05-04"}"""
        // The second list reply, with the new code first, is set before Generate Code so the
        // reload after creation picks it up.
        ui.backend.ok("access_codes/list.php", """{"access_codes":[$new,$old]}""")
        ui.backend.ok("access_codes/create.php", """{"access_code":"NEW-9","invoice_no":"INV-9","approved_amount":25.5,"balance_amount":25.5}""")
        enter("Invoice Number", "INV-9")
        enter("Approved Amount", "25.5")
        enter("Reason", "Short supply")
        press("Generate Code")

        compose.waitForTag("generated_access_code").assertTextEquals("NEW-9")
        val sent = body("access_codes/create.php")
        assertEquals("INV-9", sent.getString("invoice_no"))
        // The amount is sent as the number 25.5, and the delta of 0.0 requires an exact match.
        assertEquals(25.5, sent.getDouble("approved_amount"), 0.0)
        assertEquals("Short supply", sent.getString("reason"))
        scrollTo("access_codes_list", "Reason: Short supply")
        // One list request happens on opening and one after the code is created.
        assertEquals(2, ui.backend.count("access_codes/list.php"))

        scrollTo("access_codes_list", "Dismiss")
        press("Dismiss")
        // Dismissing removes the generated code panel completely, not just its text.
        waitUntil { compose.onAllNodes(hasTestTag("generated_access_code")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun debtIsPaidByTheChosenMethod() {
        // Total is 100 in both replies. The second call, debts(65, 35), is 40 plus the 25 paid,
        // leaving 35.
        fun debts(paid: Int, balance: Int) = """{"debts":[{"id":4,"sale_id":7,"invoice_no":"INV-4","customer_name":"Jo Debtor",
            "customer_phone":"0711","total_amount":100,"paid_amount":$paid,"balance":$balance,"status":"partial","created_at":"2024-05-02"}]}"""
        ui.backend.ok("debts/list.php", debts(40, 60))
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.DEBTS)
        // The phone is shown in parentheses after the name.
        compose.waitForText("Customer: Jo Debtor (0711)")
        // The balance is formatted with two decimals, so 60 becomes 60.00.
        compose.waitForText("Balance: 60.00")

        // The pay button's tag comes from the debt id, 4.
        compose.click("pay_debt_4")
        enter("Amount", "25")
        pick("debt_payment_method", "Mobile Money")
        ui.backend.ok("debts/pay.php", "null")
        ui.backend.ok("debts/list.php", debts(65, 35))
        press("Confirm Payment")

        compose.waitForText("Payment recorded successfully")
        // 35.00 can only come from the reloaded list, which shows the screen fetched the debts
        // again after paying.
        compose.waitForText("Balance: 35.00")
        val sent = body("debts/pay.php")
        assertEquals(4, sent.getInt("debt_id"))
        // The typed 25 is sent as a number, so it reads back as 25.0.
        assertEquals(25.0, sent.getDouble("payment_amount"), 0.0)
        assertEquals("Mobile Money", sent.getString("payment_method"))
    }

    @Test
    fun purchasesListIsFilteredAndHistoryShown() {
        fun purchase(id: Int, supplier: String) = """{"id":$id,"supplier_id":2,"warehouse_id":3,"user_id":1,"invoice_no":"PUR-$id",
            "total_amount":80,"paid_amount":80,"balance":0,"payment_method":"Cash","purchase_status":"paid",
            "created_at":"2024-05-01","supplier_name":"$supplier","warehouse_name":"Main","created_by":"Tess"}"""
        ui.backend.ok("purchases/list.php", """{"purchases":[${purchase(1, "Acme")}]}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.PURCHASES)
        compose.waitForText("PUR-1")

        enter("Search", "Bolt")
        enter("From (YYYY-MM-DD)", "2024-05-01")
        // Only the To date is in the wrong format, so the check applies to each date separately.
        enter("To (YYYY-MM-DD)", "31/05/2024")
        press("Apply Filters")
        compose.waitForText("Dates must be YYYY-MM-DD")
        // The count is still the single request from opening, so the bad date never reached the
        // server.
        assertEquals(1, ui.backend.count("purchases/list.php"))
        compose.mainClock.advanceTimeBy(6_000)

        ui.backend.ok("purchases/list.php", """{"purchases":[${purchase(2, "Bolt Ltd")}]}""")
        enter("To (YYYY-MM-DD)", "2024-05-31")
        press("Apply Filters")
        compose.waitForText("PUR-2")
        val url = ui.backend.sent("purchases/list.php").requestUrl!!
        // All three filters travel as query parameters exactly as typed.
        assertEquals(listOf("Bolt", "2024-05-01", "2024-05-31"),
            listOf("search", "from_date", "to_date").map { url.queryParameter(it) })

        // The history reply has fewer fields than a list row, so the History tab is read through
        // its own shape.
        ui.backend.ok("purchases/history.php", """{"purchases":[{"id":9,"supplier_name":"Cargo Co","total_amount":45,
            "payment_method":"Card","created_at":"2024-04-30"}]}""")
        press("History")
        compose.waitForText("Supplier: Cargo Co")
        // 45 is shown as 45.00, followed by the payment method.
        compose.waitForText("Total: 45.00  |  Card")
    }

    @Test
    fun newPurchaseWithTwoLinesIsCreated() {
        ui.backend.ok("purchases/list.php", """{"purchases":[]}""")
        // Nullable fields are left null here: contact_person, phone and the sku of Beans.
        ui.backend.ok("purchases/init.php", """{"suppliers":[{"id":2,"supplier_name":"Acme","contact_person":null,"phone":null}],
            "warehouses":[{"id":3,"warehouse_name":"Main Store"}],
            "products":[{"id":5,"product_name":"Rice","sku":"R1"},{"id":6,"product_name":"Beans","sku":null}]}""")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.PURCHASES)
        press("New Purchase")

        pick("purchase_supplier", "Acme")
        pick("purchase_warehouse", "Main Store")
        // Rice's sku is shown in parentheses. Beans has a null sku, so further down it appears by
        // name alone.
        pick("purchase_product", "Rice (R1)")
        enter("Quantity", "3")
        enter("Cost Price", "2.5")
        press("Add Item")
        // The line shows 3 × 2.5 with two decimals, giving 7.50.
        compose.waitForText("3 x 2.50 = 7.50")
        pick("purchase_product", "Beans")
        enter("Quantity", "4")
        enter("Cost Price", "10")
        press("Add Item")
        compose.waitForText("4 x 10.00 = 40.00")
        // The items total is 7.50 plus 40.00, which is 47.50.
        compose.waitForTag("purchase_total").assertTextEquals("Items total: 47.50")

        pick("purchase_payment_method", "Bank Transfer")
        enter("Paid Amount", "20")
        // The reply's balance of 27.5 is the 47.5 total minus the 20 paid, and the screen shows it
        // as given.
        ui.backend.ok("purchases/create.php", """{"purchase_id":12,"invoice_no":"PUR-12","total":47.5,"balance":27.5}""")
        press("Save Purchase")
        compose.waitForText("Invoice: PUR-12")
        compose.waitForText("Total: 47.50  Balance: 27.50")

        val sent = body("purchases/create.php")
        assertEquals(listOf(2, 3), listOf(sent.getInt("supplier_id"), sent.getInt("warehouse_id")))
        assertEquals("Bank Transfer", sent.getString("payment_method"))
        assertEquals(20.0, sent.getDouble("paid_amount"), 0.0)
        val items = sent.getJSONArray("items")
        // Each item becomes "product quantity cost". The typed 10 reads back as 10.0 through
        // getDouble.
        assertEquals(listOf("5 3 2.5", "6 4 10.0"), (0 until items.length()).map { i ->
            items.getJSONObject(i).let { "${it.getInt("product_id")} ${it.getInt("quantity")} ${it.getDouble("cost_price")}" }
        })
        // After saving, the item list is empty again.
        assertTrue(compose.onAllNodes(hasText("No items added yet.")).fetchSemanticsNodes().isNotEmpty())

        press("Done")
        // Pressing Done closes the saved-purchase panel.
        waitUntil { compose.onAllNodes(hasText("Purchase saved")).fetchSemanticsNodes().isEmpty() }
    }
}
