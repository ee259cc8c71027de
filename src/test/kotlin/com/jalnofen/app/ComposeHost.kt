/*
 * Shared test helpers: a Compose rule hosted on an empty ComponentActivity, a rule chain that lets
 * Robolectric start that activity, and semantics lookups to type, assert, pick buttons and wait.
 * The chain must wrap the compose rule so the registration runs before launch; tests keep the
 * compose rule as a plain val and annotate only the chain.
 */
package com.jalnofen.app

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

/** A Compose rule on a plain ComponentActivity, which the app's manifest doesn't declare. */
fun hostRule() = createAndroidComposeRule<ComponentActivity>()

/** Registers ComponentActivity with Robolectric's package manager before [compose] launches it. */
fun hostChain(compose: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}).around(compose)

/** Types into the text field whose label (or text) contains [label]. */
fun SemanticsNodeInteractionsProvider.type(label: String, text: String) {
    // Only editable nodes match, so the same words in plain text are skipped; two matching fields
    // make onNode fail.
    onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(text)
}

/** Asserts that some node shows exactly [text] (or contains it, with [substring]). */
fun SemanticsNodeInteractionsProvider.shows(text: String, substring: Boolean = false) {
    assertTrue("no node shows \"$text\"", onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty())
}

/** The last clickable node with [text]: a clickable card around a button holds its text too. */
fun SemanticsNodeInteractionsProvider.button(text: String) = onAllNodes(hasText(text) and hasClickAction()).onLast()

/** Waits until [text] shows outside the text fields. */
fun ComposeTestRule.await(text: String, substring: Boolean = false) = waitUntil(10_000) {
    // Editable nodes are left out so text just typed into a field can't end the wait; after 10
    // seconds waitUntil throws.
    onAllNodes(hasText(text, substring) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
}

/**
 * Passes only when no node at all, field or not, matches; with substring, any node containing the
 * text fails it.
 */
fun SemanticsNodeInteractionsProvider.showsNot(text: String, substring: Boolean = false) {
    assertTrue("a node shows \"$text\"", onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty())
}
