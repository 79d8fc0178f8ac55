/*
 * The app from its start through MainActivity, against a MockWebServer: host setup, login,
 * dashboard, one module, back, logout; and the automatic upload that MainActivity's network
 * callback starts when a network appears, with one callback left after the activity is recreated.
 */
package com.example

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.example.core.database.OfflineSale
import com.example.core.database.OfflineSaleItem
import com.example.core.utils.ErpModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Each test gets a fresh app state and a FakeBackend from AppUiRules, whose rule chain starts the
 * backend before MainActivity is launched. The first test moves through the UI and checks the
 * token header and the stored login flag. The second hands a capability change to the activity's
 * registered network callbacks by hand, then polls the database until the sale is marked synced.
 */
@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    /**
     * compose is read through ui each time because the chain in rules wraps that same compose
     * rule.
     */
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    @Test
    fun walksFromHostSetupToAModuleAndLogsOut() {
        compose.waitForText("Server Setup")
        compose.signIn(ui.backend, role = "cashier", fullname = "Ann Cashier")
        compose.waitForText("Welcome, Ann Cashier")
        // The login answer's token, "tok-cashier", must go out as a Bearer header on the dashboard
        // request.
        assertEquals("Bearer tok-cashier", ui.backend.sent("dashboard.php").getHeader("Authorization"))

        // These answers are set before the module opens, since the customers screen calls these
        // endpoints as it appears.
        ui.backend.ok("customers/list.php", """{"customers":[]}""")
        ui.backend.ok("customers/init.php", """{"outlets":[],"warehouses":[],"distributors":[]}""")
        compose.openModule(ErpModule.CUSTOMERS)
        compose.waitForText("Customers")
        pressBack()
        compose.waitForTag("dashboard_welcome")

        compose.onNodeWithContentDescription("Logout").performClick()
        compose.waitForText("Server Setup")
        // Logout must also clear the stored login flag, not only change the screen.
        assertFalse(runBlocking { container().sessionManager.isLoggedInFlow.first() })
    }

    @Test
    fun aNetworkWithInternetUploadsThePendingSale() {
        loginAs(ui.backend, role = "cashier")
        val saleId = runBlocking {
            container().salesRepository.saveSaleLocally(
                OfflineSale(invoice_no = "OFF9", customer_type = "walk_in", walk_in_customer_name = "Bo",
                    walk_in_customer_phone = "", payment_method = "Cash", paid_amount = 3.5, total_amount = 3.5),
                listOf(OfflineSaleItem(sale_local_id = 0, product_id = 5, product_name = "Soap", quantity = 1, selling_price = 3.5))
            ).toInt()
        }
        // The answer names the saved local id as uploaded, which is what lets the upload mark that
        // sale as synced.
        ui.backend.ok("sync/upload.php", """{"uploaded_count":1,"failed_count":0,"uploaded":[{"local_id":$saleId,"server_id":1,"module":"sales","status":"success"}]}""")

        val cm = app().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Calls each registered callback directly, as if the active network had gained internet.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }

        // Polls until the status changes. The query runs on Dispatchers.IO inside runBlocking, and
        // single() also asserts that exactly one sale exists.
        waitUntil {
            runBlocking { withContext(Dispatchers.IO) { container().database.offlineSaleDao().getAllSales().single().sync_status } } == "synced"
        }

        // A recreated activity (a rotation, say) leaves only the new activity's callback behind.
        compose.activityRule.scenario.recreate()
        // One callback left means the destroyed activity's callback was removed, so a network
        // change would not start the upload twice.
        assertEquals(1, shadowOf(cm).networkCallbacks.size)
    }
}
