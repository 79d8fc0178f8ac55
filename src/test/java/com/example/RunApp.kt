/*
 * Not a test of the suite (surefire leaves it out): the app's run, started by scripts/run-app.sh.
 * It launches MainActivity under Robolectric through StockErpApplication, prints the texts of the
 * first screen and writes a PNG of it; then, against the server given as -Dapp.host (the stand-in
 * of stubs/), it types that host, signs in as -Dapp.user / -Dapp.password and does the same for
 * the dashboard. The PNGs go to target/run/.
 */
package com.example

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    private val ui = AppUiRules()
    @get:Rule val rules = ui.chain
    private val compose get() = ui.compose

    @Test
    fun run() {
        compose.waitForTag("host_input")
        show("host_setup")
        val host = System.getProperty("app.host") ?: return
        compose.type("host_input", host)
        compose.click("host_continue_button")
        compose.type("login_username", System.getProperty("app.user", "superadmin"))
        compose.type("login_password", System.getProperty("app.password", "password123"))
        compose.click("login_button")
        compose.waitForTag("dashboard_welcome")
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasTestTag("tile_total_products")).fetchSemanticsNodes().isNotEmpty() }
        show("dashboard")
    }

    /** Prints every text on the screen and writes the window as target/run/<name>.png. */
    private fun show(name: String) {
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach(::walk)
        }
        walk(compose.onAllNodes(isRoot(), useUnmergedTree = true).onFirst().fetchSemanticsNode())
        println("== $name ==")
        texts.forEach { println("  $it") }

        val window = compose.activity.window
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var done = false
        PixelCopy.request(window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
        while (!done) shadowOf(Looper.getMainLooper()).idle()
        val out = File("target/run/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: ${out.path})")
    }
}
