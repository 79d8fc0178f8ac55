/*
 * The Receipts and Reports screens from MainActivity, against a MockWebServer: the sales and
 * payment lists, a sale opened as a receipt and as an invoice with the company header and items,
 * its export as a PDF and a PNG under the cache folder receipts/ handed to the share chooser
 * through the FileProvider, a long PDF that keeps its last line on the page, the print and
 * failed-export snackbars; and the six report tabs with the figures the server sent and the dates
 * and search the screen sent, a refused date format and a report's error message.
 */
package com.example

import android.content.Intent
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.example.core.network.InvoiceItemDto
import com.example.core.network.SaleDtoDetails
import com.example.core.network.SettingsDto
import com.example.core.utils.ErpModule
import com.example.core.utils.ReceiptExportUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class ReceiptsReportsScreensTest {
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    /**
     * Robolectric implements none of PdfDocument's natives, so a real document reads as closed. This
     * stands in for the native PDF engine only: pages are accepted and writeTo writes a PDF header.
     */
    @Implements(PdfDocument::class)
    class PdfEngineShadow {
        /**
         * Returns a non-zero handle so the document is not read as closed. Every document gets the
         * same handle.
         */
        @Implementation fun nativeCreateDocument(): Long = 1L
        @Implementation fun nativeFinishPage(doc: Long) = Unit
        @Implementation fun nativeClose(doc: Long) = Unit
        /**
         * Writes the same short PDF header and end marker whatever was drawn. This is enough for
         * the export test's non-empty file check.
         */
        @Implementation fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) = out.write("%PDF-1.4\n%%EOF\n".toByteArray())
        companion object {
            // The height passed to the most recent nativeStartPage, which the long-receipt test
            // compares with the lowest drawn text. Only the last page's height is kept.
            var pageHeight = 0
            // Kept in the companion as a static method. It records h, the page height, and returns
            // a non-zero page handle; the l/t/r/b content box is not used.
            @JvmStatic @Implementation fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long {
                pageHeight = h
                return 1L
            }
        }
    }

    /** Keeps the canvas of the last PDF page handed out, whose shadow records the text drawn on it. */
    @Implements(PdfDocument.Page::class)
    class PdfPageShadow {
        /**
         * The real Page this shadow belongs to, injected by Robolectric.
         */
        @RealObject lateinit var page: PdfDocument.Page
        /**
         * Reads the page's private mCanvas field by reflection instead of calling the real getter.
         * It stores the canvas in lastCanvas before returning it, so a test can inspect what was
         * drawn after the export returns.
         */
        @Implementation fun getCanvas(): Canvas = ReflectionHelpers.getField<Canvas>(page, "mCanvas").also { lastCanvas = it }
        /**
         * Each getCanvas call overwrites this, so with several pages it holds the canvas asked for
         * last.
         */
        companion object { var lastCanvas: Canvas? = null }
    }

    /**
     * A sales-list row: a total of 50 with 30 paid leaves the 20 balance that both the Receipts
     * list and the Sales report show.
     */
    private val sale = """{"id":1,"invoice_no":"INV-1001","customer_name":"Mary Buyer","total_amount":50.0,
        "paid_amount":30.0,"balance":20.0,"payment_method":"Cash","created_at":"2024-01-05 10:00:00","sale_status":"partial"}"""
    /**
     * Header for the same sale as a receipt. sold_by is null here and is filled in only for the
     * invoice response below.
     */
    private val details = """{"id":1,"invoice_no":"INV-1001","customer_name":"Mary Buyer","total_amount":50.0,
        "paid_amount":30.0,"balance":20.0,"payment_method":"Cash","sale_status":"partial","cashier":"Bob Till",
        "sold_by":null,"created_at":"2024-01-05 10:00:00"}"""
    /**
     * The two items carry their line total under different keys, total_amount and subtotal. The
     * receipt test expects both as quantity x price = total: 2 x 2.50 = 5.00 and 3 x 15.00 =
     * 45.00, which add up to the sale's 50.00.
     */
    private val items = """[{"product_id":5,"product_name":"Soap","quantity":2,"selling_price":2.5,"total_amount":5.0},
        {"product_id":6,"product_name":"Rice 5kg","quantity":3,"selling_price":15.0,"subtotal":45.0}]"""

    /** Signs in as a cashier and opens Receipts with one sale, one payment and the settings. */
    private fun openReceipts() {
        // Every response is registered before sign-in, so each request the Receipts screen makes
        // while loading already has an answer.
        ui.backend.ok("reports/sales.php", """{"sales":[$sale]}""")
        ui.backend.ok("payments/logs.php", """{"logs":[{"id":7,"sale_id":1,"invoice_no":"INV-1001","payment_amount":30.0,
            "payment_method":"Mobile Money","created_at":"2024-01-05 10:01:00"}]}""")
        // The currency carries a trailing space, so the prefixed amount reads "KES 20.00". The
        // receipt header is expected to show company_name upper-cased.
        ui.backend.ok("settings/list.php", """{"settings":{"company_name":"Corner Shop","company_phone":"0711 222",
            "company_email":"","company_address":"1 Main St","currency":"KES ","receipt_footer":"Come again"}}""")
        ui.backend.ok("receipts/receipt.php", """{"receipt":$details,"invoice":null,"items":$items}""")
        // The invoice answer differs from the receipt only by a filled sold_by, which the invoice
        // test reads back as "Sold By: ...".
        ui.backend.ok("receipts/invoice.php", """{"invoice":${details.replace("\"sold_by\":null", "\"sold_by\":\"Ann Seller\"")},
            "receipt":null,"items":$items}""")
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.RECEIPTS)
        // Waiting for the customer name confirms the sales list has loaded before a test clicks a
        // row.
        compose.waitForText("Mary Buyer")
    }

    /**
     * performScrollTo needs a scrolling ancestor, so this helper suits only texts that sit inside
     * scrollable content.
     */
    private fun clickText(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Matches the editable node whose text includes the label and replaces its whole content, so
     * earlier input never mixes with the new value.
     */
    private fun field(label: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /** Scrolls the report's list to [text] and waits for it. */
    private fun seeRow(text: String) {
        // Waits up to 10 s for a lazy list to appear. A lazy list composes only its visible rows,
        // so later rows must be scrolled to before they can be found.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty()
        }
        // Assumes exactly one node with the scroll-to-index action is on screen; onNode fails if
        // there are several.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        compose.waitForText(text)
    }

    @Test
    fun opensASaleAsAReceiptAndAsAnInvoiceAndListsThePayments() {
        openReceipts()
        // The row's figures are formatted with two decimals: 50.0, 30.0 and 20.0 read 50.00, 30.00
        // and 20.00.
        compose.waitForText("Total: 50.00  Paid: 30.00  Balance: 20.00")

        // Row buttons are tagged receipt_<invoice_no> and invoice_<invoice_no>.
        compose.click("receipt_INV-1001")
        compose.waitForText("SALES RECEIPT")
        // The receipt is fetched by invoice number, not by the sale's id.
        assertEquals("INV-1001", ui.backend.sent("receipts/receipt.php").requestUrl!!.queryParameter("invoice_no"))
        compose.waitForText("CORNER SHOP")
        compose.waitForText("Phone: 0711 222")
        compose.waitForText("Address: 1 Main St")
        compose.waitForText("Customer: Mary Buyer")
        compose.waitForText("Cashier: Bob Till")
        compose.waitForText("2 x 2.50 = 5.00")
        compose.waitForText("3 x 15.00 = 45.00")
        // The 20.0 balance with the settings' currency prefix "KES " in front.
        compose.waitForText("Balance Due: KES 20.00")
        compose.waitForText("Come again")
        clickText("Close")

        compose.click("invoice_INV-1001")
        compose.waitForText("OFFICIAL INVOICE")
        assertEquals("INV-1001", ui.backend.sent("receipts/invoice.php").requestUrl!!.queryParameter("invoice_no"))
        compose.waitForText("Sold By: Ann Seller")
        compose.waitForText("Status: partial")
        compose.waitForText("Rice 5kg")
        // The invoice view is left with the system back, while the receipt was closed with its
        // Close button.
        pressBack()

        compose.waitForText("Mary Buyer")
        compose.onNodeWithText("Payments").performClick()
        compose.waitForText("Amount: 30.00  Method: Mobile Money")
        // The payment log's id 7 forms the tag, and opening it shows the sale's receipt again.
        compose.click("payment_receipt_7")
        compose.waitForText("SALES RECEIPT")
    }

    /**
     * The PDF engine shadow lets the PDF export open pages and write a file.
     */
    @Test
    @Config(shadows = [PdfEngineShadow::class])
    fun exportsThePdfAndThePngUnderReceiptsAndSharesThemThroughTheFileProvider() {
        openReceipts()
        compose.click("receipt_INV-1001")
        compose.waitForText("SALES RECEIPT")
        val shadowApp = shadowOf(app())
        // The shadow application records started activities. Clearing them first makes the first
        // read below return the chooser of the first export.
        shadowApp.clearNextStartedActivities()

        for ((button, name, mime) in listOf(
            Triple("Export PDF", "Receipt_INV-1001.pdf", "application/pdf"),
            Triple("Export PNG", "Receipt_INV-1001.png", "image/png")
        )) {
            clickText(button)
            compose.waitForText("Exported: $name")
            val file = File(app().cacheDir, "receipts/$name")
            assertTrue("$name written", file.length() > 0)

            // nextStartedActivity hands out recorded activities in order, so each loop pass reads
            // the chooser of its own export.
            val chooser = shadowApp.nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // getParcelableExtra(String) is deprecated on newer APIs, hence the suppression.
            @Suppress("DEPRECATION")
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals(mime, send.type)
            // The read grant lets the app picked in the chooser open the content URI.
            assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            @Suppress("DEPRECATION")
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The file is shared through the com.example.fileprovider authority under a receipts/
            // path, not as a file path.
            assertEquals("content://com.example.fileprovider/receipts/$name", uri.toString())
        }
        val png = File(app().cacheDir, "receipts/Receipt_INV-1001.png").readBytes()
        // Bytes 1 to 3 of a PNG signature spell PNG. This shows the PNG export wrote real image
        // data, while the PDF holds only the shadow's fixed header.
        assertEquals("PNG", String(png.copyOfRange(1, 4)))
    }

    /**
     * The engine shadow lets pages open, and the page shadow keeps the last canvas so its drawn
     * text can be read.
     */
    @Test
    @Config(shadows = [PdfEngineShadow::class, PdfPageShadow::class])
    fun aLongPdfReceiptWithEveryContactLineAndATwoLineFooterFitsItsPage() {
        // Every contact field is filled and the footer is a 31-character sentence repeated 20
        // times (620 characters). Both the header and the footer therefore take extra lines.
        val settings = SettingsDto(company_phone = "0711 222", company_email = "a@shop.test", company_address = "1 Main St",
            receipt_footer = "Thank you for shopping with us ".repeat(20))
        // Eleven one-unit items at 2.00 each lengthen the body further.
        val items = (1..11).map { InvoiceItemDto(product_name = "Item $it", quantity = 1, selling_price = 2.0) }
        // The export is called directly, without the screen, and must return non-null. Apart from
        // its invoice number, the sale holds only default values.
        assertNotNull(ReceiptExportUtils.exportReceiptAsPdf(app(), false, SaleDtoDetails(invoice_no = "INV-9"), items, settings))
        val drawn = shadowOf(PdfPageShadow.lastCanvas!!)
        // The largest y among all drawText events is the lowest line drawn. The range needs it to
        // reach at least 600 and stay within the page height recorded by nativeStartPage. For
        // example, a page 800 high passes with a last line at 780 and fails at 820.
        val lowestText = (0 until drawn.textHistoryCount).maxOf { drawn.getDrawnTextEvent(it).y }
        assertTrue("last line at $lowestText, page ${PdfEngineShadow.pageHeight} high",
            lowestText in 600f..PdfEngineShadow.pageHeight.toFloat())
    }

    @Test
    fun showsTheReceiptErrorThePrintSnackbarAndTheFailedExportSnackbars() {
        openReceipts()
        // Registered after openReceipts, so the list has already loaded and only the next receipt
        // fetch meets the error, whose text the receipt view shows.
        ui.backend.fail("receipts/receipt.php", "Receipt not found")
        compose.click("receipt_INV-1001")
        compose.waitForText("Receipt not found")
        clickText("Close")

        compose.click("invoice_INV-1001")
        compose.waitForText("OFFICIAL INVOICE")
        // Printing is simulated; the snackbar names the document kind and its invoice number.
        clickText("Print")
        compose.waitForText("Simulated Thermal Printer: Print dispatch job sent for Invoice - INV-1001 successfully!")
        // Moves the test clock on 6 s so a short snackbar from the print step can time out before
        // the export failures are awaited.
        compose.mainClock.advanceTimeBy(6_000)

        // A plain file where the receipts/ folder belongs makes both exports fail.
        val dir = File(app().cacheDir, "receipts")
        dir.deleteRecursively()
        dir.writeText("not a folder")
        // Cleared so the final assertNull shows that neither failed export opened a chooser.
        shadowOf(app()).clearNextStartedActivities()
        clickText("Export PDF")
        compose.waitForText("Failed to generate PDF")
        compose.mainClock.advanceTimeBy(6_000)
        clickText("Export PNG")
        compose.waitForText("Failed to generate Image")
        assertNull(shadowOf(app()).nextStartedActivity)
    }

    @Test
    fun datedReportsShowTheServerFiguresAndSendTheDates() {
        // The summary tab loads when the screen opens, so this failure is what the first request
        // meets.
        ui.backend.fail("reports/summary.php", "No sales in this range")
        compose.signIn(ui.backend, role = "manager")
        compose.openModule(ErpModule.REPORTS)
        compose.waitForText("No sales in this range")

        // A day/month/year date is refused on the device. The message appears and no request is
        // sent, so the count stays at the single opening request.
        field("From (YYYY-MM-DD)", "05/01/2024")
        compose.onNodeWithText("Apply").performClick()
        compose.waitForText("Dates must be YYYY-MM-DD")
        assertEquals(1, ui.backend.requests.count { it.path!!.contains("reports/summary.php") })
        compose.mainClock.advanceTimeBy(6_000)

        // Registered only now, so the next accepted Apply is the first to get figures.
        ui.backend.ok("reports/summary.php", """{"summary":{"sales":{"total_sales":1500.5,"total_paid":1200.0,"total_balance":300.5},
            "finance":{"total_expenses":400.0,"total_debt":300.5,"net_income":1100.5},"inventory":{"total_products":12,"total_stock_qty":340},
            "entities":{"warehouses":2,"distributors":3,"outlets":4,"customers":57}}}""")
        field("From (YYYY-MM-DD)", "2024-01-01")
        field("To (YYYY-MM-DD)", "2024-01-31")
        compose.onNodeWithText("Apply").performClick()
        // 1500.5 is shown with two decimals.
        compose.waitForText("1500.50")
        val summary = ui.backend.sent("reports/summary.php").requestUrl!!
        // The summary script takes from_date/to_date. The Sales and Payments scripts below take
        // from/to, and Purchases takes from_date/to_date again.
        assertEquals("2024-01-01", summary.queryParameter("from_date"))
        assertEquals("2024-01-31", summary.queryParameter("to_date"))
        // Rows further down the summary list need scrolling: net income 1100.5, total stock
        // quantity 340 and customer count 57.
        seeRow("1100.50")
        seeRow("340")
        seeRow("57")

        ui.backend.ok("reports/sales.php", """{"sales":[$sale]}""")
        // Switching tabs keeps the dates entered on the summary tab, as the sales request below
        // shows.
        compose.click("tab_Sales")
        compose.waitForText("INV-1001")
        field("Search", "Mary")
        compose.onNodeWithText("Apply").performClick()
        // Opening the tab already sent a request without search, so this waits for the one Apply
        // sent with it.
        compose.waitUntil(10_000) { ui.backend.sent("reports/sales.php").requestUrl!!.queryParameter("search") == "Mary" }
        val sales = ui.backend.sent("reports/sales.php").requestUrl!!
        assertEquals("2024-01-01", sales.queryParameter("from"))
        assertEquals("2024-01-31", sales.queryParameter("to"))
        compose.waitForText("Count: 1")
        // The count and the balance come from the single sale row, whose balance is 20.0.
        compose.waitForText("Balance: 20.00")

        ui.backend.ok("reports/payment.php", """{"total":1,"payments":[{"id":3,"sale_id":1,"invoice_no":"INV-1001","amount":80.0,
            "amount_paid":30.0,"payment_method":"Card","payment_status":"completed","created_at":"2024-01-06"}]}""")
        compose.click("tab_Payments")
        // amount 80.0 and amount_paid 30.0 are both shown with two decimals.
        compose.waitForText("Amount: 80.00  Paid: 30.00")
        compose.waitForText("Status: completed")
        val payments = ui.backend.sent("reports/payment.php").requestUrl!!
        assertEquals("2024-01-01", payments.queryParameter("from"))
        assertEquals("2024-01-31", payments.queryParameter("to"))

        ui.backend.ok("reports/purchase.php", """{"count":1,"purchases":[{"id":9,"invoice_no":"PO-9","supplier":"Acme Ltd",
            "warehouse":"Main","total":900.0,"paid":600.0,"balance":300.0,"payment_method":"Bank","status":"received",
            "created_by":"Boss","date":"2024-01-10"}]}""")
        compose.click("tab_Purchases")
        compose.waitForText("Supplier: Acme Ltd")
        compose.waitForText("Total: 900.00  Paid: 600.00")
        // Purchases get the same dates, under from_date/to_date.
        val purchases = ui.backend.sent("reports/purchase.php").requestUrl!!
        assertEquals("2024-01-01", purchases.queryParameter("from_date"))
        assertEquals("2024-01-31", purchases.queryParameter("to_date"))
    }

    @Test
    fun stockAndProductReportsShowTheServerRowsAndSendTheSearch() {
        // Empty summary groups still let the summary tab load, and its "Total Sales" label marks
        // the screen as ready.
        ui.backend.ok("reports/summary.php", """{"summary":{"sales":{},"finance":{},"inventory":{},"entities":{}}}""")
        ui.backend.ok("reports/stock.php", """{"total":2,"stocks":[{"id":1,"entity_type":"main","entity_id":0,"product_id":5,
            "product_name":"Soap","sku":"SP-1","quantity":40},{"id":2,"entity_type":"outlet","entity_id":3,"product_id":6,
            "product_name":null,"quantity":7}]}""")
        ui.backend.ok("reports/product.php", """{"products":[{"id":5,"product_name":"Soap","sku":"SP-1","category_name":"Hygiene",
            "cost_price":2.0,"retail_price":3.5,"quantity":40}]}""")
        compose.signIn(ui.backend, role = "manager")
        compose.openModule(ErpModule.REPORTS)
        compose.waitForText("Total Sales")

        compose.click("tab_Stock")
        compose.waitForText("Total: 2")
        compose.waitForText("SKU: SP-1")
        // Stock rows show their location as entity type and id, "main #0" for the first row.
        compose.waitForText("main #0")
        compose.waitForText("Qty: 40")
        // The second row has a null product_name, so it is listed by its product id as "Product
        // #6".
        compose.waitForText("Product #6")
        compose.waitForText("outlet #3")
        // The stock tab has no date fields, so no From field is on screen.
        assertTrue(compose.onAllNodes(hasText("From (YYYY-MM-DD)")).fetchSemanticsNodes().isEmpty())

        compose.click("tab_Products")
        compose.waitForText("Retail: 3.50  Cost: 2.00")
        // The tab's first request carries no search parameter; only Apply after typing adds one.
        assertNull(ui.backend.sent("reports/product.php").requestUrl!!.queryParameter("search"))
        field("Search", "soap")
        compose.onNodeWithText("Apply").performClick()
        compose.waitUntil(10_000) { ui.backend.sent("reports/product.php").requestUrl!!.queryParameter("search") == "soap" }
        compose.waitForText("Category: Hygiene")
        // The products answer has no count field, and the shown count of 1 matches its single row.
        compose.waitForText("Count: 1")
    }
}
