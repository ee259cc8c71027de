/*
 * Holds the state for a Bluetooth serial screen and passes user actions to an injected
 * BluetoothService. Incoming messages go into a capped history. Raw byte chunks go to a waveform
 * parser or, in terminal mode with image mode on, to an image parser, depending on the current
 * mode. Outgoing text and hex are recorded in the same history only after the service reports
 * success. Display options, quick commands, baud selection and image settings are StateFlows the
 * screen observes, while the service's and parsers' flows are passed through unchanged.
 */
package com.jalnofen.app.feature.bluetooth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BluetoothViewModel @Inject constructor(
    private val bluetoothService: BluetoothService
) : ViewModel() {
    /**
     * These flows are the service's own objects, so this class keeps no separate copy of
     * connection or device state.
     */
    val connectionState = bluetoothService.connectionState
    val pairedDevices = bluetoothService.pairedDevices
    val discoveredDevices = bluetoothService.discoveredDevices
    
    val receivedData = bluetoothService.receivedData
    
    private val _messageHistory = MutableStateFlow<List<SerialMessage>>(emptyList())
    val messageHistory: StateFlow<List<SerialMessage>> = _messageHistory.asStateFlow()
    
    /**
     * The defaults set only name and command; every other QuickCommand field takes its default,
     * and removeQuickCommand drops every entry whose id matches the one given.
     */
    private val _quickCommands = MutableStateFlow(
        listOf(
            QuickCommand(name = "AT", command = "AT"),
            QuickCommand(name = "AT+NAME", command = "AT+NAME"),
            QuickCommand(name = "AT+BAUD", command = "AT+BAUD"),
            QuickCommand(name = "AT+VERSION", command = "AT+VERSION")
        )
    )
    val quickCommands: StateFlow<List<QuickCommand>> = _quickCommands.asStateFlow()
    
    private val _showHex = MutableStateFlow(false)
    val showHex: StateFlow<Boolean> = _showHex.asStateFlow()
    
    private val _showTimestamp = MutableStateFlow(true)
    val showTimestamp: StateFlow<Boolean> = _showTimestamp.asStateFlow()
    
    private val _selectedBaudRate = MutableStateFlow(BaudRate.BAUD_9600)
    val selectedBaudRate: StateFlow<BaudRate> = _selectedBaudRate.asStateFlow()
    
    // Mode: TERMINAL, WAVEFORM or CONTROLLER
    private val _currentMode = MutableStateFlow(BluetoothMode.TERMINAL)
    val currentMode: StateFlow<BluetoothMode> = _currentMode.asStateFlow()
    
    // Waveform parser
    private val waveformParser = BluetoothWaveformParser()
    val waveformData = waveformParser.waveformData
    val waveformChannels = waveformParser.channels
    val waveformYRange = waveformParser.yRange
    val waveformStatistics = waveformParser.statistics
    /**
     * Pausing stops feeding the waveform parser in both WAVEFORM and CONTROLLER modes; chunks that
     * arrive while paused are not buffered, so they never reach the plot.
     */
    private val _waveformPaused = MutableStateFlow(false)
    val waveformPaused: StateFlow<Boolean> = _waveformPaused.asStateFlow()
    
    // Image mode
    private val _imageMode = MutableStateFlow(false)
    val imageMode: StateFlow<Boolean> = _imageMode.asStateFlow()
    private val imageParser = BluetoothImageParser()
    val currentImage = imageParser.currentImage
    val imageFrameCount = imageParser.frameCount
    val lastFrameSize = imageParser.lastFrameSize
    /**
     * Changes must go through updateImageConfig so that this flow and the parser's settings stay
     * in step.
     */
    private val _imageConfig = MutableStateFlow(ImageFrameConfig())
    val imageConfig: StateFlow<ImageFrameConfig> = _imageConfig.asStateFlow()
    
    /**
     * Both collectors live as long as viewModelScope and are cancelled when the view model is
     * cleared.
     */
    init {
        viewModelScope.launch {
            receivedData.collect { message ->
                addMessage(message)
            }
        }
        
        // Route raw bytes to the waveform parser (WAVEFORM/CONTROLLER) or the image parser (TERMINAL with image mode on)
        viewModelScope.launch {
            bluetoothService.rawBytesReceived.collect { bytes ->
                when (_currentMode.value) {
                    BluetoothMode.WAVEFORM -> {
                        if (!_waveformPaused.value) {
                            waveformParser.processData(bytes)
                        }
                    }
                    BluetoothMode.TERMINAL -> {
                        if (_imageMode.value) {
                            imageParser.processData(bytes)
                        }
                    }
                    BluetoothMode.CONTROLLER -> {
                        if (!_waveformPaused.value) {
                            waveformParser.processData(bytes)
                        }
                    }
                }
            }
        }
    }
    
    fun getRequiredPermissions(): Array<String> = bluetoothService.getRequiredPermissions()
    
    fun hasBluetoothScanPermission(): Boolean = bluetoothService.hasBluetoothScanPermission()
    
    fun hasBluetoothPermission(): Boolean = bluetoothService.hasBluetoothConnectPermission()
    
    fun isBluetoothEnabled(): Boolean = bluetoothService.isBluetoothEnabled()
    
    fun refreshPairedDevices() {
        bluetoothService.loadPairedDevices()
    }
    
    fun startScan() = bluetoothService.startDiscovery()
    
    fun stopScan() = bluetoothService.stopDiscovery()
    
    /**
     * The connect call runs in a launched coroutine that is not awaited, so this returns at once
     * and its result is discarded here.
     */
    fun connect(deviceAddress: String, transportType: BluetoothTransportType = BluetoothTransportType.CLASSIC) {
        viewModelScope.launch {
            bluetoothService.connect(deviceAddress, transportType)
        }
    }
    
    fun disconnect() = bluetoothService.disconnect()
    
    fun sendText(text: String, appendNewline: Boolean = true) {
        viewModelScope.launch {
            val success = bluetoothService.sendString(text, appendNewline)
            if (success) {
                // The history copy is rebuilt here with UTF-8 encoding, so "hi" with a newline is
                // recorded as the four bytes 68 69 0D 0A. A failed send records nothing.
                val sentData = if (appendNewline) text.toByteArray() + "\r\n".toByteArray() 
                               else text.toByteArray()
                addMessage(SerialMessage(data = sentData, isOutgoing = true))
            }
        }
    }
    
    fun sendHex(hexString: String) {
        viewModelScope.launch {
            val success = bluetoothService.sendHex(hexString)
            if (success) {
                // Spaces and every "0x" are stripped, then each pair of digits becomes one byte.
                // For example, "0x41 42" becomes "4142", which gives the bytes 0x41 and 0x42. The
                // service sent the same parse, so it succeeds here.
                val bytes = parseHexBytes(hexString) ?: return@launch
                addMessage(SerialMessage(data = bytes, isOutgoing = true))
            }
        }
    }
    
    /**
     * Unlike sendText and sendHex, raw sends are not added to the message history.
     */
    fun sendBytes(data: ByteArray) {
        viewModelScope.launch {
            bluetoothService.send(data)
        }
    }
    
    fun executeQuickCommand(command: QuickCommand) {
        if (command.isHex) {
            sendHex(command.command)
        } else {
            sendText(command.command, command.appendNewline)
        }
    }
    
    /**
     * The new command takes the default appendNewline and id from QuickCommand.
     */
    fun addQuickCommand(name: String, command: String, isHex: Boolean = false) {
        _quickCommands.value = _quickCommands.value + QuickCommand(
            name = name,
            command = command,
            isHex = isHex
        )
    }
    
    fun removeQuickCommand(id: Long) {
        _quickCommands.value = _quickCommands.value.filter { it.id != id }
    }
    
    /**
     * A fresh list is built and assigned because StateFlow emits only when the new value is not
     * equal to the current one. Each call adds one message, so dropping the oldest keeps the size
     * at most 500. At 500 entries, an add makes 501 and the first is removed.
     */
    private fun addMessage(message: SerialMessage) {
        val currentList = _messageHistory.value.toMutableList()
        currentList.add(message)
        
        // Keep only last 500 messages
        if (currentList.size > 500) {
            currentList.removeAt(0)
        }
        
        _messageHistory.value = currentList
    }
    
    fun clearHistory() {
        _messageHistory.value = emptyList()
    }
    
    fun toggleHexDisplay() {
        _showHex.value = !_showHex.value
    }
    
    fun toggleTimestamp() {
        _showTimestamp.value = !_showTimestamp.value
    }
    
    fun setBaudRate(baudRate: BaudRate) {
        _selectedBaudRate.value = baudRate
    }
    
    /**
     * The when covers every BaudRate constant, so adding a constant needs a branch here. The code
     * is sent with no newline; for example, BAUD_115200 sends "AT+BAUD8". Only the stored
     * selection is used, and the caller must call setBaudRate first.
     */
    fun sendBaudRateCommand() {
        val baudValue = when (_selectedBaudRate.value) {
            BaudRate.BAUD_9600 -> "4"
            BaudRate.BAUD_19200 -> "5"
            BaudRate.BAUD_38400 -> "6"
            BaudRate.BAUD_57600 -> "7"
            BaudRate.BAUD_115200 -> "8"
            BaudRate.BAUD_230400 -> "9"
            BaudRate.BAUD_460800 -> "A"
            BaudRate.BAUD_921600 -> "B"
        }
        sendText("AT+BAUD$baudValue", appendNewline = false)
    }
    
    fun setMode(mode: BluetoothMode) {
        _currentMode.value = mode
    }
    
    fun toggleWaveformPause() {
        _waveformPaused.value = !_waveformPaused.value
    }
    
    fun clearWaveform() {
        waveformParser.clear()
    }
    
    /**
     * Shrinks the range by 20% around its center, with a floor of 20. For example, (0, 100) has
     * center 50 and height 100, so the new height is 80 and the range becomes (10, 90). Integer
     * division can lose one unit on odd heights.
     */
    fun zoomInWaveform() {
        val currentRange = waveformYRange.value
        val center = (currentRange.first + currentRange.second) / 2
        val currentHeight = currentRange.second - currentRange.first
        val newHeight = (currentHeight * 0.8).toInt().coerceAtLeast(20)
        waveformParser.setYRange(center - newHeight / 2, center + newHeight / 2)
    }
    
    /**
     * Grows the height by 25% around the center. For example, (0, 100) becomes height 125; half of
     * that is 62 after integer division, which gives (-12, 112).
     */
    fun zoomOutWaveform() {
        val currentRange = waveformYRange.value
        val center = (currentRange.first + currentRange.second) / 2
        val currentHeight = currentRange.second - currentRange.first
        val newHeight = (currentHeight * 1.25).toInt()
        waveformParser.setYRange(center - newHeight / 2, center + newHeight / 2)
    }
    
    /**
     * Only turning the mode off resets the parser, which throws away any partly collected frame.
     * Turning it on keeps whatever state the parser already had.
     */
    fun toggleImageMode() {
        _imageMode.value = !_imageMode.value
        if (!_imageMode.value) {
            imageParser.reset()
        }
    }
    
    /**
     * Behaves like toggleImageMode, but the state is set directly. Passing false resets the parser
     * even if image mode was already off.
     */
    fun setImageMode(enabled: Boolean) {
        _imageMode.value = enabled
        if (!enabled) {
            imageParser.reset()
        }
    }
    
    fun updateImageConfig(config: ImageFrameConfig) {
        _imageConfig.value = config
        imageParser.updateConfig(config)
    }
    
    /**
     * Each setter copies the current config, changes one field and goes through updateImageConfig,
     * so the parser always gets the whole config.
     */
    fun setPixelFormat(format: PixelFormat) {
        val currentConfig = _imageConfig.value
        updateImageConfig(currentConfig.copy(pixelFormat = format))
    }
    
    fun setFrameHeader(header: ByteArray) {
        val currentConfig = _imageConfig.value
        updateImageConfig(currentConfig.copy(frameHeader = header))
    }
    
    fun setFrameFooter(footer: ByteArray) {
        val currentConfig = _imageConfig.value
        updateImageConfig(currentConfig.copy(frameFooter = footer))
    }
    
    fun resetImageParser() {
        imageParser.reset()
    }
    
    /**
     * Runs the service's cleanup when the view model is destroyed, after viewModelScope has been
     * cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        bluetoothService.cleanup()
    }
}
