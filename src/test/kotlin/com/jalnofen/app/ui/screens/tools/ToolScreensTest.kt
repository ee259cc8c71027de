/*
 * Composes each tool screen alone with a no-op back callback, types into its inputs and checks
 * that the expected results appear. One test checks that ToolsScreen wires its twelve positional
 * callbacks to the matching menu titles. Inputs are reached either by their index among editable
 * nodes or by label through type. The expected values are worked out by hand from the inputs, as
 * the comments on each case show.
 */
package com.jalnofen.app.ui.screens.tools

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.hostChain
import com.jalnofen.app.hostRule
import com.jalnofen.app.shows
import com.jalnofen.app.showsNot
import com.jalnofen.app.type
import com.jalnofen.app.ui.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Each tool hosted as NavGraph hosts it, typed into and read back from the screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h3000dp")
class ToolScreensTest {
    private val compose = hostRule()

    @get:Rule
    val chain = hostChain(compose)

    /**
     * The index follows semantics-tree order, so it changes if the screen reorders its inputs.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test
    fun toolsMenuCallsEachToolsCallback() {
        // Each callback appends its own tag. Clicking the titles in a fixed order and comparing
        // the lists catches any two callbacks wired to the wrong items.
        val opened = mutableListOf<String>()
        compose.setContent {
            ToolsScreen(
                { opened += "converter" }, { opened += "bitwise" }, { opened += "resistor" }, { opened += "timer" },
                { opened += "baud" }, { opened += "crc" }, { opened += "ascii" }, { opened += "power" },
                { opened += "rc" }, { opened += "ieee754" }, { opened += "byteorder" }, { opened += "checksum" }
            )
        }
        listOf(
            Screen.NumberConverter, Screen.BitwiseCalculator, Screen.ResistorCalculator, Screen.TimerCalculator,
            Screen.BaudRateCalculator, Screen.CrcCalculator, Screen.AsciiTable, Screen.PowerCalculator,
            Screen.RcFilterCalculator, Screen.Ieee754Converter, Screen.ByteOrderConverter, Screen.ChecksumCalculator
        ).forEach { compose.onNodeWithText(it.title).performClick() }
        assertEquals(
            listOf("converter", "bitwise", "resistor", "timer", "baud", "crc", "ascii", "power", "rc", "ieee754", "byteorder", "checksum"),
            opened
        )
    }

    @Test
    fun numberConverterConvertsBetweenBasesAndWidths() {
        compose.setContent { NumberConverterScreen(onBack = {}) }
        // 500 = 256+128+64+32+16+4, so it is 0x1F4, 0b111110100 and 0o764 (7·64+6·8+4).
        field(0).performTextReplacement("500")
        compose.shows("0x1F4")
        compose.shows("0b111110100")
        compose.shows("0o764")
        compose.onNodeWithText("16位").performClick()
        compose.shows("位显示 (16-bit)")
        // 0xff is 255, which is 3·64+7·8+7, giving 0o377.
        field(1).performTextReplacement("0xff")
        compose.shows("255")
        compose.shows("0o377")
        // Text that isn't hex counts as 0.
        field(1).performTextReplacement("0xZZ")
        compose.shows("= 0")
    }

    @Test
    fun bitwiseAppliesEachOperation() {
        compose.setContent { BitwiseScreen(onBack = {}) }
        field(0).performTextReplacement("0xF0")
        field(1).performTextReplacement("0x3C")
        // 0xF0 & 0x3C = 0x30, 0xF0 | 0x3C = 0xFC and 0xF0 ^ 0x3C = 0xCC. mapOf keeps insertion
        // order, so XOR is applied last.
        mapOf("& 按位与" to "0x00000030", "| 按位或" to "0x000000FC", "^ 按位异或" to "0x000000CC").forEach { (op, hex) ->
            compose.onNodeWithText(op).performClick()
            compose.shows("HEX: $hex")
        }
        // 0xCC is 204.
        compose.shows("DEC: 204")
        compose.onNodeWithText("<< 左移").performClick()
        // 0xF0 << 4 = 0xF00, and 0xF0 >> 4 = 0x0F.
        field(1).performTextReplacement("4")
        compose.shows("HEX: 0x00000F00")
        compose.onNodeWithText(">> 右移").performClick()
        compose.shows("HEX: 0x0000000F")
        compose.shows("BIN: 0000 0000 0000 0000 0000 0000 0000 1111")
        compose.onNodeWithText("~ 按位取反").performClick()
        // ~0xF0 over 32 bits is 0xFFFFFF0F.
        compose.shows("HEX: 0xFFFFFF0F")
        field(0).performTextReplacement("12x")
        compose.shows("输入无效")
    }

    @Test
    fun resistorBandsGiveResistanceAndTolerance() {
        compose.setContent { ResistorScreen(onBack = {}) }
        compose.shows("1.00kΩ")
        // Each step clicks the first node with the band's current colour, then the last node with
        // the new colour, which is the choice in the picker opened by that click. The result is
        // yellow, violet, orange and silver.
        listOf("棕" to "黄", "黑" to "紫", "红" to "橙", "金" to "银").forEach { (current, choice) ->
            compose.onAllNodesWithText(current)[0].performClick()
            compose.onAllNodesWithText(choice).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        }
        // Yellow 4 and violet 7 times the orange multiplier of 1000 give 47 kΩ. Silver gives ±10
        // %, so the range is 47×0.9 = 42.3 to 47×1.1 = 51.7 kΩ.
        compose.shows("47.00kΩ")
        compose.shows("± 10.0%")
        compose.shows("范围: 42.30kΩ ~ 51.70kΩ")
    }

    @Test
    fun timerCalculatesForwardAndReverse() {
        compose.setContent { TimerCalculatorScreen(onBack = {}) }
        compose.type("PSC", "7199")
        compose.type("ARR", "9999")
        compose.type("CCR", "2500")
        // (7199+1)·(9999+1) = 72,000,000 counts per period give 1 Hz and a 1 s period, matching a
        // 72 MHz clock. 2500/10000 gives the 25 % duty.
        compose.shows("1.000 Hz")
        compose.shows("25.00 %")
        compose.shows("1.000 s")
        compose.onNodeWithText("反向计算").performClick()
        compose.type("目标频率", "1000")
        compose.type("PWM占空比", "25")
        // 72 MHz / 1 kHz = 72,000 counts, shown as 35999 (36,000 − 1). A 25 % duty of 36,000 is
        // 9000.
        compose.shows("1.000 kHz")
        compose.shows("35999")
        compose.shows("9000")
    }

    @Test
    fun baudRateGivesDividerActualRateAndError() {
        compose.setContent { BaudRateCalculatorScreen(onBack = {}) }
        compose.type("波特率", "9600")
        // 72 MHz / 16 / 9600 = 468.75. 468 is the whole part and 0.75·16 = 12 is the fraction, so
        // the rate comes out at exactly 9600 bps.
        compose.shows("468")
        compose.shows("12")
        compose.shows("9600 bps")
        compose.type("时钟频率", "8")
        compose.type("波特率", "115200")
        // 8 MHz / 16 / 115200 = 4.34: BRR 0x0045 gives 115942 bps, 0.64 % fast.
        compose.shows("0x0045")
        compose.shows("115942 bps")
        compose.shows("+0.64%")
    }

    @Test
    fun crcGivesStandardCheckValues() {
        compose.setContent { CrcCalculatorScreen(onBack = {}) }
        compose.shows("请输入数据")
        compose.onNodeWithText("ASCII").performClick()
        // "123456789" is the standard CRC check string, so each algorithm has a fixed expected
        // result.
        compose.type("ASCII字符串", "123456789")
        mapOf(
            "CRC-8" to "0xF4", "CRC-8/MAXIM" to "0xA1", "CRC-16/Modbus" to "0x4B37",
            "CRC-16/CCITT" to "0x29B1", "CRC-16/XMODEM" to "0x31C3", "CRC-32" to "0xCBF43926"
        ).forEach { (type, check) ->
            compose.onNodeWithText(type).performClick()
            compose.shows(check)
        }
        // Index 0 is the input-mode chip, not some other "HEX" text further down.
        compose.onAllNodesWithText("HEX")[0].performClick()
        compose.type("HEX数据", "01 03 00 00 00 0A")
        compose.onNodeWithText("CRC-16/Modbus").performClick()
        compose.shows("0xCDC5")
        // The Modbus CRC 0xCDC5 is appended low byte first, giving C5 CD.
        compose.shows("01 03 00 00 00 0A C5 CD")
    }

    @Test
    fun asciiTableSearchesAndFilters() {
        compose.setContent { AsciiTableScreen(onBack = {}) }
        compose.shows("NUL 空")
        compose.onNodeWithText("控制字符").performClick()
        compose.showsNot("NUL 空")
        // Turning on the extended filter and turning off the printable filter removes the
        // upper-case letter rows and shows the extended rows.
        compose.onNodeWithText("扩展").performClick()
        compose.onNodeWithText("可打印").performClick()
        compose.showsNot("大写字母")
        compose.shows("扩展ASCII")
        compose.onNodeWithText("可打印").performClick()
        // Searching 0x41 narrows the table to that one entry, so the 0x42 row disappears.
        field(0).performTextReplacement("0x41")
        compose.shows("大写字母")
        compose.showsNot("0x42")
    }

    @Test
    fun powerGivesAverageCurrentAndBatteryLife() {
        compose.setContent { PowerCalculatorScreen(onBack = {}) }
        compose.type("运行电流", "20")
        compose.type("休眠电流", "0")
        compose.type("运行时间", "100")
        compose.type("休眠时间", "900")
        // 100 of a 1000 ms cycle is 10 %, so the average is 20 mA × 0.1 = 2 mA. 20.8 days is 500
        // hours, which is 1000 mAh at 2 mA.
        compose.shows("10.00%")
        compose.shows("2.000 mA")
        compose.shows("20.8 天")
        // A zero-length cycle would divide by zero, so the screen shows a message instead.
        compose.type("运行时间", "0")
        compose.type("休眠时间", "0")
        compose.shows("周期时间必须大于0")
    }

    @Test
    fun rcFilterGivesCutoffAndCapacitor() {
        compose.setContent { RcFilterCalculatorScreen(onBack = {}) }
        compose.type("电阻 R", "1")
        compose.type("电容 C", "10")
        // 1/(2π·1 kΩ·10 nF) ≈ 15,915 Hz.
        compose.shows("15.915 kHz")
        compose.onNodeWithText("频率 → RC").performClick()
        compose.type("目标频率 fc", "1000")
        compose.type("固定电阻 R", "10")
        // C = 1/(2π·1000 Hz·10 kΩ) ≈ 15.915 nF.
        compose.shows("15.915 nF")
    }

    @Test
    fun ieee754ConvertsBothWaysInBothPrecisions() {
        compose.setContent { Ieee754ConverterScreen(onBack = {}) }
        field(0).performTextReplacement("1.5")
        // 1.5 is 1.1 in binary with exponent 127, which gives 0x3FC00000. For 1.25 the fraction
        // bits start 01.
        compose.shows("0x3FC00000")
        field(0).performTextReplacement("1.25")
        compose.shows("尾数 (M): 1.010000...")
        compose.onNodeWithText("双精度 64位").performClick()
        field(0).performTextReplacement("1.5")
        compose.shows("0x3FF8000000000000")
        compose.onNodeWithText("单精度 32位").performClick()
        compose.onNodeWithText("HEX → 浮点数").performClick()
        // C0490FDB is the single-precision value nearest to −π, so its exact decimal reads
        // −3.14159274.
        field(0).performTextReplacement("C0490FDB")
        compose.shows("-3.14159274", substring = true)
    }

    @Test
    fun byteOrderSwapsEachWidth() {
        compose.setContent { ByteOrderConverterScreen(onBack = {}) }
        // A swapped 32-bit result is shown before anything is typed, taken from the screen's
        // initial value.
        compose.shows("0x78563412")
        compose.onNodeWithText("16-bit (2字节)").performClick()
        compose.type("十六进制值", "ABCD")
        compose.shows("0xCDAB")
        compose.onNodeWithText("64-bit (8字节)").performClick()
        compose.type("十六进制值", "0102030405060708")
        compose.shows("0x0807060504030201")
    }

    @Test
    fun checksumGivesEachSum() {
        compose.setContent { ChecksumCalculatorScreen(onBack = {}) }
        compose.type("HEX", "10 20 31")
        // 0x10+0x20+0x31 = 0x61 (8- and 16-bit). Its one's complement is 0x9E/0xFF9E and its two's
        // complement is 0x9F/0xFF9F. 0x10^0x20^0x31 = 0x01.
        listOf("0x61", "0x0061", "0x9E", "0xFF9E", "0x9F", "0xFF9F", "0x01").forEach { compose.shows(it) }
        compose.onNodeWithText("ASCII").performClick()
        compose.type("ASCII", "AB")
        // 'A'+'B' = 0x41+0x42 = 0x83, whose two's complement is 0x7D. 0x41^0x42 = 0x03.
        compose.shows("0x83")
        compose.shows("0x7D")
        compose.shows("0x03")
    }
}
