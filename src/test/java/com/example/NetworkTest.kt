/*
 * The network side as AppContainer wires it: login through AuthRepository saves the session, the
 * interceptor then sends every call to the stored host with the bearer token (never on login.php),
 * normalizeHost, safeApiCall's outcomes and the lenient ApiResponse envelope.
 */
package com.example

import com.example.core.network.ApiResponse
import com.example.core.network.ApiResponseAdapter
import com.example.core.network.DebtsListResponse
import com.example.core.network.Resource
import com.example.core.utils.normalizeHost
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric, so the DataStore, Room and OkHttp wiring in container() works without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private lateinit var backend: FakeBackend

    /**
     * resetAppState runs before each test so that no host or session from an earlier test reaches
     * container(); each test then gets a fresh backend.
     */
    @Before fun setUp() { resetAppState(); backend = FakeBackend() }
    @After fun tearDown() = backend.shutdown()

    @Test
    fun loginSavesSessionAndLaterCallsCarryHostAndToken() = runBlocking {
        // The host must be saved before login, because requests are sent to the stored host.
        val auth = container().authRepository
        auth.saveHost(backend.host)
        backend.ok("login.php", """{"token":"abc123","user":{"id":7,"fullname":"Ann Cashier","username":"ann",
            "email":"ann@shop.test","role":"cashier","phone":null,"entity_type":"outlet","entity_id":3}}""")
        backend.ok("profile/view.php", """{"profile":{"id":7,"fullname":"Ann Cashier","username":"ann","email":"ann@shop.test","role":"cashier"}}""")

        assertTrue(auth.login("ann", "pw") is Resource.Success)
        val session = auth.userSession.first()
        assertEquals("abc123", session.apiToken)
        assertEquals("cashier", session.role)
        assertEquals("outlet", session.entity_type)
        assertEquals(3, session.entity_id)
        // A null phone is stored as an empty string.
        assertEquals("", session.phone)
        assertTrue(auth.isLoggedIn.first())

        val login = backend.last("login.php")!!
        // The /api/ part of the path comes from the normalised host.
        assertEquals("/api/login.php", login.path)
        // The login request carries no Authorization header.
        assertNull(login.getHeader("Authorization"))
        assertTrue(login.body.readUtf8().contains("\"username\":\"ann\""))

        // Once logged in, the next call carries the saved token as a Bearer header.
        assertTrue(auth.getProfile() is Resource.Success)
        val profile = backend.last("profile/view.php")!!
        assertEquals("/api/profile/view.php", profile.path)
        assertEquals("Bearer abc123", profile.getHeader("Authorization"))
    }

    @Test
    fun refusedLoginKeepsTheServersMessageAndSavesNothing() = runBlocking {
        val auth = container().authRepository
        auth.saveHost(backend.host)
        backend.fail("login.php", "Invalid username or password")
        // The whole Resource.Error is compared by equality, so only its message can differ between
        // two errors.
        assertEquals(Resource.Error("Invalid username or password"), auth.login("ann", "bad"))
        // A refused login leaves the token empty.
        assertEquals("", auth.userSession.first().apiToken)
    }

    @Test
    fun normalizeHostAddsSchemeAndApiOnce() {
        assertEquals("https://shop.test/api/", normalizeHost("  shop.test "))
        // An existing http scheme and port are kept, and the trailing slash is dropped before
        // /api/ is added.
        assertEquals("http://127.0.0.1:8080/api/", normalizeHost("http://127.0.0.1:8080/"))
        // A path that already ends in "api" only gains the final slash, not a second "api".
        assertEquals("http://h/shop/api/", normalizeHost("http://h/shop/api"))
    }

    @Test
    fun safeApiCallTurnsEnvelopeHttpAndNetworkFailuresIntoResources() = runBlocking {
        loginAs(backend)
        val repo = container().workflowRepository
        // Each reply below replaces the one before, so one script covers all four outcomes in
        // turn.
        backend.ok("debts/list.php", """{"debts":[{"id":1,"invoice_no":"INV1","total_amount":10.0,"paid_amount":4.0,"balance":6.0}]}""")
        val ok = repo.getDebts() as Resource.Success
        assertEquals(6.0, ok.data.debts.single().balance, 0.0)

        // An envelope with status false becomes an Error carrying the server's message.
        backend.fail("debts/list.php", "No debts for you")
        assertEquals("No debts for you", (repo.getDebts() as Resource.Error).message)

        // An HTTP 500 becomes the fixed "Server Error" message.
        backend.status("debts/list.php", 500)
        assertEquals("Server Error", (repo.getDebts() as Resource.Error).message)

        // With the backend shut down the connection fails, which becomes the network message.
        backend.shutdown()
        assertEquals("No internet connection or server unreachable", (repo.getDebts() as Resource.Error).message)
    }

    @Test
    fun envelopeIsLenientAboutBadFieldsAndArraysForObjects() {
        // The envelope factory is added first, so it handles ApiResponse before the reflective
        // Kotlin factory, which addLast puts at the end of the chain.
        val moshi = Moshi.Builder().add(ApiResponseAdapter.FACTORY).addLast(KotlinJsonAdapterFactory()).build()
        val type = Types.newParameterizedType(ApiResponse::class.java, DebtsListResponse::class.java)
        val adapter = moshi.adapter<ApiResponse<DebtsListResponse>>(type)

        // An array where data should be an object leaves data null without failing the whole
        // envelope, and the unknown "extra" key is ignored.
        val arrayForObject = adapter.fromJson("""{"status":true,"message":"ok","data":[],"extra":1}""")!!
        assertTrue(arrayForObject.status)
        assertNull(arrayForObject.data)

        // A non-boolean status reads as false, and a null message reads as "".
        val badFields = adapter.fromJson("""{"status":"yes","message":null,"data":null}""")!!
        assertEquals(ApiResponse<DebtsListResponse>(false, "", null), badFields)

        // A bad field deep inside data leaves data null and keeps what follows the data.
        val badInsideData = adapter.fromJson("""{"data":{"debts":[{"id":"x","balance":1}]},"status":true,"message":"ok"}""")!!
        // The bad id inside the debts list makes data null, but status and message, which come
        // after data in the JSON, are still read.
        assertEquals(ApiResponse<DebtsListResponse>(true, "ok", null), badInsideData)

        val missing = adapter.fromJson("{}")!!
        // An empty object gives the defaults: false, "" and null.
        assertEquals(ApiResponse<DebtsListResponse>(false, "", null), missing)
    }
}
