/*
 * The view models' input checks, with the view models that ViewModelFactory builds from the app's
 * container: blank login, blank host, profile without a full name, the password rules and an
 * empty cart are refused before any request; an offline sale becomes a pending local sale with
 * its items.
 */
package com.example

import com.example.core.network.ChangePasswordRequest
import com.example.core.network.Resource
import com.example.presentation.AuthViewModel
import com.example.presentation.HostSetupViewModel
import com.example.presentation.SalesViewModel
import com.example.presentation.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test gets its view model from ViewModelFactory over the app, drives its public methods,
 * reads the resulting state flows and checks them against a FakeBackend that records requests and
 * can be made to fail chosen paths. setUp resets the app state before creating the backend, and
 * tearDown shuts the backend down after each test.
 */
@RunWith(RobolectricTestRunner::class)
class ViewModelChecksTest {
    private lateinit var backend: FakeBackend
    /**
     * This is a getter, so each use builds a new factory over app().
     */
    private val factory get() = ViewModelFactory(app())

    /**
     * The reset comes first so the offline sale table starts empty, which the single() call at the
     * end relies on.
     */
    @Before fun setUp() { resetAppState(); backend = FakeBackend() }
    @After fun tearDown() = backend.shutdown()

    @Test
    fun hostMustNotBeBlankAndIsSavedNormalized() {
        val vm = factory.create(HostSetupViewModel::class.java)
        vm.onHostChange("   ")
        vm.submitHost()
        // The error is read right after submitHost without waiting, so the blank check must be set
        // synchronously; only the valid host needs waitUntil.
        assertEquals("Host address cannot be empty", vm.errorMessage.value)
        vm.onHostChange("shop.test")
        vm.submitHost()
        waitUntil { vm.setupSuccess.value }
        // The bare host "shop.test" is stored with the https scheme and the /api/ suffix added.
        assertEquals("https://shop.test/api/", runBlocking { container().sessionManager.baseUrlFlow.first() })
    }

    @Test
    fun authChecksRefuseBlankLoginProfileAndBadPasswords() {
        val vm = factory.create(AuthViewModel::class.java)
        vm.login(" ", "x")
        assertEquals(Resource.Error("Credentials cannot be blank."), vm.loginState.value)
        vm.updateProfile("  ", "a@b.c", "1")
        assertEquals(Resource.Error("Fullname is required"), vm.updateProfileState.value)

        // Reads the state right after the call, so each password check is expected to fail
        // synchronously.
        fun change(current: String, new: String, confirm: String): Resource<Unit>? {
            vm.changePassword(ChangePasswordRequest(current, new, confirm))
            return vm.changePasswordState.value
        }
        assertEquals(Resource.Error("Current password is required"), change("", "secret1", "secret1"))
        assertEquals(Resource.Error("New password is required"), change("old", "", ""))
        // "12345" and "54321" are both too short and mismatched, so the length rule must be
        // checked before the match rule.
        assertEquals(Resource.Error("Password must be at least 6 characters"), change("old", "12345", "54321"))
        assertEquals(Resource.Error("Passwords do not match"), change("old", "secret1", "secret2"))
        // No recorded requests shows that every refusal above happened before any network call.
        assertTrue(backend.requests.isEmpty())
    }

    @Test
    fun emptyCartIsRefusedAndAnOfflineSaleIsKeptPendingWithItsItems() {
        loginAs(backend)
        val vm = factory.create(SalesViewModel::class.java)
        vm.submitSale(customerType = "walk_in", paymentMethod = "Cash", paidAmount = 0.0, isOffline = true)
        assertEquals(Resource.Error("Cart cannot be empty."), vm.saleSubmissionState.value)

        // Upload is forced to fail so the sale stays in the local store.
        backend.fail("sync/upload.php", "offline")
        vm.addToCart(5, "Soap", 3.5, 2)
        // The second add for product 5 merges into the first, giving quantity 3.
        vm.addToCart(5, "Soap", 3.5, 1)
        vm.addToCart(6, "Rice", 10.0, 1)
        // The total is 3 × 3.5 + 1 × 10.0 = 20.5, so the paid amount covers it exactly.
        vm.submitSale(customerType = "walk_in", walkInName = "Bo", walkInPhone = "0700", paymentMethod = "Cash", paidAmount = 20.5, isOffline = true)
        waitUntil { vm.saleSubmissionState.value is Resource.Success }
        val result = (vm.saleSubmissionState.value as Resource.Success).data
        // A sale_id of -1 marks a sale that exists only locally.
        assertEquals(-1, result.sale_id)
        assertTrue(vm.cartItems.value.isEmpty())

        runBlocking {
            withContext(Dispatchers.IO) {
                val dao = container().database.offlineSaleDao()
                val sale = dao.getAllSales().single()
                assertEquals(listOf<Any>(result.invoice_no, "walk_in", "Bo", "0700", 20.5, 20.5),
                    listOf(sale.invoice_no, sale.customer_type, sale.walk_in_customer_name, sale.walk_in_customer_phone, sale.paid_amount, sale.total_amount))
                // The items are compared as a set, so their stored order does not matter.
                assertEquals(setOf(5 to 3, 6 to 1), dao.getItemsForSale(sale.local_id).map { it.product_id to it.quantity }.toSet())
            }
        }
    }
}
