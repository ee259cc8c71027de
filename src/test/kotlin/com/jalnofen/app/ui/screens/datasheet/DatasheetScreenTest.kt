/*
 * Renders DatasheetScreen with a view model built from the generated factories over the chip
 * search service, and ChipDetailScreen alone by chip id. Chip clicks are caught in opened instead
 * of navigating; search types, taps the search icon and waits for a result text, since results
 * arrive asynchronously. Browser searches are read from the application shadow's started
 * activities.
 */
package com.jalnofen.app.ui.screens.datasheet

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.feature.datasheet.ChipSearchService_Factory
import com.jalnofen.app.hostChain
import com.jalnofen.app.hostRule
import com.jalnofen.app.shows
import com.jalnofen.app.showsNot
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** DatasheetScreen over the view model the committed factories build, and ChipDetailScreen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h6000dp")
class DatasheetScreenTest {
    private val compose = hostRule()

    @get:Rule
    val chain = hostChain(compose)

    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val viewModel = DatasheetViewModel_Factory.create(ChipSearchService_Factory.create(Provider { application })).get()
    /**
     * Ids passed to onChipClick, in click order.
     */
    private val opened = mutableListOf<String>()

    private fun showScreen() = compose.setContent { DatasheetScreen(onChipClick = { opened += it }, viewModel = viewModel) }

    /** Types [query], taps search and waits for [result] to show. */
    private fun search(query: String, result: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        compose.onNodeWithContentDescription("搜索").performClick()
        // Any node showing result ends the wait, the search field included, which is why the miss
        // case waits for the upper-case XYZ123 rather than the typed query.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(result).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun searchesByNameFamilyDescriptionAndMiss() {
        showScreen()
        // A lower-case query still matches, so case is ignored; a shorter prefix of the same name
        // finds five.
        search("stm32f103", "搜索结果 (1)")
        compose.shows("中等密度ARM Cortex-M3微控制器", substring = true)
        search("stm32", "搜索结果 (5)")
        compose.shows("STM32H750VBT6")
        search("物联网首选", "ESP32-WROOM-32")
        compose.shows("搜索结果 (1)")
        search("xyz123", "XYZ123")
        compose.shows("本地数据库暂无此芯片，建议访问以下网站获取资料:")
        // Whitespace alone counts as empty: the results header goes without tapping search.
        compose.onNode(hasSetTextAction()).performTextReplacement("  ")
        compose.showsNot("搜索结果", substring = true)
    }

    @Test
    fun externalAndLcscSearchOpenTheBrowser() {
        showScreen()
        compose.onNode(hasSetTextAction()).performTextReplacement("ESP32 S3")
        val shadow = shadowOf(application)
        compose.onNodeWithContentDescription("外部搜索").performClick()
        // nextStartedActivity pops started intents in order, so the two reads match the two taps.
        val external = shadow.nextStartedActivity
        compose.onNodeWithContentDescription("立创商城").performClick()
        val lcsc = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        // The space in the query is encoded as %20 in both URLs.
        assertEquals("https://www.alldatasheet.com/view.jsp?Searchword=ESP32%20S3", external.dataString)
        assertEquals("https://so.szlcsc.com/global.html?k=ESP32%20S3", lcsc.dataString)
    }

    @Test
    fun choosesAChipFromTheOnlineList() {
        showScreen()
        compose.onNodeWithText("更多芯片 (在线)").assertExists()
        // The row text holds the chip name and its maker; choosing it shows one result and sets
        // selectedOnlineChip.
        compose.onNodeWithText("CP2102  Silicon Labs", substring = true).performClick()
        compose.shows("搜索结果 (1)")
        assertEquals("CP2102", viewModel.selectedOnlineChip.value?.name)
    }

    @Test
    fun localChipsFollowTheQueryAndOpenTheirDetail() {
        showScreen()
        compose.onNode(hasSetTextAction()).performTextReplacement("hc-0")
        // The local list filters as the query is typed, without tapping search, and ignores case.
        compose.shows("本地芯片库 (2)")
        // Two nodes show the name; the first opens its chip, reporting the id through onChipClick.
        compose.onAllNodesWithText("HC-05")[0].performClick()
        assertEquals(listOf("hc05"), opened)
    }

    @Test
    fun chipDetailExpandsAPin() {
        compose.setContent { ChipDetailScreen(chipId = "stm32f103c8", onBack = {}) }
        compose.shows("72 MHz")
        compose.showsNot("ADC12_IN0 · 模数转换")
        compose.onNodeWithText("PA0").performClick()
        compose.shows("ADC12_IN0 · 模数转换")
        compose.shows("25mA")
    }

    @Test
    fun unknownChipIdShowsNotFound() {
        var back = false
        compose.setContent { ChipDetailScreen(chipId = "nope", onBack = { back = true }) }
        // An unknown id shows a not-found message with the id, and the back arrow still calls
        // onBack.
        compose.shows("未找到芯片: nope")
        compose.onNodeWithContentDescription("返回").performClick()
        assertEquals(true, back)
    }
}
