/*
 * Drives the app from MainActivity as a user would: a fresh state before the activity starts,
 * then host setup, login and the dashboard's drawer. The screen tests start from here.
 */
package com.example

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.core.utils.ErpModule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * The rules of a screen test: the app's state is reset and a [FakeBackend] started before
 * MainActivity is launched, and the backend is stopped after.
 */
class AppUiRules {
    lateinit var backend: FakeBackend
    val compose: AppRule = createAndroidComposeRule<MainActivity>()
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            resetAppState()
            backend = FakeBackend()
            backend.ok("dashboard.php", """{"summary":{"products":0,"customers":0,"sales_count":0,"sales_amount":0,
                "paid_amount":0,"balance_amount":0,"debt_amount":0,"pending_supply":0,"expenses":0}}""")
        }
        override fun after() = backend.shutdown()
    }).around(compose)
}

/** Waits until at least one node matches, and gives the first. */
fun AppRule.waitFor(matcher: SemanticsMatcher, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
    waitUntil(timeoutMs) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodes(matcher, useUnmergedTree = true).onFirst()
}

fun AppRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring = substring))

fun AppRule.waitForTag(tag: String) = waitFor(hasTestTag(tag))

/** Scrolls the node into view where it lies in a scrolling container. */
fun SemanticsNodeInteraction.reveal() = apply { runCatching { performScrollTo() } }

fun AppRule.type(tag: String, text: String) {
    waitForTag(tag).reveal().performTextReplacement(text)
}

fun AppRule.click(tag: String) {
    waitForTag(tag).reveal().performClick()
}

/** Host setup and login as [role]; ends on the dashboard. */
fun AppRule.signIn(backend: FakeBackend, role: String = "super_admin", fullname: String = "Test User") {
    backend.ok("login.php", """{"token":"tok-$role","user":{"id":1,"fullname":"$fullname","username":"$role",
        "email":"u@shop.test","role":"$role","phone":"0700","entity_type":null,"entity_id":null}}""")
    type("host_input", backend.host)
    click("host_continue_button")
    type("login_username", role)
    waitForTag("login_password").performTextInput("password123")
    click("login_button")
    waitForTag("dashboard_welcome")
}

/** Opens [module] from the dashboard's drawer. */
fun AppRule.openModule(module: ErpModule) {
    onNodeWithContentDescription("Menu").performClick()
    waitForIdle()
    onNodeWithTag("drawer_${module.name}").performScrollTo().performClick()
    waitForIdle()
}
