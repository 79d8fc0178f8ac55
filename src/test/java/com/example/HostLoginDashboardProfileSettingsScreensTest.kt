/*
 * The first screens of the app and the signed-in user's own screens, driven from MainActivity
 * against a MockWebServer: host setup (blank address refused, address saved, Change Host back
 * from the login), login (blank, the server's refusal, success with the session saved), the
 * dashboard (tiles from dashboard.php after an error and Retry, the drawer filtered by the role
 * and its logout, the full sync with its status, the notifications), the profile (edit and save,
 * a refused password change) and the settings (company settings saved, a colour theme chosen).
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.core.utils.ErpModule
import com.example.ui.theme.ThemeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric, so MainActivity and its Compose screens run on the JVM, and every screen
 * talks to the fake backend held by the rules below instead of a real server.
 */
@RunWith(RobolectricTestRunner::class)
class HostLoginDashboardProfileSettingsScreensTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own AppUiRules,
     * with its own Compose rule and its own backend whose replies the test sets up before it acts.
     */
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    /**
     * A getter, so every use reads ui.compose at that moment rather than a value captured when the
     * instance was built.
     */
    private val compose get() = ui.compose

    /**
     * Blocks the test thread for the first value the session flow emits, which is only a snapshot;
     * where the app writes the session in the background, the tests poll this with waitUntil
     * rather than reading it once.
     */
    private fun session() = runBlocking { container().sessionManager.userSessionFlow.first() }

    /**
     * Parses the body of the request the backend recorded for the script as a JSON object, so it
     * fits only endpoints that post JSON; a form-encoded body would make the JSONObject
     * constructor throw.
     */
    private fun bodyOf(script: String) = JSONObject(ui.backend.sent(script).body.readUtf8())


    @Test
    fun hostSetupRefusesABlankAddressSavesATypedOneAndIsReopenedFromLogin() {
        // With no host stored, the app opens on the setup screen, and every later step in this
        // test starts from it.
        compose.waitForText("Server Setup")
        // Whitespace-only input counts as empty: the error shows and the null base URL proves
        // nothing was written to the session.
        compose.type("host_input", "   ")
        compose.click("host_continue_button")
        compose.waitForTag("host_error").assertTextEquals("Host address cannot be empty")
        assertNull(runBlocking { container().sessionManager.baseUrlFlow.first() })

        compose.type("host_input", ui.backend.host)
        // Typing again clears the error at once, before Continue is pressed.
        compose.onNodeWithTag("host_error").assertDoesNotExist()
        compose.click("host_continue_button")
        // The saved address is the typed host with trailing slashes cut and "/api/" added, so a
        // host ending in "/" still gives exactly one slash before "api".
        val saved = ui.backend.host.trimEnd('/') + "/api/"
        compose.waitForTag("login_server").assertTextEquals("Server: $saved")
        // The login screen's label and the stored session must hold the same normalised URL.
        assertEquals(saved, session().baseUrl)

        // Change Host opens the setup again, which must wait for a new Continue this time.
        compose.click("change_host_button")
        compose.waitForText("Server Setup")
        // Lets any pending navigation settle first, so a missing login button proves the screen
        // stays on setup with a host already stored.
        compose.waitForIdle()
        compose.onNodeWithTag("login_button").assertDoesNotExist()
        compose.type("host_input", "shop.example.com")
        compose.click("host_continue_button")
        compose.waitForText("Server: https://shop.example.com/api/")
    }

    @Test
    fun loginRefusesBlankAndWrongCredentialsThenOpensTheDashboard() {
        compose.type("host_input", ui.backend.host)
        compose.click("host_continue_button")
        // Both fields are empty, so the refusal comes from the device, and no login request
        // reaches the backend.
        compose.click("login_button")
        compose.waitForTag("login_error").assertTextEquals("Credentials cannot be blank.")
        assertNull(ui.backend.last("login.php"))

        // The next login.php reply refuses with this message, and the screen must show the
        // server's text as it is.
        ui.backend.fail("login.php", "Invalid username or password")
        // The username has spaces around it; the body check below shows it is sent trimmed, while
        // the password is sent exactly as typed.
        compose.type("login_username", " ann ")
        compose.waitForTag("login_password").performTextInput("wrong-pass")
        compose.click("login_button")
        compose.waitForText("Invalid username or password")
        with(bodyOf("login.php")) {
            assertEquals("ann", getString("username"))
            assertEquals("wrong-pass", getString("password"))
        }
        // A refused login must leave the session logged out.
        assertFalse(session().isLoggedIn)

        // The success reply carries the token, the role and a null phone; the null field must not
        // stop the login.
        ui.backend.ok("login.php", """{"token":"tok-ann","user":{"id":7,"fullname":"Ann Admin","username":"ann",
            "email":"ann@shop.test","role":"admin","phone":null}}""")
        // The fields keep their text after the refusal, so the same click sends the same
        // credentials again, this time to the success reply.
        compose.click("login_button")
        compose.waitForText("Welcome, Ann Admin")
        with(session()) {
            assertTrue(isLoggedIn)
            assertEquals("tok-ann", apiToken)
            assertEquals("admin", role)
        }
        // The first dashboard load after login already carries the newly saved token as a Bearer
        // header.
        assertEquals("Bearer tok-ann", ui.backend.sent("dashboard.php").getHeader("Authorization"))
    }

    @Test
    fun dashboardShowsTheErrorWithRetryThenTilesFromTheServersNumbers() {
        // The first dashboard request fails, so the screen shows the server's message with a Retry
        // button instead of tiles.
        ui.backend.fail("dashboard.php", "Database offline")
        compose.signIn(ui.backend, role = "manager")
        compose.waitForText("Database offline")

        // Mixed number types on purpose: paid_amount is a bare integer, while the other money
        // fields have decimals.
        ui.backend.ok("dashboard.php", """{"summary":{"products":12,"customers":5,"sales_count":31,"sales_amount":1234.5,
            "paid_amount":1000,"balance_amount":234.5,"debt_amount":80.25,"pending_supply":3,"expenses":45}}""")
        // Retry sends dashboard.php again, and this time it gets the success reply set just above.
        compose.onNodeWithText("Retry").performClick()
        compose.waitForTag("tile_value_total_products").assertTextEquals("12")
        // Money fields use two decimals and thousands separators (1234.5 becomes "1,234.50", 1000
        // becomes "1,000.00", 45 becomes "45.00"), while counts stay plain integers. The products
        // and customers keys show up under tile tags prefixed with total_.
        mapOf("total_customers" to "5", "sales_count" to "31", "sales_amount" to "1,234.50",
            "paid_amount" to "1,000.00", "balance_amount" to "234.50", "debt_amount" to "80.25",
            "pending_supply" to "3", "expenses" to "45.00").forEach { (key, value) ->
            compose.onNodeWithTag("tile_value_$key").assertTextEquals(value)
        }
    }

    @Test
    fun theDrawerListsOnlyTheRolesModulesAndLogsOut() {
        // Signs in as warehouse_staff, so the drawer may only offer that role's modules.
        compose.signIn(ui.backend, role = "warehouse_staff")
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.waitForIdle()
        // Each module this role may use must have a visible drawer entry tagged with the enum
        // name.
        listOf(ErpModule.PRODUCTS, ErpModule.STOCK, ErpModule.STOREKEEPER, ErpModule.PROFILE).forEach {
            compose.onNodeWithTag("drawer_${it.name}").assertIsDisplayed()
        }
        // Modules outside the role, and the LOGIN entry itself, must have no drawer node at all,
        // not just a hidden one.
        listOf(ErpModule.SETTINGS, ErpModule.CUSTOMERS, ErpModule.GENERATE_INVOICE, ErpModule.RECEIPTS,
            ErpModule.LOGIN).forEach { compose.onNodeWithTag("drawer_${it.name}").assertDoesNotExist() }
        // The sales home button is also absent for this role.
        compose.onNodeWithTag("sales_home_button").assertDoesNotExist()

        // Logging out goes back to the server setup screen, not to the login screen.
        compose.click("drawer_logout")
        compose.waitForText("Server Setup")
        // The session is cleared in the background after the screen changes, so it is polled; the
        // token then reads as an empty string, not null.
        waitUntil { !session().isLoggedIn }
        assertEquals("", session().apiToken)
    }

    @Test
    fun syncNowRunsTheFullSyncAndShowsItsResult() {
        // The init reply has one product whose prices are strings, plus empty supplier and price
        // lists.
        ui.backend.ok("sync/init.php", """{"products":[{"id":41,"product_name":"Rice 5kg","size":"5kg","quantity":9,
            "cost_price":"10.5","retail_price":"12.0"}],"suppliers":[],"prices":[]}""")
        ui.backend.ok("sync/pull.php", """{"products":[],"suppliers":[],"server_time":"2026-05-29 10:00:00"}""")
        // The heartbeat reply has null data, which the sync must accept as success.
        ui.backend.ok("sync/heartbeat.php", "null")
        compose.signIn(ui.backend)

        compose.waitForTag("sync_button").performClick()
        // The result message quotes the server_time from the pull reply.
        val done = "Incremental Sync Completed! Updated on: 2026-05-29 10:00:00"
        compose.waitForText(done) // the snackbar
        // The status line repeats the snackbar text with a "Last sync: " prefix.
        compose.waitForTag("sync_status").assertTextEquals("Last sync: $done")
        // Reads back the recorded heartbeat request, so the sync must have reached that call.
        ui.backend.sent("sync/heartbeat.php")
        assertEquals("2026-05-29 00:00:00", ui.backend.sent("sync/pull.php").requestUrl!!.queryParameter("last_sync"))
        assertEquals("device_android_terminal_92", bodyOf("sync/heartbeat.php").getString("device_id"))
        // Room reads may not run on the main thread, so the DAO call is moved to the IO dispatcher
        // while the test blocks on it.
        val rows = runBlocking { withContext(Dispatchers.IO) { container().database.offlineProductDao().getAllProducts() } }
        // The product from init is stored on the device with the server's id 41 in local_id and
        // its name unchanged.
        assertEquals(listOf(41 to "Rice 5kg"), rows.map { it.local_id to it.product_name })
    }

    @Test
    fun notificationsFromTheDrawerAreListedOnTheDashboard() {
        // One unread notification (is_read 0) and one read one (is_read 1).
        ui.backend.ok("notifications/list.php", """{"notifications":[
            {"id":1,"title":"Low stock","message":"Rice 5kg is below 5","is_read":0,"created_at":"2026-05-01 09:00"},
            {"id":2,"title":"Debt paid","message":"Bo paid 20.00","is_read":1,"created_at":"2026-05-02 10:00"}]}""")
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.NOTIFICATIONS)

        compose.waitForText("Low stock")
        compose.onNodeWithText("Rice 5kg is below 5").assertIsDisplayed()
        compose.onNodeWithText("Debt paid").assertIsDisplayed()
        // Exactly one "New" label: only the unread notification gets it.
        compose.onAllNodes(hasText("New")).fetchSemanticsNodes().let { assertEquals(1, it.size) }
        // The notifications are listed on the dashboard, whose welcome text stays on screen.
        compose.onNodeWithTag("dashboard_welcome").assertIsDisplayed()
        // The notifications button switches the dashboard back to its tiles.
        compose.waitForTag("notifications_button").performClick()
        compose.waitForTag("tile_value_total_products")
    }

    @Test
    fun profileIsLoadedEditedAndSaved() {
        ui.backend.ok("profile/view.php", """{"profile":{"id":1,"fullname":"Ann Cashier","username":"cashier",
            "email":"ann@shop.test","role":"cashier","phone":"0700"}}""")
        ui.backend.ok("profile/update.php", "null", message = "Updated")
        compose.signIn(ui.backend, role = "cashier")
        compose.openModule(ErpModule.PROFILE)

        // The username is shown as a fixed label, not as an editable field.
        compose.waitForTag("profile_username").assertTextEquals("Username: cashier")
        compose.onNodeWithTag("profile_fullname").assertTextContains("Ann Cashier")
        // A blank full name is refused on the device, and no update request is sent.
        compose.type("profile_fullname", "  ")
        compose.click("save_profile_button")
        compose.waitForText("Fullname is required")
        assertNull(ui.backend.last("profile/update.php"))
        // Moves the Compose test clock on six seconds before the next attempt, so time-driven UI
        // such as the shown message can run its course.
        compose.mainClock.advanceTimeBy(6_000)

        // The trailing space is dropped before sending, as the body check shows.
        compose.type("profile_fullname", "Ann Baker ")
        compose.type("profile_email", "ann.b@shop.test")
        compose.type("profile_phone", "0711")
        compose.click("save_profile_button")
        compose.waitForText("Profile updated successfully")
        with(bodyOf("profile/update.php")) {
            assertEquals("Ann Baker", getString("fullname"))
            assertEquals("ann.b@shop.test", getString("email"))
            assertEquals("0711", getString("phone"))
        }
        // After the save, the session takes the new full name and phone; this happens in the
        // background, so the name is polled.
        waitUntil { session().fullname == "Ann Baker" }
        assertEquals("0711", session().phone)
        // A second profile/view.php request shows that the profile is loaded again after a
        // successful save.
        waitUntil { ui.backend.count("profile/view.php") == 2 }
    }

    @Test
    fun aPasswordChangeIsRefusedLocallyAndByTheServer() {
        // This profile has no phone field at all.
        ui.backend.ok("profile/view.php", """{"profile":{"id":1,"fullname":"Test User","username":"admin",
            "email":"u@shop.test","role":"admin"}}""")
        ui.backend.fail("profile/change_password.php", "Current password is incorrect")
        compose.signIn(ui.backend, role = "admin")
        compose.openModule(ErpModule.PROFILE)
        compose.waitForTag("profile_username")

        compose.type("current_password", "old-pass")
        compose.type("new_password", "secret99")
        // The confirmation differs from the new password by one character.
        compose.type("confirm_password", "secret98")
        compose.click("change_password_button")
        // The mismatch is caught on the device, so change_password.php is never called.
        compose.waitForText("Passwords do not match")
        assertNull(ui.backend.last("profile/change_password.php"))
        compose.mainClock.advanceTimeBy(6_000)

        // With a matching confirmation, the request goes out, and the server's refusal message is
        // shown.
        compose.type("confirm_password", "secret99")
        compose.click("change_password_button")
        compose.waitForText("Current password is incorrect")
        // All three password fields are sent, including the confirmation.
        with(bodyOf("profile/change_password.php")) {
            assertEquals("old-pass", getString("current_password"))
            assertEquals("secret99", getString("new_password"))
            assertEquals("secret99", getString("confirm_password"))
        }
    }

    @Test
    fun companySettingsAreLoadedEditedAndSaved() {
        // Every setting arrives as a string, even the flag "0".
        ui.backend.ok("settings/list.php", """{"settings":{"company_name":"Corner Shop","company_phone":"0700",
            "company_email":"shop@x.test","company_address":"Main St 1","currency":"KES","receipt_footer":"Thanks",
            "allow_offline_sales":"0"}}""")
        ui.backend.ok("settings/update.php", "null")
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.SETTINGS)

        compose.waitForTag("settings_company_name").assertTextContains("Corner Shop")
        compose.type("settings_company_name", "Corner Shop Ltd")
        compose.type("settings_company_phone", "0722")
        compose.type("settings_company_email", "ltd@x.test")
        compose.type("settings_company_address", "Market Rd 2")
        compose.type("settings_currency", "USD")
        compose.type("settings_receipt_footer", "See you")
        // Clicking flips the offline-sales switch from "0" to on, which is sent as "1".
        compose.click("settings_allow_offline_sales")
        compose.click("save_settings_button")

        compose.waitForText("Settings saved successfully")
        val sent = bodyOf("settings/update.php")
        // The whole key set of the body is compared, so one extra or missing field fails the test,
        // and every value must be a JSON string.
        assertEquals(
            mapOf("company_name" to "Corner Shop Ltd", "company_phone" to "0722", "company_email" to "ltd@x.test",
                "company_address" to "Market Rd 2", "currency" to "USD", "receipt_footer" to "See you",
                "allow_offline_sales" to "1"),
            sent.keys().asSequence().associateWith { sent.getString(it) }
        )
        // A second settings/list.php request shows that the settings are loaded again after the
        // save.
        waitUntil { ui.backend.count("settings/list.php") == 2 }
    }

    @Test
    fun aColourThemeIsChosenAndStored() {
        compose.signIn(ui.backend)
        compose.openModule(ErpModule.SETTINGS)
        // Theme 1 is selected before anything is chosen.
        compose.waitForTag("theme_option_1").assertIsSelected()

        compose.click("theme_option_3")
        compose.waitForTag("theme_option_3").assertIsSelected()
        // The choice updates the shared ThemeConfig state as well as the radio selection.
        assertEquals(3, ThemeConfig.currentTheme.value)
        val prefs = app().getSharedPreferences("theme_prefs", android.content.Context.MODE_PRIVATE)
        // The choice is stored in "theme_prefs" under "selected_theme"; the default of 1 in getInt
        // means a missing write would read 1 and fail the check.
        assertEquals(3, prefs.getInt("selected_theme", 1))
    }
}
