/*
 * Holds a fixed, in-memory catalogue of thirteen chip and module records and answers lookups
 * against it. Each record is a ChipDetail that nests ChipSpecs, a list of PinDetail entries (each
 * with PinFunction entries tagged by FunctionType), Peripheral entries, and plain feature and
 * application strings. All records are built once, when the object is first accessed, and nothing
 * here changes them afterwards. Callers read allChips directly, fetch one record through
 * getChipById by exact id, or filter through searchChips by a case-insensitive substring. Both
 * lookups scan allChips in its declared order, so that list's order decides which record is found
 * and the order of search results.
 */
package com.jalnofen.app.feature.datasheet

/**
 * The single instance initializes its properties in declaration order, so every chip value must be
 * declared above allChips, which refers to them. Pin entries are kept in the order they are
 * listed, not sorted by pin number. For example, the first chip lists PA14 at 37 and then PB0 at
 * 18. A screen that needs pins in numeric order has to sort them itself. A pinCount in ChipSpecs
 * is a separate value and is not derived from the size of the pins list. getChipById compares ids
 * exactly and case-sensitively, so "ESP32" finds nothing while "esp32" finds the esp32 record.
 * When no id matches, find returns null.
 */
object ChipDataRepository {

    // ===== STM32F103C8 =====
    val stm32f103c8 = ChipDetail(
        id = "stm32f103c8",
        name = "STM32F103C8T6",
        fullName = "STM32F103C8T6 ARM Cortex-M3 微控制器",
        manufacturer = "STMicroelectronics",
        family = "STM32F1",
        description = "基于ARM Cortex-M3内核的32位微控制器，嵌入式开发最常用的入门级MCU，俗称\"蓝板\"",
        specs = ChipSpecs(
            architecture = "ARM Cortex-M3",
            coreType = "32-bit RISC",
            maxFrequency = "72 MHz",
            flashSize = "64 KB",
            ramSize = "20 KB",
            eepromSize = null,
            voltageRange = "2.0V - 3.6V",
            operatingTemp = "-40C ~ +85C",
            `package` = "LQFP48",
            pinCount = 48
        ),
        pins = listOf(
            PinDetail(1, "VBAT", PinType.POWER, voltage = "1.8V-3.6V", current = null, functions = listOf(
                PinFunction("VBAT", FunctionType.SPECIAL, "电池备份电源", "连接3V纽扣电池可保持RTC运行")
            ), notes = "用于RTC和备份寄存器的电池供电"),
            PinDetail(8, "VSS", PinType.GND, voltage = "0V", current = null, functions = listOf(
                PinFunction("GND", FunctionType.SPECIAL, "数字地")
            ), notes = "必须连接到系统地"),
            PinDetail(9, "VDD", PinType.POWER, voltage = "2.0V-3.6V", current = "150mA", functions = listOf(
                PinFunction("VDD", FunctionType.SPECIAL, "数字电源")
            ), notes = "需要添加100nF去耦电容"),
            PinDetail(10, "PA0", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC12_IN0", FunctionType.ADC, "12位ADC通道0"),
                    PinFunction("TIM2_CH1", FunctionType.TIMER, "定时器2通道1"),
                    PinFunction("WKUP", FunctionType.SPECIAL, "待机唤醒引脚"),
                    PinFunction("EXTI0", FunctionType.INTERRUPT, "外部中断线0")
                )),
            PinDetail(11, "PA1", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC12_IN1", FunctionType.ADC, "12位ADC通道1"),
                    PinFunction("TIM2_CH2", FunctionType.TIMER, "定时器2通道2")
                )),
            PinDetail(12, "PA2", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("USART2_TX", FunctionType.UART, "串口2发送"),
                    PinFunction("ADC12_IN2", FunctionType.ADC, "12位ADC通道2")
                )),
            PinDetail(13, "PA3", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("USART2_RX", FunctionType.UART, "串口2接收"),
                    PinFunction("ADC12_IN3", FunctionType.ADC, "12位ADC通道3")
                )),
            PinDetail(14, "PA4", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_NSS", FunctionType.SPI, "SPI1片选信号"),
                    PinFunction("DAC_OUT1", FunctionType.DAC, "DAC输出通道1"),
                    PinFunction("ADC12_IN4", FunctionType.ADC, "12位ADC通道4")
                )),
            PinDetail(15, "PA5", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_SCK", FunctionType.SPI, "SPI1时钟"),
                    PinFunction("DAC_OUT2", FunctionType.DAC, "DAC输出通道2"),
                    PinFunction("ADC12_IN5", FunctionType.ADC, "12位ADC通道5")
                )),
            PinDetail(16, "PA6", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_MISO", FunctionType.SPI, "SPI1主入从出"),
                    PinFunction("TIM3_CH1", FunctionType.TIMER, "定时器3通道1"),
                    PinFunction("ADC12_IN6", FunctionType.ADC, "12位ADC通道6")
                )),
            PinDetail(17, "PA7", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_MOSI", FunctionType.SPI, "SPI1主出从入"),
                    PinFunction("TIM3_CH2", FunctionType.TIMER, "定时器3通道2"),
                    PinFunction("ADC12_IN7", FunctionType.ADC, "12位ADC通道7")
                )),
            PinDetail(29, "PA8", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("TIM1_CH1", FunctionType.TIMER, "定时器1通道1"),
                    PinFunction("MCO", FunctionType.SPECIAL, "主时钟输出")
                )),
            PinDetail(30, "PA9", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USART1_TX", FunctionType.UART, "串口1发送", "默认调试串口TX")
                ), notes = "最常用的调试串口TX引脚"),
            PinDetail(31, "PA10", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USART1_RX", FunctionType.UART, "串口1接收", "默认调试串口RX")
                ), notes = "最常用的调试串口RX引脚"),
            PinDetail(32, "PA11", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USB_DM", FunctionType.USB, "USB D-"),
                    PinFunction("CAN_RX", FunctionType.CAN, "CAN总线接收")
                )),
            PinDetail(33, "PA12", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USB_DP", FunctionType.USB, "USB D+"),
                    PinFunction("CAN_TX", FunctionType.CAN, "CAN总线发送")
                )),
            PinDetail(34, "PA13", PinType.SPECIAL, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("SWDIO", FunctionType.SPECIAL, "SWD数据线", "调试器数据通信")
                ), notes = "默认为SWD调试接口"),
            PinDetail(37, "PA14", PinType.SPECIAL, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("SWCLK", FunctionType.SPECIAL, "SWD时钟线", "调试器时钟")
                ), notes = "默认为SWD调试接口"),
            PinDetail(18, "PB0", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC12_IN8", FunctionType.ADC, "12位ADC通道8"),
                    PinFunction("TIM3_CH3", FunctionType.TIMER, "定时器3通道3")
                )),
            PinDetail(19, "PB1", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC12_IN9", FunctionType.ADC, "12位ADC通道9"),
                    PinFunction("TIM3_CH4", FunctionType.TIMER, "定时器3通道4")
                )),
            PinDetail(42, "PB6", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("I2C1_SCL", FunctionType.I2C, "I2C1时钟线")
                ), notes = "I2C需要外接4.7K上拉电阻"),
            PinDetail(43, "PB7", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("I2C1_SDA", FunctionType.I2C, "I2C1数据线")
                ), notes = "I2C需要外接4.7K上拉电阻"),
            PinDetail(2, "PC13", PinType.GPIO, voltage = "3.3V", current = "3mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出", "蓝板板载LED连接此引脚")
                ), notes = "蓝板板载LED(低电平点亮)"),
            PinDetail(7, "NRST", PinType.SPECIAL, voltage = "3.3V", current = null,
                functions = listOf(
                    PinFunction("RESET", FunctionType.SPECIAL, "复位引脚", "低电平复位")
                ), notes = "低电平有效，建议接100nF电容")
        ),
        peripherals = listOf(
            Peripheral("USART", 3, "通用同步异步收发器", listOf("波特率最高4.5Mbps", "支持DMA传输")),
            Peripheral("SPI", 2, "串行外设接口", listOf("主/从模式", "最高18MHz")),
            Peripheral("I2C", 2, "I2C总线接口", listOf("标准/快速模式", "支持SMBus")),
            Peripheral("ADC", 2, "模数转换器", listOf("12位分辨率", "10个通道")),
            Peripheral("Timer", 4, "通用定时器", listOf("16位计数器", "PWM输出")),
            Peripheral("USB", 1, "USB全速设备", listOf("USB 2.0 FS"))
        ),
        features = listOf(
            "72MHz Cortex-M3内核",
            "64KB Flash/20KB SRAM",
            "低功耗模式",
            "80%引脚5V容忍"
        ),
        applications = listOf("工业控制", "智能家居", "电机驱动", "学习开发板")
    )

    // ===== STM32F407VG =====
    val stm32f407vg = ChipDetail(
        id = "stm32f407vg",
        name = "STM32F407VGT6",
        fullName = "STM32F407VGT6 ARM Cortex-M4 高性能MCU",
        manufacturer = "STMicroelectronics",
        family = "STM32F4",
        description = "基于ARM Cortex-M4内核的高性能MCU，带FPU和DSP指令，适合复杂算法和信号处理",
        specs = ChipSpecs(
            architecture = "ARM Cortex-M4F",
            coreType = "32-bit RISC + FPU",
            maxFrequency = "168 MHz",
            flashSize = "1 MB",
            ramSize = "192 KB",
            eepromSize = null,
            voltageRange = "1.8V - 3.6V",
            operatingTemp = "-40C ~ +85C",
            `package` = "LQFP100",
            pinCount = 100
        ),
        pins = listOf(
            PinDetail(1, "PE2", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("FSMC_A23", FunctionType.SPECIAL, "FSMC地址线23"),
                    PinFunction("ETH_TXD3", FunctionType.SPECIAL, "以太网发送数据3")
                )),
            PinDetail(6, "VDD", PinType.POWER, voltage = "1.8V-3.6V", current = "150mA", functions = listOf(
                PinFunction("VDD", FunctionType.SPECIAL, "数字电源")
            ), notes = "需要去耦电容"),
            PinDetail(10, "PA0", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC123_IN0", FunctionType.ADC, "ADC1/2/3通道0"),
                    PinFunction("TIM2_CH1", FunctionType.TIMER, "定时器2通道1"),
                    PinFunction("TIM5_CH1", FunctionType.TIMER, "定时器5通道1"),
                    PinFunction("WKUP", FunctionType.SPECIAL, "待机唤醒"),
                    PinFunction("UART4_TX", FunctionType.UART, "串口4发送")
                )),
            PinDetail(11, "PA1", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("ADC123_IN1", FunctionType.ADC, "ADC1/2/3通道1"),
                    PinFunction("TIM2_CH2", FunctionType.TIMER, "定时器2通道2"),
                    PinFunction("TIM5_CH2", FunctionType.TIMER, "定时器5通道2"),
                    PinFunction("UART4_RX", FunctionType.UART, "串口4接收")
                )),
            PinDetail(12, "PA2", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("USART2_TX", FunctionType.UART, "串口2发送"),
                    PinFunction("ADC123_IN2", FunctionType.ADC, "ADC1/2/3通道2"),
                    PinFunction("TIM2_CH3", FunctionType.TIMER, "定时器2通道3")
                )),
            PinDetail(13, "PA3", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("USART2_RX", FunctionType.UART, "串口2接收"),
                    PinFunction("ADC123_IN3", FunctionType.ADC, "ADC1/2/3通道3"),
                    PinFunction("TIM2_CH4", FunctionType.TIMER, "定时器2通道4")
                )),
            PinDetail(14, "VSS", PinType.GND, voltage = "0V", current = null, functions = listOf(
                PinFunction("GND", FunctionType.SPECIAL, "数字地")
            ), notes = null),
            PinDetail(20, "PA4", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_NSS", FunctionType.SPI, "SPI1片选"),
                    PinFunction("SPI3_NSS", FunctionType.SPI, "SPI3片选"),
                    PinFunction("DAC_OUT1", FunctionType.DAC, "DAC输出1"),
                    PinFunction("ADC12_IN4", FunctionType.ADC, "ADC1/2通道4")
                )),
            PinDetail(21, "PA5", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_SCK", FunctionType.SPI, "SPI1时钟"),
                    PinFunction("DAC_OUT2", FunctionType.DAC, "DAC输出2"),
                    PinFunction("ADC12_IN5", FunctionType.ADC, "ADC1/2通道5")
                )),
            PinDetail(22, "PA6", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_MISO", FunctionType.SPI, "SPI1主入从出"),
                    PinFunction("TIM3_CH1", FunctionType.TIMER, "定时器3通道1"),
                    PinFunction("ADC12_IN6", FunctionType.ADC, "ADC1/2通道6")
                )),
            PinDetail(23, "PA7", PinType.GPIO, voltage = "3.3V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出"),
                    PinFunction("SPI1_MOSI", FunctionType.SPI, "SPI1主出从入"),
                    PinFunction("TIM3_CH2", FunctionType.TIMER, "定时器3通道2"),
                    PinFunction("ADC12_IN7", FunctionType.ADC, "ADC1/2通道7")
                )),
            PinDetail(68, "PA9", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USART1_TX", FunctionType.UART, "串口1发送"),
                    PinFunction("TIM1_CH2", FunctionType.TIMER, "定时器1通道2"),
                    PinFunction("OTG_FS_VBUS", FunctionType.USB, "USB VBUS检测")
                ), notes = "主调试串口TX"),
            PinDetail(69, "PA10", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("USART1_RX", FunctionType.UART, "串口1接收"),
                    PinFunction("TIM1_CH3", FunctionType.TIMER, "定时器1通道3"),
                    PinFunction("OTG_FS_ID", FunctionType.USB, "USB ID")
                ), notes = "主调试串口RX"),
            PinDetail(70, "PA11", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("OTG_FS_DM", FunctionType.USB, "USB D-"),
                    PinFunction("CAN1_RX", FunctionType.CAN, "CAN1接收")
                )),
            PinDetail(71, "PA12", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("OTG_FS_DP", FunctionType.USB, "USB D+"),
                    PinFunction("CAN1_TX", FunctionType.CAN, "CAN1发送")
                )),
            PinDetail(72, "PA13", PinType.SPECIAL, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("SWDIO", FunctionType.SPECIAL, "SWD数据线")
                ), notes = "调试接口"),
            PinDetail(76, "PA14", PinType.SPECIAL, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("SWCLK", FunctionType.SPECIAL, "SWD时钟线")
                ), notes = "调试接口"),
            PinDetail(47, "PB6", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("I2C1_SCL", FunctionType.I2C, "I2C1时钟"),
                    PinFunction("TIM4_CH1", FunctionType.TIMER, "定时器4通道1"),
                    PinFunction("USART1_TX", FunctionType.UART, "串口1发送(重映射)")
                )),
            PinDetail(48, "PB7", PinType.GPIO, voltage = "3.3V/5V", current = "25mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出(5V容忍)"),
                    PinFunction("I2C1_SDA", FunctionType.I2C, "I2C1数据")
                )),
            PinDetail(49, "BOOT0", PinType.SPECIAL, voltage = "3.3V", current = null,
                functions = listOf(
                    PinFunction("BOOT0", FunctionType.SPECIAL, "启动模式选择")
                ), notes = "高电平进入ISP模式"),
            PinDetail(7, "PC13", PinType.GPIO, voltage = "3.3V", current = "3mA",
                functions = listOf(
                    PinFunction("GPIO", FunctionType.GPIO, "通用输入输出")
                ), notes = "开发板LED")
        ),
        peripherals = listOf(
            Peripheral("USART", 6, "串口", listOf("最高10.5Mbps", "支持DMA")),
            Peripheral("SPI", 3, "SPI接口", listOf("主/从模式", "最高42MHz")),
            Peripheral("I2C", 3, "I2C接口", listOf("标准/快速模式")),
            Peripheral("ADC", 3, "12位ADC", listOf("16通道", "2.4MSPS")),
            Peripheral("DAC", 2, "12位DAC", listOf("2通道")),
            Peripheral("Timer", 14, "定时器", listOf("高级定时器x2", "通用定时器x10")),
            Peripheral("USB", 2, "USB OTG", listOf("FS和HS支持")),
            Peripheral("CAN", 2, "CAN总线", listOf("CAN 2.0B"))
        ),
        features = listOf(
            "168MHz Cortex-M4F内核",
            "硬件FPU",
            "DSP指令集",
            "1MB Flash/192KB SRAM"
        ),
        applications = listOf("电机控制", "图像处理", "音频处理", "工业自动化")
    )

    // ===== ESP32 =====
    val esp32 = ChipDetail(
        id = "esp32",
        name = "ESP32-WROOM-32",
        fullName = "ESP32-WROOM-32 WiFi+BLE模组",
        manufacturer = "Espressif",
        family = "ESP32",
        description = "集成WiFi和蓝牙的高性能双核MCU，物联网首选芯片，支持Arduino开发",
        specs = ChipSpecs(
            architecture = "Xtensa LX6 双核",
            coreType = "32-bit",
            maxFrequency = "240 MHz",
            flashSize = "4 MB",
            ramSize = "520 KB",
            eepromSize = null,
            voltageRange = "3.0V - 3.6V",
            operatingTemp = "-40C ~ +85C",
            `package` = "SMD模组",
            pinCount = 38
        ),
        pins = listOf(
            PinDetail(1, "3V3", PinType.POWER, voltage = "3.3V", current = "500mA", functions = listOf(
                PinFunction("VDD", FunctionType.SPECIAL, "电源输入")
            ), notes = "建议使用1A以上电源"),
            PinDetail(2, "EN", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("EN", FunctionType.SPECIAL, "芯片使能", "高电平使能，低电平复位")
            ), notes = "需要外接10K上拉电阻"),
            PinDetail(3, "VP/GPIO36", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO36", FunctionType.GPIO, "仅输入"),
                PinFunction("ADC1_CH0", FunctionType.ADC, "ADC1通道0"),
                PinFunction("RTC_GPIO0", FunctionType.SPECIAL, "RTC GPIO")
            ), notes = "仅输入，无上拉"),
            PinDetail(4, "VN/GPIO39", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO39", FunctionType.GPIO, "仅输入"),
                PinFunction("ADC1_CH3", FunctionType.ADC, "ADC1通道3")
            ), notes = "仅输入，无上拉"),
            PinDetail(5, "GPIO34", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO34", FunctionType.GPIO, "仅输入"),
                PinFunction("ADC1_CH6", FunctionType.ADC, "ADC1通道6")
            ), notes = "仅输入，无上拉"),
            PinDetail(6, "GPIO35", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO35", FunctionType.GPIO, "仅输入"),
                PinFunction("ADC1_CH7", FunctionType.ADC, "ADC1通道7")
            ), notes = "仅输入，无上拉"),
            PinDetail(7, "GPIO32", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO32", FunctionType.GPIO, "通用IO"),
                PinFunction("ADC1_CH4", FunctionType.ADC, "ADC1通道4"),
                PinFunction("TOUCH9", FunctionType.SPECIAL, "触摸通道9"),
                PinFunction("XTAL32_P", FunctionType.SPECIAL, "32K晶振P")
            )),
            PinDetail(8, "GPIO33", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO33", FunctionType.GPIO, "通用IO"),
                PinFunction("ADC1_CH5", FunctionType.ADC, "ADC1通道5"),
                PinFunction("TOUCH8", FunctionType.SPECIAL, "触摸通道8"),
                PinFunction("XTAL32_N", FunctionType.SPECIAL, "32K晶振N")
            )),
            PinDetail(9, "GPIO25", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO25", FunctionType.GPIO, "通用IO"),
                PinFunction("DAC_1", FunctionType.DAC, "DAC通道1"),
                PinFunction("ADC2_CH8", FunctionType.ADC, "ADC2通道8")
            )),
            PinDetail(10, "GPIO26", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO26", FunctionType.GPIO, "通用IO"),
                PinFunction("DAC_2", FunctionType.DAC, "DAC通道2"),
                PinFunction("ADC2_CH9", FunctionType.ADC, "ADC2通道9")
            )),
            PinDetail(11, "GPIO27", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO27", FunctionType.GPIO, "通用IO"),
                PinFunction("ADC2_CH7", FunctionType.ADC, "ADC2通道7"),
                PinFunction("TOUCH7", FunctionType.SPECIAL, "触摸通道7")
            )),
            PinDetail(12, "GPIO14", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO14", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_CLK", FunctionType.SPI, "HSPI时钟"),
                PinFunction("ADC2_CH6", FunctionType.ADC, "ADC2通道6"),
                PinFunction("TOUCH6", FunctionType.SPECIAL, "触摸通道6")
            )),
            PinDetail(13, "GPIO12", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO12", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_MISO", FunctionType.SPI, "HSPI MISO"),
                PinFunction("ADC2_CH5", FunctionType.ADC, "ADC2通道5"),
                PinFunction("TOUCH5", FunctionType.SPECIAL, "触摸通道5")
            ), notes = "启动时需要为低电平"),
            PinDetail(14, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(15, "GPIO13", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO13", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_MOSI", FunctionType.SPI, "HSPI MOSI"),
                PinFunction("ADC2_CH4", FunctionType.ADC, "ADC2通道4"),
                PinFunction("TOUCH4", FunctionType.SPECIAL, "触摸通道4")
            )),
            PinDetail(20, "GPIO21", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO21", FunctionType.GPIO, "通用IO"),
                PinFunction("I2C_SDA", FunctionType.I2C, "默认I2C SDA", "Wire库默认SDA")
            )),
            PinDetail(21, "GPIO22", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO22", FunctionType.GPIO, "通用IO"),
                PinFunction("I2C_SCL", FunctionType.I2C, "默认I2C SCL", "Wire库默认SCL")
            )),
            PinDetail(22, "GPIO1/TXD0", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO1", FunctionType.GPIO, "通用IO"),
                PinFunction("U0TXD", FunctionType.UART, "串口0发送", "Arduino Serial TX")
            ), notes = "下载/调试串口TX"),
            PinDetail(23, "GPIO3/RXD0", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO3", FunctionType.GPIO, "通用IO"),
                PinFunction("U0RXD", FunctionType.UART, "串口0接收", "Arduino Serial RX")
            ), notes = "下载/调试串口RX"),
            PinDetail(24, "GPIO23", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO23", FunctionType.GPIO, "通用IO"),
                PinFunction("VSPI_MOSI", FunctionType.SPI, "VSPI MOSI")
            )),
            PinDetail(25, "GPIO19", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO19", FunctionType.GPIO, "通用IO"),
                PinFunction("VSPI_MISO", FunctionType.SPI, "VSPI MISO"),
                PinFunction("U0CTS", FunctionType.UART, "串口0 CTS")
            )),
            PinDetail(26, "GPIO18", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO18", FunctionType.GPIO, "通用IO"),
                PinFunction("VSPI_CLK", FunctionType.SPI, "VSPI时钟")
            )),
            PinDetail(27, "GPIO5", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO5", FunctionType.GPIO, "通用IO"),
                PinFunction("VSPI_SS", FunctionType.SPI, "VSPI片选")
            ), notes = "启动时输出PWM"),
            PinDetail(29, "GPIO16", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO16", FunctionType.GPIO, "通用IO"),
                PinFunction("U2RXD", FunctionType.UART, "串口2接收")
            )),
            PinDetail(30, "GPIO17", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO17", FunctionType.GPIO, "通用IO"),
                PinFunction("U2TXD", FunctionType.UART, "串口2发送")
            )),
            PinDetail(31, "GPIO4", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO4", FunctionType.GPIO, "通用IO"),
                PinFunction("ADC2_CH0", FunctionType.ADC, "ADC2通道0"),
                PinFunction("TOUCH0", FunctionType.SPECIAL, "触摸通道0")
            )),
            PinDetail(33, "GPIO2", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO2", FunctionType.GPIO, "通用IO"),
                PinFunction("ADC2_CH2", FunctionType.ADC, "ADC2通道2"),
                PinFunction("TOUCH2", FunctionType.SPECIAL, "触摸通道2")
            ), notes = "板载LED"),
            PinDetail(34, "GPIO15", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO15", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_SS", FunctionType.SPI, "HSPI片选"),
                PinFunction("ADC2_CH3", FunctionType.ADC, "ADC2通道3")
            ), notes = "启动时输出PWM"),
            PinDetail(35, "GPIO0", PinType.SPECIAL, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO0", FunctionType.GPIO, "通用IO"),
                PinFunction("BOOT", FunctionType.SPECIAL, "启动模式选择")
            ), notes = "低电平进入下载模式")
        ),
        peripherals = listOf(
            Peripheral("WiFi", 1, "802.11 b/g/n", listOf("Station/AP/混合模式", "WPA/WPA2")),
            Peripheral("Bluetooth", 1, "BLE 4.2/BR/EDR", listOf("经典蓝牙和BLE", "支持SPP")),
            Peripheral("UART", 3, "串口", listOf("硬件流控", "最高5Mbps")),
            Peripheral("SPI", 4, "SPI接口", listOf("主/从模式", "最高80MHz")),
            Peripheral("I2C", 2, "I2C接口", listOf("主/从模式", "最高5MHz")),
            Peripheral("ADC", 2, "12位ADC", listOf("18通道")),
            Peripheral("DAC", 2, "8位DAC", listOf("2通道")),
            Peripheral("PWM", 16, "LED PWM", listOf("16通道", "可配置频率")),
            Peripheral("Touch", 10, "电容触摸", listOf("10通道触摸传感"))
        ),
        features = listOf("240MHz双核", "WiFi+蓝牙", "520KB SRAM", "电容触摸", "低功耗模式"),
        applications = listOf("物联网设备", "智能家居", "可穿戴设备", "WiFi网关")
    )

    // ===== ESP8266 =====
    val esp8266 = ChipDetail(
        id = "esp8266",
        name = "ESP8266-12F",
        fullName = "ESP8266 WiFi模组",
        manufacturer = "Espressif",
        family = "ESP8266",
        description = "低成本WiFi芯片，物联网入门首选，支持Arduino开发",
        specs = ChipSpecs(
            architecture = "Tensilica L106",
            coreType = "32-bit RISC",
            maxFrequency = "160 MHz",
            flashSize = "4 MB",
            ramSize = "160 KB",
            eepromSize = null,
            voltageRange = "3.0V - 3.6V",
            operatingTemp = "-40C ~ +125C",
            `package` = "SMD模组",
            pinCount = 22
        ),
        pins = listOf(
            PinDetail(1, "RST", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("RST", FunctionType.SPECIAL, "复位引脚", "低电平复位")
            ), notes = "外接10K上拉电阻"),
            PinDetail(2, "ADC", PinType.ANALOG, voltage = "0-1V", current = null, functions = listOf(
                PinFunction("ADC0", FunctionType.ADC, "10位ADC", "输入范围0-1V")
            ), notes = "唯一的ADC引脚"),
            PinDetail(3, "EN/CH_PD", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("EN", FunctionType.SPECIAL, "芯片使能", "高电平使能")
            ), notes = "必须接高电平"),
            PinDetail(4, "GPIO16", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO16", FunctionType.GPIO, "通用IO"),
                PinFunction("WAKE", FunctionType.SPECIAL, "深度睡眠唤醒")
            ), notes = "需连接RST实现深度睡眠唤醒"),
            PinDetail(5, "GPIO14", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO14", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_CLK", FunctionType.SPI, "HSPI时钟")
            )),
            PinDetail(6, "GPIO12", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO12", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_MISO", FunctionType.SPI, "HSPI MISO")
            )),
            PinDetail(7, "GPIO13", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO13", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_MOSI", FunctionType.SPI, "HSPI MOSI"),
                PinFunction("U0CTS", FunctionType.UART, "串口0 CTS")
            )),
            PinDetail(8, "VCC", PinType.POWER, voltage = "3.3V", current = "500mA", functions = listOf(
                PinFunction("VDD", FunctionType.SPECIAL, "电源输入")
            ), notes = null),
            PinDetail(9, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(
                PinFunction("GND", FunctionType.SPECIAL, "电源地")
            ), notes = null),
            PinDetail(10, "GPIO15", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO15", FunctionType.GPIO, "通用IO"),
                PinFunction("HSPI_CS", FunctionType.SPI, "HSPI片选"),
                PinFunction("U0RTS", FunctionType.UART, "串口0 RTS")
            ), notes = "启动时需要为低电平"),
            PinDetail(11, "GPIO2", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO2", FunctionType.GPIO, "通用IO"),
                PinFunction("U1TXD", FunctionType.UART, "串口1发送")
            ), notes = "启动时需要为高电平，板载LED"),
            PinDetail(12, "GPIO0", PinType.SPECIAL, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO0", FunctionType.GPIO, "通用IO"),
                PinFunction("BOOT", FunctionType.SPECIAL, "启动模式选择")
            ), notes = "低电平进入下载模式"),
            PinDetail(13, "GPIO4", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO4", FunctionType.GPIO, "通用IO"),
                PinFunction("I2C_SDA", FunctionType.I2C, "I2C数据线")
            )),
            PinDetail(14, "GPIO5", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO5", FunctionType.GPIO, "通用IO"),
                PinFunction("I2C_SCL", FunctionType.I2C, "I2C时钟线")
            )),
            PinDetail(15, "RXD/GPIO3", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO3", FunctionType.GPIO, "通用IO"),
                PinFunction("U0RXD", FunctionType.UART, "串口0接收")
            ), notes = "下载/调试串口RX"),
            PinDetail(16, "TXD/GPIO1", PinType.GPIO, voltage = "3.3V", current = "12mA", functions = listOf(
                PinFunction("GPIO1", FunctionType.GPIO, "通用IO"),
                PinFunction("U0TXD", FunctionType.UART, "串口0发送")
            ), notes = "下载/调试串口TX")
        ),
        peripherals = listOf(
            Peripheral("WiFi", 1, "802.11 b/g/n", listOf("Station/AP/混合模式", "WPA/WPA2")),
            Peripheral("UART", 2, "串口", listOf("UART0用于下载", "UART1仅TX")),
            Peripheral("SPI", 2, "SPI接口", listOf("主/从模式")),
            Peripheral("I2C", 1, "I2C接口", listOf("软件I2C")),
            Peripheral("ADC", 1, "10位ADC", listOf("单通道", "0-1V输入")),
            Peripheral("PWM", 4, "软件PWM", listOf("4路", "可配置频率"))
        ),
        features = listOf("160MHz单核", "WiFi b/g/n", "低成本", "小体积"),
        applications = listOf("WiFi开关", "传感器节点", "远程控制", "低成本物联网")
    )

    // ===== ATmega328P =====
    val atmega328p = ChipDetail(
        id = "atmega328p",
        name = "ATmega328P",
        fullName = "ATmega328P AVR 8位微控制器",
        manufacturer = "Microchip",
        family = "AVR",
        description = "Arduino UNO/Nano的核心芯片，经典8位MCU，开源硬件首选",
        specs = ChipSpecs(
            architecture = "AVR",
            coreType = "8-bit RISC",
            maxFrequency = "20 MHz",
            flashSize = "32 KB",
            ramSize = "2 KB",
            eepromSize = "1 KB",
            voltageRange = "1.8V - 5.5V",
            operatingTemp = "-40C ~ +85C",
            `package` = "DIP-28/TQFP-32",
            pinCount = 28
        ),
        pins = listOf(
            PinDetail(1, "PC6/RESET", PinType.SPECIAL, voltage = "5V", current = null, functions = listOf(
                PinFunction("RESET", FunctionType.SPECIAL, "复位引脚", "低电平复位"),
                PinFunction("PCINT14", FunctionType.INTERRUPT, "引脚变化中断14")
            ), notes = "外接10K上拉电阻"),
            PinDetail(2, "PD0/RXD", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("RXD", FunctionType.UART, "串口接收", "Arduino D0/RX"),
                PinFunction("PCINT16", FunctionType.INTERRUPT, "引脚变化中断16")
            )),
            PinDetail(3, "PD1/TXD", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("TXD", FunctionType.UART, "串口发送", "Arduino D1/TX"),
                PinFunction("PCINT17", FunctionType.INTERRUPT, "引脚变化中断17")
            )),
            PinDetail(4, "PD2/INT0", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("INT0", FunctionType.INTERRUPT, "外部中断0", "Arduino D2"),
                PinFunction("PCINT18", FunctionType.INTERRUPT, "引脚变化中断18")
            )),
            PinDetail(5, "PD3/INT1/OC2B", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("INT1", FunctionType.INTERRUPT, "外部中断1"),
                PinFunction("OC2B", FunctionType.PWM, "定时器2 PWM输出B", "Arduino D3 PWM")
            )),
            PinDetail(6, "PD4", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO", "Arduino D4"),
                PinFunction("T0", FunctionType.TIMER, "定时器0外部时钟"),
                PinFunction("XCK", FunctionType.UART, "USART外部时钟")
            )),
            PinDetail(7, "VCC", PinType.POWER, voltage = "5V", current = null, functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = "去耦电容100nF"),
            PinDetail(8, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(
                PinFunction("GND", FunctionType.SPECIAL, "电源地")
            ), notes = null),
            PinDetail(9, "PB6/XTAL1", PinType.OSCILLATOR, voltage = null, current = null, functions = listOf(
                PinFunction("XTAL1", FunctionType.SPECIAL, "晶振输入", "16MHz晶振"),
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("TOSC1", FunctionType.TIMER, "定时器振荡器输入")
            )),
            PinDetail(10, "PB7/XTAL2", PinType.OSCILLATOR, voltage = null, current = null, functions = listOf(
                PinFunction("XTAL2", FunctionType.SPECIAL, "晶振输出"),
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("TOSC2", FunctionType.TIMER, "定时器振荡器输出")
            )),
            PinDetail(11, "PD5/OC0B/T1", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("OC0B", FunctionType.PWM, "定时器0 PWM输出B", "Arduino D5 PWM"),
                PinFunction("T1", FunctionType.TIMER, "定时器1外部时钟")
            )),
            PinDetail(12, "PD6/OC0A/AIN0", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("OC0A", FunctionType.PWM, "定时器0 PWM输出A", "Arduino D6 PWM"),
                PinFunction("AIN0", FunctionType.ADC, "模拟比较器正输入")
            )),
            PinDetail(13, "PD7/AIN1", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO", "Arduino D7"),
                PinFunction("AIN1", FunctionType.ADC, "模拟比较器负输入")
            )),
            PinDetail(14, "PB0/ICP1", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO", "Arduino D8"),
                PinFunction("ICP1", FunctionType.TIMER, "定时器1输入捕获"),
                PinFunction("CLKO", FunctionType.SPECIAL, "系统时钟输出")
            )),
            PinDetail(15, "PB1/OC1A", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("OC1A", FunctionType.PWM, "定时器1 PWM输出A", "Arduino D9 PWM")
            )),
            PinDetail(16, "PB2/OC1B/SS", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("OC1B", FunctionType.PWM, "定时器1 PWM输出B", "Arduino D10 PWM"),
                PinFunction("SS", FunctionType.SPI, "SPI从机选择")
            )),
            PinDetail(17, "PB3/MOSI/OC2A", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("MOSI", FunctionType.SPI, "SPI主出从入", "Arduino D11 MOSI"),
                PinFunction("OC2A", FunctionType.PWM, "定时器2 PWM输出A")
            )),
            PinDetail(18, "PB4/MISO", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("MISO", FunctionType.SPI, "SPI主入从出", "Arduino D12 MISO")
            )),
            PinDetail(19, "PB5/SCK", PinType.GPIO, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("SCK", FunctionType.SPI, "SPI时钟", "Arduino D13 SCK")
            ), notes = "板载LED"),
            PinDetail(20, "AVCC", PinType.POWER, voltage = "5V", current = null, functions = listOf(
                PinFunction("AVCC", FunctionType.SPECIAL, "ADC电源")
            ), notes = "通过LC滤波连接VCC"),
            PinDetail(21, "AREF", PinType.SPECIAL, voltage = "5V", current = null, functions = listOf(
                PinFunction("AREF", FunctionType.ADC, "ADC参考电压")
            ), notes = "可外接基准电压"),
            PinDetail(22, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(
                PinFunction("GND", FunctionType.SPECIAL, "模拟地")
            ), notes = null),
            PinDetail(23, "PC0/ADC0", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC0", FunctionType.ADC, "ADC通道0", "Arduino A0")
            ), notes = null),
            PinDetail(24, "PC1/ADC1", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC1", FunctionType.ADC, "ADC通道1", "Arduino A1")
            ), notes = null),
            PinDetail(25, "PC2/ADC2", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC2", FunctionType.ADC, "ADC通道2", "Arduino A2")
            ), notes = null),
            PinDetail(26, "PC3/ADC3", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC3", FunctionType.ADC, "ADC通道3", "Arduino A3")
            ), notes = null),
            PinDetail(27, "PC4/ADC4/SDA", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC4", FunctionType.ADC, "ADC通道4", "Arduino A4"),
                PinFunction("SDA", FunctionType.I2C, "I2C数据线")
            ), notes = null),
            PinDetail(28, "PC5/ADC5/SCL", PinType.ANALOG, voltage = "5V", current = "40mA", functions = listOf(
                PinFunction("GPIO", FunctionType.GPIO, "数字IO"),
                PinFunction("ADC5", FunctionType.ADC, "ADC通道5", "Arduino A5"),
                PinFunction("SCL", FunctionType.I2C, "I2C时钟线")
            ), notes = null)
        ),
        peripherals = listOf(
            Peripheral("USART", 1, "串口", listOf("全双工", "支持同步")),
            Peripheral("SPI", 1, "SPI接口", listOf("主/从模式")),
            Peripheral("I2C/TWI", 1, "I2C接口", listOf("主/从模式", "400kHz")),
            Peripheral("ADC", 1, "10位ADC", listOf("8通道", "15kSPS")),
            Peripheral("Timer", 3, "定时器", listOf("2个8位", "1个16位")),
            Peripheral("PWM", 6, "PWM输出", listOf("6通道"))
        ),
        features = listOf("20MHz/5V运行", "32KB Flash", "1KB EEPROM", "掉电检测", "看门狗"),
        applications = listOf("Arduino开发", "传感器采集", "入门学习", "简单控制")
    )

    // ===== CH340G (USB转串口) =====
    val ch340g = ChipDetail(
        id = "ch340g",
        name = "CH340G",
        fullName = "CH340G USB转串口芯片",
        manufacturer = "WCH南京沁恒",
        family = "CH340",
        description = "低成本USB转UART桥接芯片，Arduino克隆板常用",
        specs = ChipSpecs(
            architecture = "专用USB-UART",
            coreType = "ASIC",
            maxFrequency = "12 MHz",
            flashSize = "-",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "3.3V/5V",
            operatingTemp = "-40C ~ +85C",
            `package` = "SOP-16",
            pinCount = 16
        ),
        pins = listOf(
            PinDetail(1, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(2, "TXD", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("TXD", FunctionType.UART, "串口发送", "连接MCU的RX")
            ), notes = null),
            PinDetail(3, "RXD", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("RXD", FunctionType.UART, "串口接收", "连接MCU的TX")
            ), notes = null),
            PinDetail(4, "V3", PinType.POWER, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("V3", FunctionType.SPECIAL, "3.3V电源/去耦")
            ), notes = "VCC=5V时接104电容"),
            PinDetail(5, "UD+", PinType.COMMUNICATION, voltage = null, current = null, functions = listOf(
                PinFunction("UD+", FunctionType.USB, "USB D+")
            ), notes = "直连USB接口D+"),
            PinDetail(6, "UD-", PinType.COMMUNICATION, voltage = null, current = null, functions = listOf(
                PinFunction("UD-", FunctionType.USB, "USB D-")
            ), notes = "直连USB接口D-"),
            PinDetail(7, "XI", PinType.OSCILLATOR, voltage = null, current = null, functions = listOf(
                PinFunction("XI", FunctionType.SPECIAL, "晶振输入")
            ), notes = "12MHz晶振"),
            PinDetail(8, "XO", PinType.OSCILLATOR, voltage = null, current = null, functions = listOf(
                PinFunction("XO", FunctionType.SPECIAL, "晶振输出")
            ), notes = null),
            PinDetail(9, "CTS", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("CTS", FunctionType.UART, "流控CTS")
            ), notes = null),
            PinDetail(10, "DSR", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("DSR", FunctionType.UART, "数据设置就绪")
            ), notes = null),
            PinDetail(11, "RI", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("RI", FunctionType.UART, "振铃指示")
            ), notes = null),
            PinDetail(12, "DCD", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("DCD", FunctionType.UART, "数据载波检测")
            ), notes = null),
            PinDetail(13, "DTR", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("DTR", FunctionType.UART, "数据终端就绪")
            ), notes = "Arduino复位控制"),
            PinDetail(14, "RTS", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("RTS", FunctionType.UART, "流控RTS")
            ), notes = null),
            PinDetail(15, "R232", PinType.SPECIAL, voltage = null, current = null, functions = listOf(
                PinFunction("R232", FunctionType.SPECIAL, "RS232使能")
            ), notes = "悬空或接VCC"),
            PinDetail(16, "VCC", PinType.POWER, voltage = "3.3V/5V", current = "30mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = null)
        ),
        peripherals = listOf(
            Peripheral("USB", 1, "USB 2.0 FS", listOf("12Mbps全速")),
            Peripheral("UART", 1, "异步串口", listOf("最高2Mbps", "硬件流控"))
        ),
        features = listOf("USB免驱(部分系统)", "支持3.3V和5V", "内置晶振选项", "低成本"),
        applications = listOf("Arduino下载器", "USB转TTL模块", "开发板调试")
    )

    // ===== nRF24L01 =====
    val nrf24l01 = ChipDetail(
        id = "nrf24l01",
        name = "nRF24L01+",
        fullName = "nRF24L01+ 2.4GHz无线收发模块",
        manufacturer = "Nordic",
        family = "nRF24",
        description = "2.4GHz ISM频段无线收发芯片，低功耗远距离通信首选",
        specs = ChipSpecs(
            architecture = "射频IC",
            coreType = "GFSK调制",
            maxFrequency = "16 MHz",
            flashSize = "-",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "1.9V - 3.6V",
            operatingTemp = "-40C ~ +85C",
            `package` = "QFN20/模组",
            pinCount = 8
        ),
        pins = listOf(
            PinDetail(1, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(2, "VCC", PinType.POWER, voltage = "1.9V-3.6V", current = "15mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = "严禁接5V"),
            PinDetail(3, "CE", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("CE", FunctionType.SPI, "芯片使能", "高电平激活TX/RX")
            ), notes = null),
            PinDetail(4, "CSN", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("CSN", FunctionType.SPI, "SPI片选", "低电平有效")
            ), notes = null),
            PinDetail(5, "SCK", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("SCK", FunctionType.SPI, "SPI时钟")
            ), notes = null),
            PinDetail(6, "MOSI", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("MOSI", FunctionType.SPI, "SPI数据输入")
            ), notes = null),
            PinDetail(7, "MISO", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("MISO", FunctionType.SPI, "SPI数据输出")
            ), notes = null),
            PinDetail(8, "IRQ", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("IRQ", FunctionType.INTERRUPT, "中断输出", "低电平有效")
            ), notes = null)
        ),
        peripherals = listOf(
            Peripheral("RF", 1, "2.4GHz射频", listOf("126个频道", "GFSK调制")),
            Peripheral("SPI", 1, "SPI从机", listOf("最高10MHz"))
        ),
        features = listOf("2.4GHz频段", "250kbps/1M/2Mbps", "126个频道", "自动重发", "CRC校验"),
        applications = listOf("遥控器", "无线传感器", "智能家居", "2.4G通信")
    )

    // ===== MPU6050 =====
    val mpu6050 = ChipDetail(
        id = "mpu6050",
        name = "MPU6050",
        fullName = "MPU6050 六轴惯性测量单元",
        manufacturer = "InvenSense/TDK",
        family = "MPU",
        description = "集成三轴陀螺仪和三轴加速度计的MEMS传感器，广泛用于姿态检测",
        specs = ChipSpecs(
            architecture = "MEMS传感器",
            coreType = "DMP处理器",
            maxFrequency = "8 MHz",
            flashSize = "-",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "2.375V - 3.46V",
            operatingTemp = "-40C ~ +85C",
            `package` = "QFN-24",
            pinCount = 24
        ),
        pins = listOf(
            PinDetail(1, "CLKIN", PinType.SPECIAL, voltage = null, current = null, functions = listOf(PinFunction("CLKIN", FunctionType.SPECIAL, "外部时钟输入")), notes = "通常接地"),
            PinDetail(6, "AUX_DA", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("AUX_SDA", FunctionType.I2C, "辅助I2C数据")
            ), notes = "连接外部磁力计"),
            PinDetail(7, "AUX_CL", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("AUX_SCL", FunctionType.I2C, "辅助I2C时钟")
            ), notes = null),
            PinDetail(8, "VLOGIC", PinType.POWER, voltage = "1.8V", current = null, functions = listOf(
                PinFunction("VLOGIC", FunctionType.SPECIAL, "IO电平参考")
            ), notes = "通常连接VDD"),
            PinDetail(9, "AD0", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("AD0", FunctionType.I2C, "I2C地址位", "低=0x68,高=0x69")
            ), notes = null),
            PinDetail(10, "REGOUT", PinType.POWER, voltage = null, current = null, functions = listOf(
                PinFunction("REGOUT", FunctionType.SPECIAL, "稳压器输出")
            ), notes = "接100nF电容"),
            PinDetail(11, "FSYNC", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("FSYNC", FunctionType.SPECIAL, "帧同步输入")
            ), notes = "通常接地"),
            PinDetail(12, "INT", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("INT", FunctionType.INTERRUPT, "中断输出", "数据就绪中断")
            ), notes = null),
            PinDetail(13, "VDD", PinType.POWER, voltage = "2.375V-3.46V", current = "5mA", functions = listOf(
                PinFunction("VDD", FunctionType.SPECIAL, "电源输入")
            ), notes = null),
            PinDetail(18, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(23, "SCL", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("SCL", FunctionType.I2C, "I2C时钟")
            ), notes = "需要上拉电阻"),
            PinDetail(24, "SDA", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("SDA", FunctionType.I2C, "I2C数据")
            ), notes = "需要上拉电阻")
        ),
        peripherals = listOf(
            Peripheral("Gyro", 1, "三轴陀螺仪", listOf("量程250-2000dps", "16位ADC")),
            Peripheral("Accel", 1, "三轴加速度计", listOf("量程2-16g", "16位ADC")),
            Peripheral("DMP", 1, "数字运动处理器", listOf("四元数输出", "姿态解算")),
            Peripheral("I2C", 2, "I2C接口", listOf("主接口+辅助接口", "400kHz"))
        ),
        features = listOf("六轴传感器", "内置DMP", "低功耗", "I2C接口", "数字输出"),
        applications = listOf("平衡车", "飞行器", "手势识别", "运动追踪")
    )

    // ===== SSD1306 =====
    val ssd1306 = ChipDetail(
        id = "ssd1306",
        name = "SSD1306",
        fullName = "SSD1306 OLED显示驱动",
        manufacturer = "Solomon Systech",
        family = "SSD",
        description = "0.96寸OLED显示屏驱动芯片，128x64分辨率，I2C/SPI接口",
        specs = ChipSpecs(
            architecture = "显示控制器",
            coreType = "CMOS OLED驱动",
            maxFrequency = "-",
            flashSize = "-",
            ramSize = "1 KB GDDRAM",
            eepromSize = null,
            voltageRange = "1.65V - 3.3V",
            operatingTemp = "-40C ~ +85C",
            `package` = "COG/模组",
            pinCount = 7
        ),
        pins = listOf(
            PinDetail(1, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(2, "VCC", PinType.POWER, voltage = "3.3V-5V", current = "20mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = "模组通常有稳压"),
            PinDetail(3, "SCL/D0", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("SCL", FunctionType.I2C, "I2C时钟"),
                PinFunction("D0", FunctionType.SPI, "SPI时钟")
            ), notes = null),
            PinDetail(4, "SDA/D1", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("SDA", FunctionType.I2C, "I2C数据"),
                PinFunction("D1", FunctionType.SPI, "SPI数据输入")
            ), notes = null),
            PinDetail(5, "RES", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("RES", FunctionType.SPECIAL, "复位引脚")
            ), notes = "低电平复位"),
            PinDetail(6, "DC", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("DC", FunctionType.SPECIAL, "数据/命令选择")
            ), notes = "仅SPI模式"),
            PinDetail(7, "CS", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("CS", FunctionType.SPI, "SPI片选")
            ), notes = "仅SPI模式，低电平有效")
        ),
        peripherals = listOf(
            Peripheral("I2C", 1, "I2C接口", listOf("地址0x3C/0x3D")),
            Peripheral("SPI", 1, "SPI接口", listOf("3/4线SPI"))
        ),
        features = listOf("128x64分辨率", "自发光OLED", "高对比度", "低功耗", "宽视角"),
        applications = listOf("小型显示", "仪表显示", "智能手环", "嵌入式GUI")
    )

    // ===== HC-05 蓝牙模块 =====
    val hc05 = ChipDetail(
        id = "hc05",
        name = "HC-05",
        fullName = "HC-05 经典蓝牙模块",
        manufacturer = "Generic",
        family = "HC-0x",
        description = "SPP协议经典蓝牙模块，支持主从模式，波特率可配置",
        specs = ChipSpecs(
            architecture = "CSR BC417",
            coreType = "蓝牙2.0+EDR",
            maxFrequency = "-",
            flashSize = "-",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "3.6V - 6V",
            operatingTemp = "-20C ~ +75C",
            `package` = "模组",
            pinCount = 6
        ),
        pins = listOf(
            PinDetail(1, "EN/KEY", PinType.SPECIAL, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("EN", FunctionType.SPECIAL, "使能/AT模式")
            ), notes = "高电平进入AT模式"),
            PinDetail(2, "VCC", PinType.POWER, voltage = "3.6V-6V", current = "50mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = null),
            PinDetail(3, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(4, "TXD", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("TXD", FunctionType.UART, "串口发送")
            ), notes = "连接MCU的RX"),
            PinDetail(5, "RXD", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("RXD", FunctionType.UART, "串口接收")
            ), notes = "连接MCU的TX，建议分压"),
            PinDetail(6, "STATE", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("STATE", FunctionType.SPECIAL, "连接状态")
            ), notes = "高电平=已连接")
        ),
        peripherals = listOf(
            Peripheral("Bluetooth", 1, "蓝牙2.0+EDR", listOf("SPP协议", "主从模式")),
            Peripheral("UART", 1, "串口", listOf("默认38400bps", "AT指令配置"))
        ),
        features = listOf("主从一体", "AT指令配置", "SPP透传", "10米距离"),
        applications = listOf("串口透传", "蓝牙遥控", "数据采集", "无线调试")
    )

    // ===== HC-06 蓝牙模块 =====
    val hc06 = ChipDetail(
        id = "hc06",
        name = "HC-06",
        fullName = "HC-06 经典蓝牙从机模块",
        manufacturer = "Generic",
        family = "HC-0x",
        description = "SPP协议经典蓝牙从机模块，仅支持从机模式，成本更低",
        specs = ChipSpecs(
            architecture = "CSR BC417",
            coreType = "蓝牙2.0+EDR",
            maxFrequency = "-",
            flashSize = "-",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "3.6V - 6V",
            operatingTemp = "-20C ~ +75C",
            `package` = "模组",
            pinCount = 4
        ),
        pins = listOf(
            PinDetail(1, "VCC", PinType.POWER, voltage = "3.6V-6V", current = "40mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = null),
            PinDetail(2, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(3, "TXD", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("TXD", FunctionType.UART, "串口发送")
            ), notes = "连接MCU的RX"),
            PinDetail(4, "RXD", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("RXD", FunctionType.UART, "串口接收")
            ), notes = "连接MCU的TX")
        ),
        peripherals = listOf(
            Peripheral("Bluetooth", 1, "蓝牙2.0+EDR", listOf("SPP协议", "仅从机")),
            Peripheral("UART", 1, "串口", listOf("默认9600bps", "AT指令配置"))
        ),
        features = listOf("仅从机模式", "AT指令配置", "SPP透传", "低成本"),
        applications = listOf("手机控制", "数据上传", "串口透传")
    )

    // ===== W25Q64 SPI Flash =====
    val w25q64 = ChipDetail(
        id = "w25q64",
        name = "W25Q64",
        fullName = "W25Q64 SPI Flash存储器",
        manufacturer = "Winbond",
        family = "W25Q",
        description = "64Mbit SPI Flash存储芯片，广泛用于MCU外扩存储",
        specs = ChipSpecs(
            architecture = "NOR Flash",
            coreType = "SPI接口",
            maxFrequency = "104 MHz",
            flashSize = "8 MB",
            ramSize = "-",
            eepromSize = null,
            voltageRange = "2.7V - 3.6V",
            operatingTemp = "-40C ~ +85C",
            `package` = "SOIC-8",
            pinCount = 8
        ),
        pins = listOf(
            PinDetail(1, "CS", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("CS", FunctionType.SPI, "片选")
            ), notes = "低电平有效"),
            PinDetail(2, "DO/IO1", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("DO", FunctionType.SPI, "数据输出"),
                PinFunction("IO1", FunctionType.SPI, "Quad IO1")
            ), notes = null),
            PinDetail(3, "WP/IO2", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("WP", FunctionType.SPECIAL, "写保护"),
                PinFunction("IO2", FunctionType.SPI, "Quad IO2")
            ), notes = "低电平写保护"),
            PinDetail(4, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(5, "DI/IO0", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("DI", FunctionType.SPI, "数据输入"),
                PinFunction("IO0", FunctionType.SPI, "Quad IO0")
            ), notes = null),
            PinDetail(6, "CLK", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("CLK", FunctionType.SPI, "SPI时钟")
            ), notes = null),
            PinDetail(7, "HOLD/IO3", PinType.COMMUNICATION, voltage = "3.3V", current = null, functions = listOf(
                PinFunction("HOLD", FunctionType.SPECIAL, "暂停传输"),
                PinFunction("IO3", FunctionType.SPI, "Quad IO3")
            ), notes = "低电平暂停"),
            PinDetail(8, "VCC", PinType.POWER, voltage = "2.7V-3.6V", current = "25mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = null)
        ),
        peripherals = listOf(
            Peripheral("SPI", 1, "SPI接口", listOf("标准/双线/四线", "最高104MHz"))
        ),
        features = listOf("8MB容量", "标准SPI", "Dual/Quad SPI", "4KB扇区擦除", "10万次擦写"),
        applications = listOf("程序存储", "数据记录", "字库存储", "固件升级")
    )

    // ===== AT24C02 EEPROM =====
    val at24c02 = ChipDetail(
        id = "at24c02",
        name = "AT24C02",
        fullName = "AT24C02 I2C EEPROM",
        manufacturer = "Microchip",
        family = "AT24C",
        description = "2Kbit I2C接口EEPROM，掉电数据保存，常用于参数存储",
        specs = ChipSpecs(
            architecture = "EEPROM",
            coreType = "I2C接口",
            maxFrequency = "1 MHz",
            flashSize = "-",
            ramSize = "-",
            eepromSize = "256 Bytes",
            voltageRange = "1.8V - 5.5V",
            operatingTemp = "-40C ~ +85C",
            `package` = "DIP-8/SOIC-8",
            pinCount = 8
        ),
        pins = listOf(
            PinDetail(1, "A0", PinType.SPECIAL, voltage = "VCC/GND", current = null, functions = listOf(
                PinFunction("A0", FunctionType.I2C, "地址位0")
            ), notes = "设备地址最低位"),
            PinDetail(2, "A1", PinType.SPECIAL, voltage = "VCC/GND", current = null, functions = listOf(
                PinFunction("A1", FunctionType.I2C, "地址位1")
            ), notes = null),
            PinDetail(3, "A2", PinType.SPECIAL, voltage = "VCC/GND", current = null, functions = listOf(
                PinFunction("A2", FunctionType.I2C, "地址位2")
            ), notes = null),
            PinDetail(4, "GND", PinType.GND, voltage = "0V", current = null, functions = listOf(PinFunction("GND", FunctionType.SPECIAL, "电源地")), notes = null),
            PinDetail(5, "SDA", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("SDA", FunctionType.I2C, "I2C数据")
            ), notes = "需要上拉电阻"),
            PinDetail(6, "SCL", PinType.COMMUNICATION, voltage = "3.3V/5V", current = null, functions = listOf(
                PinFunction("SCL", FunctionType.I2C, "I2C时钟")
            ), notes = "需要上拉电阻"),
            PinDetail(7, "WP", PinType.SPECIAL, voltage = "VCC/GND", current = null, functions = listOf(
                PinFunction("WP", FunctionType.SPECIAL, "写保护")
            ), notes = "高电平写保护"),
            PinDetail(8, "VCC", PinType.POWER, voltage = "1.8V-5.5V", current = "3mA", functions = listOf(
                PinFunction("VCC", FunctionType.SPECIAL, "电源输入")
            ), notes = null)
        ),
        peripherals = listOf(
            Peripheral("I2C", 1, "I2C接口", listOf("地址0x50-0x57", "最高1MHz"))
        ),
        features = listOf("256字节", "I2C接口", "百万次擦写", "数据保存100年", "8字节页写入"),
        applications = listOf("参数存储", "配置保存", "小数据记录", "ID存储")
    )

    // 所有芯片列表
    val allChips: List<ChipDetail> = listOf(
        stm32f103c8, stm32f407vg, esp32, esp8266,
        atmega328p, ch340g, nrf24l01,
        mpu6050, ssd1306, hc05, hc06,
        w25q64, at24c02
    )

    // 根据ID获取芯片
    fun getChipById(id: String): ChipDetail? = allChips.find { it.id == id }

    // 搜索芯片
    fun searchChips(query: String): List<ChipDetail> {
        // The query is lowercased once here, and each candidate field is lowercased inside the
        // filter, which makes the match case-insensitive in both directions. Kotlin's lowercase()
        // uses the root locale, so the result does not depend on the device language. An empty
        // query is a substring of every string, so it returns all thirteen chips. A query made
        // only of spaces is not trimmed and matches only fields that contain that many spaces. For
        // example, "ESP" becomes "esp" and matches the names "ESP32-WROOM-32" and "ESP8266-12F".
        val lowerQuery = query.lowercase()
        // Only name, family and manufacturer are searched. Id, fullName, description, pins,
        // peripherals, features and applications are never looked at. A query such as "蓝牙" appears
        // in several descriptions but returns an empty list, while "generic" matches the
        // manufacturer of hc05 and hc06. The three checks are joined with short-circuit ||, so a
        // chip that matches on more than one field is still added once. filter keeps allChips
        // order and returns a new list. For "stm", the result is stm32f103c8 followed by
        // stm32f407vg.
        return allChips.filter {
            it.name.lowercase().contains(lowerQuery) ||
            it.family.lowercase().contains(lowerQuery) ||
            it.manufacturer.lowercase().contains(lowerQuery)
        }
    }
}
