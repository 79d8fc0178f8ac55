/*
 * Shared test plumbing: the app's own container (as StockErpApplication builds it), a reset of the
 * process-wide state that outlives one Robolectric test (DataStore, Room instance, cache files,
 * theme), a MockWebServer that answers each script with a JSON envelope, and a wait that keeps the
 * main looper running while coroutines finish.
 */
package com.example

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.core.common.AppContainer
import com.example.ui.theme.ThemeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

fun app(): StockErpApplication = ApplicationProvider.getApplicationContext()

fun container(): AppContainer = app().container

/** Clears what one test could leave to the next: session, database rows, caches, theme. */
fun resetAppState() = runBlocking {
    val c = container()
    c.sessionManager.clearAll()
    withContext(Dispatchers.IO) { c.database.clearAllTables() }
    app().filesDir.listFiles()?.filter { it.name.endsWith("_cache.json") }?.forEach { it.delete() }
    ThemeConfig.selectTheme(app(), 1)
}

/** Runs the main looper until [condition] holds, for at most [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in $timeoutMs ms")
}

/**
 * A MockWebServer whose answers are set per script path (without the /api prefix), e.g.
 * `server.answer("login.php", """{"status":true,...}""")`. Unknown scripts answer status false.
 */
class FakeBackend {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val answers = ConcurrentHashMap<String, MockResponse>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.requestUrl!!.encodedPath.removePrefix("/").removePrefix("api/")
                return answers[path] ?: MockResponse().setBody("""{"status":false,"message":"Unknown endpoint","data":null}""")
            }
        }
        server.start()
    }

    val host: String get() = server.url("/").toString()

    fun answer(script: String, body: String) {
        answers[script] = MockResponse().setBody(body)
    }

    fun ok(script: String, data: String, message: String = "OK") =
        answer(script, """{"status":true,"message":"$message","data":$data}""")

    fun fail(script: String, message: String) =
        answer(script, """{"status":false,"message":"$message","data":null}""")

    fun status(script: String, code: Int) {
        answers[script] = MockResponse().setResponseCode(code)
    }

    fun last(script: String): RecordedRequest? = requests.lastOrNull { it.path!!.substringBefore('?').endsWith("/$script") }

    /** Waits for a request to [script] and gives the last one. */
    fun sent(script: String): RecordedRequest {
        waitUntil { last(script) != null }
        return last(script)!!
    }

    fun count(script: String) = requests.count { it.path!!.substringBefore('?').endsWith("/$script") }

    fun shutdown() = server.shutdown()
}

/** Saves the host and a logged-in session for [role], as a successful login would. */
fun loginAs(backend: FakeBackend, role: String = "super_admin") = runBlocking {
    val s = container().sessionManager
    container().authRepository.saveHost(backend.host)
    s.saveSession("tok-1", 1, "Test User", "tester", "t@shop.test", role, "0700", "", 0)
}
