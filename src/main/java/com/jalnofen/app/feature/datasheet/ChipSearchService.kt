/*
 * Looks up chips in a built-in table of common microcontrollers and radio, memory, sensor, display
 * and power parts, and opens web searches for parts the table lacks. searchChip is the main entry.
 * It rejects blank input and normalizes the query. It then returns every table entry whose key, or
 * whose normalized name, manufacturer or description, contains the query. Only when nothing
 * matches does it try searchFromNetwork, and after that it builds a single placeholder entry that
 * points the user to outside sites. The table keys are already lowercase with no spaces or
 * hyphens, so a substring test of the normalized query against them needs no further processing.
 * getLocalChipList returns the whole table for quick selection, and the two open methods pass a
 * URL-encoded query to whichever app handles web links; no mutable state is shared, so the methods
 * can be called in any order.
 */
package com.jalnofen.app.feature.datasheet

import android.content.Context
import android.content.Intent
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Hilt keeps one instance per application component, so the large table below is built only once
 * per process. Only the application context is injected, which is why both browser launchers must
 * add a new-task flag before starting an activity.
 */
@Singleton
class ChipSearchService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    // Local curated database of popular chips
    private val localDatabase = mapOf(
        "stm32f103c8" to OnlineChipInfo(
            name = "STM32F103C8T6",
            manufacturer = "STMicroelectronics",
            description = "中等密度ARM Cortex-M3微控制器，俗称\"蓝板\"，最常用的入门级MCU",
            architecture = "ARM Cortex-M3",
            maxSpeed = "72 MHz",
            flash = "64 KB",
            sram = "20 KB",
            voltage = "2.0V - 3.6V",
            packageType = "LQFP48",
            pinCount = 48,
            interfaces = listOf("3个USART", "2个SPI", "2个I2C", "USB", "CAN", "7个定时器", "2个12位ADC"),
            datasheetUrl = "https://www.st.com/resource/en/datasheet/stm32f103c8.pdf",
            isFromNetwork = false
        ),
        "stm32f407" to OnlineChipInfo(
            name = "STM32F407VGT6",
            manufacturer = "STMicroelectronics",
            description = "高性能ARM Cortex-M4微控制器，带DSP和FPU，适合复杂应用",
            architecture = "ARM Cortex-M4F",
            maxSpeed = "168 MHz",
            flash = "1 MB",
            sram = "192 KB",
            voltage = "1.8V - 3.6V",
            packageType = "LQFP100",
            pinCount = 100,
            interfaces = listOf("FPU浮点运算", "DSP指令", "USB OTG", "以太网MAC", "FSMC", "DCMI摄像头接口", "3个12位ADC"),
            datasheetUrl = "https://www.st.com/resource/en/datasheet/stm32f407vg.pdf",
            isFromNetwork = false
        ),
        "stm32f401" to OnlineChipInfo(
            name = "STM32F401CCU6",
            manufacturer = "STMicroelectronics",
            description = "高性价比ARM Cortex-M4微控制器，俗称\"黑板\"",
            architecture = "ARM Cortex-M4F",
            maxSpeed = "84 MHz",
            flash = "256 KB",
            sram = "64 KB",
            voltage = "1.7V - 3.6V",
            packageType = "UFQFPN48",
            pinCount = 48,
            interfaces = listOf("FPU浮点运算", "USB OTG", "3个USART", "3个SPI", "3个I2C"),
            datasheetUrl = "https://www.st.com/resource/en/datasheet/stm32f401cc.pdf",
            isFromNetwork = false
        ),
        "stm32g030" to OnlineChipInfo(
            name = "STM32G030F6P6",
            manufacturer = "STMicroelectronics",
            description = "入门级ARM Cortex-M0+微控制器，低成本方案",
            architecture = "ARM Cortex-M0+",
            maxSpeed = "64 MHz",
            flash = "32 KB",
            sram = "8 KB",
            voltage = "2.0V - 3.6V",
            packageType = "TSSOP20",
            pinCount = 20,
            interfaces = listOf("1个USART", "1个SPI", "1个I2C", "12位ADC"),
            datasheetUrl = "https://www.st.com/resource/en/datasheet/stm32g030f6.pdf",
            isFromNetwork = false
        ),
        "stm32h750" to OnlineChipInfo(
            name = "STM32H750VBT6",
            manufacturer = "STMicroelectronics",
            description = "高性能ARM Cortex-M7微控制器，适合图形和AI应用",
            architecture = "ARM Cortex-M7",
            maxSpeed = "480 MHz",
            flash = "128 KB",
            sram = "1 MB",
            voltage = "1.62V - 3.6V",
            packageType = "LQFP100",
            pinCount = 100,
            interfaces = listOf("双精度FPU", "JPEG编解码", "DMA2D", "LTDC显示接口", "高速USB OTG"),
            datasheetUrl = "https://www.st.com/resource/en/datasheet/stm32h750vb.pdf",
            isFromNetwork = false
        ),
        "esp32" to OnlineChipInfo(
            name = "ESP32-WROOM-32",
            manufacturer = "Espressif",
            description = "双核WiFi+蓝牙SoC，物联网首选方案",
            architecture = "Xtensa LX6 双核",
            maxSpeed = "240 MHz",
            flash = "4 MB (外置)",
            sram = "520 KB",
            voltage = "3.0V - 3.6V",
            packageType = "模组",
            pinCount = 38,
            interfaces = listOf("WiFi 802.11 b/g/n", "蓝牙4.2 BLE", "12位ADC", "DAC", "触摸传感器", "霍尔传感器"),
            datasheetUrl = "https://www.espressif.com/sites/default/files/documentation/esp32-wroom-32_datasheet_en.pdf",
            isFromNetwork = false
        ),
        "esp32s3" to OnlineChipInfo(
            name = "ESP32-S3",
            manufacturer = "Espressif",
            description = "高性能双核WiFi+蓝牙SoC，支持AI加速",
            architecture = "Xtensa LX7 双核",
            maxSpeed = "240 MHz",
            flash = "可选",
            sram = "512 KB + 8MB PSRAM",
            voltage = "3.0V - 3.6V",
            packageType = "QFN56",
            pinCount = 56,
            interfaces = listOf("WiFi 802.11 b/g/n", "蓝牙5 BLE", "向量指令", "USB OTG", "LCD接口", "摄像头接口"),
            datasheetUrl = "https://www.espressif.com/sites/default/files/documentation/esp32-s3_datasheet_en.pdf",
            isFromNetwork = false
        ),
        "esp32c3" to OnlineChipInfo(
            name = "ESP32-C3",
            manufacturer = "Espressif",
            description = "低成本单核RISC-V WiFi+蓝牙SoC",
            architecture = "RISC-V 单核",
            maxSpeed = "160 MHz",
            flash = "4 MB",
            sram = "400 KB",
            voltage = "3.0V - 3.6V",
            packageType = "QFN32",
            pinCount = 32,
            interfaces = listOf("WiFi 802.11 b/g/n", "蓝牙5 BLE", "12位ADC", "USB串口"),
            datasheetUrl = "https://www.espressif.com/sites/default/files/documentation/esp32-c3_datasheet_en.pdf",
            isFromNetwork = false
        ),
        "esp8266" to OnlineChipInfo(
            name = "ESP8266EX",
            manufacturer = "Espressif",
            description = "低成本WiFi SoC，适合简单物联网应用",
            architecture = "Tensilica L106",
            maxSpeed = "80/160 MHz",
            flash = "外置",
            sram = "160 KB",
            voltage = "2.5V - 3.6V",
            packageType = "QFN32",
            pinCount = 32,
            interfaces = listOf("WiFi 802.11 b/g/n", "GPIO", "I2C", "SPI", "UART", "10位ADC"),
            datasheetUrl = "https://www.espressif.com/sites/default/files/documentation/0a-esp8266ex_datasheet_en.pdf",
            isFromNetwork = false
        ),
        "atmega328p" to OnlineChipInfo(
            name = "ATmega328P",
            manufacturer = "Microchip/Atmel",
            description = "Arduino UNO的核心MCU，8位AVR微控制器",
            architecture = "8-bit AVR",
            maxSpeed = "20 MHz",
            flash = "32 KB",
            sram = "2 KB",
            voltage = "1.8V - 5.5V",
            packageType = "DIP28/TQFP32",
            pinCount = 28,
            interfaces = listOf("6通道10位ADC", "3个定时器", "USART", "SPI", "I2C", "23个GPIO"),
            datasheetUrl = "https://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-7810-Automotive-Microcontrollers-ATmega328P_Datasheet.pdf",
            isFromNetwork = false
        ),
        "atmega2560" to OnlineChipInfo(
            name = "ATmega2560",
            manufacturer = "Microchip/Atmel",
            description = "Arduino Mega的核心MCU，大容量8位AVR",
            architecture = "8-bit AVR",
            maxSpeed = "16 MHz",
            flash = "256 KB",
            sram = "8 KB",
            voltage = "4.5V - 5.5V",
            packageType = "TQFP100",
            pinCount = 100,
            interfaces = listOf("16通道10位ADC", "6个定时器", "4个USART", "SPI", "I2C", "86个GPIO"),
            datasheetUrl = "https://ww1.microchip.com/downloads/en/devicedoc/atmel-2549-8-bit-avr-microcontroller-atmega640-1280-1281-2560-2561_datasheet.pdf",
            isFromNetwork = false
        ),
        "attiny85" to OnlineChipInfo(
            name = "ATtiny85",
            manufacturer = "Microchip/Atmel",
            description = "超小型8位AVR微控制器，适合小型项目",
            architecture = "8-bit AVR",
            maxSpeed = "20 MHz",
            flash = "8 KB",
            sram = "512 B",
            voltage = "2.7V - 5.5V",
            packageType = "DIP8/SOIC8",
            pinCount = 8,
            interfaces = listOf("4通道10位ADC", "2个定时器", "USI", "6个GPIO"),
            datasheetUrl = "https://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-2586-AVR-8-bit-Microcontroller-ATtiny25-ATtiny45-ATtiny85_Datasheet.pdf",
            isFromNetwork = false
        ),
        "ch340" to OnlineChipInfo(
            name = "CH340G",
            manufacturer = "WCH 南京沁恒",
            description = "USB转串口芯片，常用于Arduino和开发板",
            architecture = "USB转UART",
            maxSpeed = "12 MHz (USB)",
            flash = null,
            sram = null,
            voltage = "3.3V / 5V",
            packageType = "SOP16",
            pinCount = 16,
            interfaces = listOf("USB全速", "波特率最高2Mbps", "支持5V和3.3V", "内置晶振"),
            datasheetUrl = "https://www.wch.cn/downloads/CH340DS1_PDF.html",
            isFromNetwork = false
        ),
        "cp2102" to OnlineChipInfo(
            name = "CP2102",
            manufacturer = "Silicon Labs",
            description = "USB转串口芯片，稳定性好",
            architecture = "USB转UART",
            maxSpeed = "12 MHz (USB)",
            flash = null,
            sram = null,
            voltage = "3.3V",
            packageType = "QFN28",
            pinCount = 28,
            interfaces = listOf("USB全速", "波特率最高1Mbps", "内置EEPROM", "GPIO"),
            datasheetUrl = "https://www.silabs.com/documents/public/data-sheets/CP2102-9.pdf",
            isFromNetwork = false
        ),
        "ft232" to OnlineChipInfo(
            name = "FT232RL",
            manufacturer = "FTDI",
            description = "专业级USB转串口芯片",
            architecture = "USB转UART",
            maxSpeed = "12 MHz (USB)",
            flash = null,
            sram = null,
            voltage = "3.3V / 5V",
            packageType = "SSOP28",
            pinCount = 28,
            interfaces = listOf("USB全速", "波特率最高3Mbps", "内置EEPROM", "可配置GPIO"),
            datasheetUrl = "https://ftdichip.com/wp-content/uploads/2020/08/DS_FT232R.pdf",
            isFromNetwork = false
        ),
        "nrf24l01" to OnlineChipInfo(
            name = "nRF24L01+",
            manufacturer = "Nordic Semiconductor",
            description = "2.4GHz无线收发芯片，适合无线遥控和传感器网络",
            architecture = "2.4GHz RF",
            maxSpeed = "16 MHz",
            flash = null,
            sram = null,
            voltage = "1.9V - 3.6V",
            packageType = "QFN20",
            pinCount = 20,
            interfaces = listOf("2.4GHz ISM频段", "250kbps~2Mbps", "SPI接口", "126个频道", "自动重发", "自动应答"),
            datasheetUrl = "https://www.nordicsemi.com/Products/nRF24-series",
            isFromNetwork = false
        ),
        "w25q64" to OnlineChipInfo(
            name = "W25Q64",
            manufacturer = "Winbond",
            description = "64Mbit SPI Flash存储芯片",
            architecture = "SPI Flash",
            maxSpeed = "104 MHz (SPI)",
            flash = "8 MB",
            sram = null,
            voltage = "2.7V - 3.6V",
            packageType = "SOIC8",
            pinCount = 8,
            interfaces = listOf("SPI/Dual SPI/Quad SPI", "4KB扇区擦除", "100000次擦写", "20年数据保存"),
            datasheetUrl = "https://www.winbond.com/resource-files/w25q64jv%20revj%2003272018%20plus.pdf",
            isFromNetwork = false
        ),
        "at24c02" to OnlineChipInfo(
            name = "AT24C02",
            manufacturer = "Microchip/Atmel",
            description = "2Kbit I2C EEPROM，常用于存储配置数据",
            architecture = "I2C EEPROM",
            maxSpeed = "400 kHz (I2C)",
            flash = "256 Bytes",
            sram = null,
            voltage = "1.8V - 5.5V",
            packageType = "SOIC8/DIP8",
            pinCount = 8,
            interfaces = listOf("I2C接口", "8字节页写入", "100万次擦写", "100年数据保存"),
            datasheetUrl = "https://ww1.microchip.com/downloads/en/DeviceDoc/doc0180.pdf",
            isFromNetwork = false
        ),
        "ds18b20" to OnlineChipInfo(
            name = "DS18B20",
            manufacturer = "Maxim/Dallas",
            description = "数字温度传感器，单总线接口",
            architecture = "温度传感器",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "3.0V - 5.5V",
            packageType = "TO-92",
            pinCount = 3,
            interfaces = listOf("1-Wire接口", "精度±0.5°C", "-55°C~+125°C", "可编程分辨率", "寄生供电"),
            datasheetUrl = "https://datasheets.maximintegrated.com/en/ds/DS18B20.pdf",
            isFromNetwork = false
        ),
        "mpu6050" to OnlineChipInfo(
            name = "MPU6050",
            manufacturer = "InvenSense/TDK",
            description = "六轴运动传感器(加速度计+陀螺仪)",
            architecture = "MEMS传感器",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "2.375V - 3.46V",
            packageType = "QFN24",
            pinCount = 24,
            interfaces = listOf("3轴加速度计", "3轴陀螺仪", "I2C接口", "内置DMP", "可编程中断"),
            datasheetUrl = "https://invensense.tdk.com/wp-content/uploads/2015/02/MPU-6000-Datasheet1.pdf",
            isFromNetwork = false
        ),
        "hc05" to OnlineChipInfo(
            name = "HC-05",
            manufacturer = "Generic",
            description = "经典蓝牙串口模块，支持主从模式",
            architecture = "蓝牙2.0+EDR",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "3.3V - 5V",
            packageType = "模块",
            pinCount = 6,
            interfaces = listOf("蓝牙2.0", "SPP串口协议", "主从一体", "AT指令配置", "波特率可调"),
            datasheetUrl = null,
            isFromNetwork = false
        ),
        "hc06" to OnlineChipInfo(
            name = "HC-06",
            manufacturer = "Generic",
            description = "经典蓝牙串口模块，仅从机模式",
            architecture = "蓝牙2.0+EDR",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "3.3V - 5V",
            packageType = "模块",
            pinCount = 4,
            interfaces = listOf("蓝牙2.0", "SPP串口协议", "仅从机", "AT指令配置"),
            datasheetUrl = null,
            isFromNetwork = false
        ),
        "ams1117" to OnlineChipInfo(
            name = "AMS1117-3.3",
            manufacturer = "AMS",
            description = "低压差线性稳压器LDO，常用3.3V稳压",
            architecture = "LDO稳压器",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "输入4.5-12V → 输出3.3V",
            packageType = "SOT-223",
            pinCount = 3,
            interfaces = listOf("输出电流1A", "低压差1.3V", "过热保护", "固定/可调输出"),
            datasheetUrl = "https://www.advanced-monolithic.com/pdf/ds1117.pdf",
            isFromNetwork = false
        ),
        "ssd1306" to OnlineChipInfo(
            name = "SSD1306",
            manufacturer = "Solomon Systech",
            description = "OLED显示驱动芯片，常用于0.96寸OLED屏",
            architecture = "OLED驱动",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "1.65V - 3.3V",
            packageType = "COG/COB",
            pinCount = null,
            interfaces = listOf("128x64分辨率", "I2C/SPI接口", "内置升压电路", "内置RAM"),
            datasheetUrl = "https://cdn-shop.adafruit.com/datasheets/SSD1306.pdf",
            isFromNetwork = false
        ),
        "st7735" to OnlineChipInfo(
            name = "ST7735",
            manufacturer = "Sitronix",
            description = "TFT LCD显示驱动芯片，常用于1.8寸彩屏",
            architecture = "TFT驱动",
            maxSpeed = null,
            flash = null,
            sram = null,
            voltage = "2.8V - 3.3V",
            packageType = "COG",
            pinCount = null,
            interfaces = listOf("128x160分辨率", "SPI接口", "262K色", "内置RAM"),
            datasheetUrl = "https://www.displayfuture.com/Display/datasheet/controller/ST7735.pdf",
            isFromNetwork = false
        )
    )

    /**
     * Search for chip information.
     * First tries local database, then falls back to online search.
     */
    suspend fun searchChip(query: String): SearchState = withContext(Dispatchers.IO) {
        // This check must come before normalizing. A whitespace-only query such as "   " would
        // normalize to an empty string, and every string contains the empty string, so the filter
        // would return the entire table. This branch is the only one that returns an Error; every
        // other path ends in a Success.
        if (query.isBlank()) {
            return@withContext SearchState.Error("请输入搜索关键词")
        }

        // Converts the query to the key form. For example, "STM32F103-C8" lowercases to
        // "stm32f103-c8" and then loses its hyphen, giving "stm32f103c8", which is an exact key.
        // "FT232RL" becomes "ft232rl", which is not contained in the shorter key "ft232" but is
        // found inside the normalized name of that entry, so it still matches.
        val normalizedQuery = normalize(query)
        
        // Search local database
        val localResults = localDatabase.entries
            .filter {
                // Matching is by substring, not equality, so a short query returns a family. For
                // example, "stm32" matches all five STM32 entries and "esp32" matches esp32,
                // esp32s3 and esp32c3. Name, manufacturer and description are compared in the
                // same stripped form, so "Silicon Labs" or "Cortex-M3" typed as shown still match,
                // and a Chinese term such as "蓝牙" matches entries through their descriptions.
                it.key.contains(normalizedQuery) ||
                normalize(it.value.name).contains(normalizedQuery) ||
                normalize(it.value.manufacturer).contains(normalizedQuery) ||
                normalize(it.value.description).contains(normalizedQuery)
            }
            .map { it.value }

        // Any local hit ends the search, so the network path is never tried for a part the table
        // already knows. Results keep the table's declaration order because mapOf preserves
        // insertion order. A query of "esp32" therefore lists the plain module first, then the S3
        // and then the C3 entry.
        if (localResults.isNotEmpty()) {
            return@withContext SearchState.Success(localResults)
        }

        // Try online search
        try {
            // The raw query is passed on, not the normalized one. A non-null result is wrapped as
            // a one-item Success. A null result, or any exception caught below, falls through to
            // the link-only placeholder, so a network failure never reaches the caller as an
            // Error.
            val onlineResult = searchFromNetwork(query)
            if (onlineResult != null) {
                return@withContext SearchState.Success(listOf(onlineResult))
            }
        } catch (e: Exception) {
            // Network search failed, will fall back to link-only result
        }

        // Return a result with just search links
        val searchQuery = query.uppercase()
        // This placeholder is built when neither the table nor the network produced anything. Its
        // name is the query in upper case, so "lm358" shows as "LM358". Every technical field is
        // null, and the interfaces list carries suggested places to look instead of chip features.
        // It is marked isFromNetwork = true while every table entry is marked false, which is the
        // flag a caller can use to tell the two kinds of result apart.
        SearchState.Success(
            listOf(
                OnlineChipInfo(
                    name = searchQuery,
                    manufacturer = "未知",
                    description = "本地数据库暂无此芯片，建议访问以下网站获取资料:",
                    architecture = null,
                    maxSpeed = null,
                    flash = null,
                    sram = null,
                    voltage = null,
                    packageType = null,
                    pinCount = null,
                    interfaces = listOf(
                        "立创商城: https://www.szlcsc.com",
                        "Datasheet.com: https://www.alldatasheet.com",
                        "芯片厂商官网"
                    ),
                    datasheetUrl = null,
                    isFromNetwork = true
                )
            )
        )
    }

    /**
     * Online lookup; currently always yields null so the caller shows external search links.
     */
    private suspend fun searchFromNetwork(query: String): OnlineChipInfo? {
        return try {
            val url = "https://www.alldatasheet.com/view.jsp?Searchword=$query"
            null
        } catch (e: Exception) {
            null
        }
    }

    /** Lowercases and drops spaces and hyphens: the form that the map keys and searches share. */
    private fun normalize(text: String): String = text.lowercase().replace(" ", "").replace("-", "")

    /**
     * Get local pre-defined chip list for quick selection
     */
    fun getLocalChipList(): List<OnlineChipInfo> {
        // Copies the map values into a new list in declaration order, giving all 25 table entries
        // whatever was searched before. The table itself is an immutable map that no method
        // changes, so repeated calls return equal lists.
        return localDatabase.values.toList()
    }

    /**
     * Open external search URL in browser
     */
    fun openExternalSearch(query: String) {
        // Uri.encode percent-escapes the query so that spaces, ampersands or plus signs cannot
        // split or end the Searchword parameter. For example, "AMS1117 3.3" is sent as
        // "AMS1117%203.3". The query is used as the user typed it, not in its normalized form, so
        // the external site sees the original spelling.
        val url = "https://www.alldatasheet.com/view.jsp?Searchword=${Uri.encode(query)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // This flag is needed because the injected context is the application context, not an
            // Activity. Starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK throws at runtime.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException. Nothing here catches it, so it propagates to whoever called
        // this method.
        context.startActivity(intent)
    }

    /**
     * Open LCSC search in browser
     */
    fun openLcscSearch(query: String) {
        // Follows the same pattern as openExternalSearch but targets a parts store's search page
        // through its k parameter. The query is encoded the same way so that it arrives as one
        // parameter value.
        val url = "https://so.szlcsc.com/global.html?k=${Uri.encode(query)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // Required for the same reason as in openExternalSearch: the context used to start the
            // activity is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Behaves like openExternalSearch when no app can open the link: the exception is not
        // caught and reaches the caller.
        context.startActivity(intent)
    }
}
