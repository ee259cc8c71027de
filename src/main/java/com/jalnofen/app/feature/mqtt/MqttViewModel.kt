/*
 * Bridges an MQTT service to the UI. Connection state and subscribed topics pass straight through
 * from the service. This class keeps its own editable connection config and a growing log of
 * messages received from the service. Commands are forwarded to the service, and connect uses
 * whichever config is current when it is called.
 */
package com.jalnofen.app.feature.mqtt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class MqttViewModel @Inject constructor(
    private val mqttService: MqttService
) : ViewModel() {

    val connectionState: StateFlow<MqttConnectionState> = mqttService.connectionState
    val subscribedTopics: StateFlow<Set<String>> = mqttService.subscribedTopics

    /**
     * Grows by one entry per received message and is emptied only by clearMessages.
     */
    private val _messageHistory = MutableStateFlow<List<MqttMsg>>(emptyList())
    val messageHistory: StateFlow<List<MqttMsg>> = _messageHistory.asStateFlow()

    private val _config = MutableStateFlow(MqttConfig())
    val config: StateFlow<MqttConfig> = _config.asStateFlow()

    // Common broker list
    val commonBrokers = listOf(
        "tcp://broker.emqx.io:1883" to "EMQX Public",
        "tcp://test.mosquitto.org:1883" to "Mosquitto",
        "tcp://broker.hivemq.com:1883" to "HiveMQ"
    )

    init {
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it stops when the ViewModel is cleared. Each
            // message builds a new list, so observers see every addition.
            mqttService.receivedMessages.collect { msg ->
                _messageHistory.value = _messageHistory.value + msg
            }
        }
    }

    fun updateConfig(broker: String? = null, clientId: String? = null,
                     username: String? = null, password: String? = null) {
        _config.value = _config.value.copy(
            broker = broker ?: _config.value.broker,
            clientId = clientId ?: _config.value.clientId,
            username = username ?: _config.value.username,
            password = password ?: _config.value.password
        )
    }

    fun connect() {
        mqttService.connect(_config.value)
    }

    fun disconnect() {
        mqttService.disconnect()
    }

    fun subscribe(topic: String, qos: Int = 0) {
        mqttService.subscribe(topic, qos)
    }

    fun unsubscribe(topic: String) {
        mqttService.unsubscribe(topic)
    }

    fun publish(topic: String, payload: String, qos: Int = 0, retained: Boolean = false) {
        mqttService.publish(topic, payload, qos, retained)
    }

    fun clearMessages() {
        _messageHistory.value = emptyList()
    }

    override fun onCleared() {
        super.onCleared()
        // Hands teardown to the service once this ViewModel is cleared.
        mqttService.cleanup()
    }
}
