/*
 * Wraps a Paho asynchronous MQTT client behind coroutine flows: callers ask to connect, subscribe,
 * unsubscribe or publish, each step runs in an IO coroutine, and results come back as flow updates
 * rather than return values. Connection status lives in connectionState, confirmed subscriptions
 * in subscribedTopics, and both incoming messages and successfully published outgoing ones pass
 * through receivedMessages. Paho's callback object and per-call action listeners feed these flows
 * by launching into the shared scope. connect must come first, since subscribe, unsubscribe and
 * publish return at once unless the state is Connected.
 */
package com.jalnofen.app.feature.mqtt

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * MQTT 客户端服务
 */
@Singleton
class MqttService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Replaced on each connect and cleared by disconnect; isConnected reads it directly, so it can
     * disagree with connectionState.
     */
    private var mqttClient: MqttAsyncClient? = null
    /**
     * Read by connectionLost to decide whether the subscription set must be cleared.
     */
    private var currentConfig: MqttConfig? = null

    /**
     * With a SupervisorJob, one failing launched coroutine does not cancel the scope or the
     * others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Any failure replaces Connected with Error, after which the guards in subscribe and publish
     * reject calls until a connect or an automatic reconnect reports Connected again.
     */
    private val _connectionState = MutableStateFlow<MqttConnectionState>(MqttConnectionState.Disconnected)
    val connectionState: StateFlow<MqttConnectionState> = _connectionState.asStateFlow()

    private val _subscribedTopics = MutableStateFlow<Set<String>>(emptySet())
    val subscribedTopics: StateFlow<Set<String>> = _subscribedTopics.asStateFlow()

    // 使用 SharedFlow 来分发消息，每条消息都会被所有收集者接收
    private val _receivedMessages = MutableSharedFlow<MqttMsg>()
    /**
     * The flow has no replay or buffer, so a collector only sees messages emitted after it starts,
     * and emit suspends until every current collector has taken the message.
     */
    val receivedMessages: SharedFlow<MqttMsg> = _receivedMessages.asSharedFlow()

    /**
     * Registered on every new client in connect, so one callback object serves each client in
     * turn.
     */
    private val mqttCallback = object : MqttCallbackExtended {
        override fun connectionLost(cause: Throwable?) {
            scope.launch {
                // Error is set even when automatic reconnect is enabled; connectComplete later
                // moves the state back to Connected.
                _connectionState.value = MqttConnectionState.Error("连接丢失: ${cause?.message}")
                // A clean session's subscriptions end with its connection.
                if (currentConfig?.cleanSession == true) _subscribedTopics.value = emptySet()
            }
        }

        // Paho's automatic reconnect reports here; the first connect reports through its listener.
        override fun connectComplete(reconnect: Boolean, serverURI: String) {
            // Topics cleared by connectionLost for a clean session are not subscribed again here.
            if (reconnect) scope.launch { _connectionState.value = MqttConnectionState.Connected(serverURI) }
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            // Started on Paho's callback thread, so messages queue for collectors in arrival order.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                // The payload is decoded as UTF-8, so bytes that are not valid UTF-8 become
                // replacement characters.
                val mqttMsg = MqttMsg(
                    topic = topic,
                    payload = String(message.payload, Charsets.UTF_8),
                    qos = message.qos,
                    isOutgoing = false
                )
                // With no collectors this returns at once and the message is dropped.
                _receivedMessages.emit(mqttMsg)
            }
        }

        // Outgoing messages are reported by publish's own listener instead.
        override fun deliveryComplete(token: IMqttDeliveryToken?) {
        }
    }

    /**
     * 连接到 MQTT Broker
     */
    fun connect(config: MqttConfig = MqttConfig()) {
        // The old client, connected or left in Error by a lost connection or a failed subscribe or
        // publish, is closed in the same coroutine, before the new client takes its place.
        val oldClient = mqttClient

        currentConfig = config
        // Set synchronously, so a subscribe or publish made right after connect returns early
        // until the listener reports Connected.
        _connectionState.value = MqttConnectionState.Connecting

        scope.launch {
            try {
                // Paho's disconnect fails on a client that is not connected, hence the check;
                // close runs either way.
                oldClient?.run { if (isConnected) disconnect(); close() }
                _subscribedTopics.value = emptySet()
                // In-flight QoS 1 and 2 state is kept only in memory and is lost with the process.
                val persistence = MemoryPersistence()
                mqttClient = MqttAsyncClient(config.broker, config.clientId, persistence)
                mqttClient?.setCallback(mqttCallback)

                val options = MqttConnectOptions().apply {
                    isCleanSession = config.cleanSession
                    keepAliveInterval = config.keepAlive
                    isAutomaticReconnect = config.autoReconnect
                    // Paho counts this timeout in seconds.
                    connectionTimeout = 10

                    // Blank credentials are left unset rather than sent as empty strings.
                    if (config.username.isNotBlank()) {
                        userName = config.username
                    }
                    if (config.password.isNotBlank()) {
                        password = config.password.toCharArray()
                    }
                }

                mqttClient?.connect(options, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        scope.launch {
                            // Reports the configured broker string, while a reconnect reports
                            // Paho's serverURI.
                            _connectionState.value = MqttConnectionState.Connected(config.broker)
                        }
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        scope.launch {
                            _connectionState.value = MqttConnectionState.Error("连接失败: ${exception?.message}")
                        }
                    }
                })
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously, for example by the client constructor
                // on a malformed broker URI.
                _connectionState.value = MqttConnectionState.Error("连接异常: ${e.message}")
            }
        }
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        scope.launch {
            try {
                mqttClient?.disconnect()
                mqttClient?.close()
                mqttClient = null
                _subscribedTopics.value = emptySet()
                // After this the guards in subscribe, unsubscribe and publish return early.
                _connectionState.value = MqttConnectionState.Disconnected
            } catch (e: Exception) {
                // When disconnect or close throws, the client reference and the subscription set
                // stay as they were.
                _connectionState.value = MqttConnectionState.Error("断开失败: ${e.message}")
            }
        }
    }

    /**
     * 订阅主题
     */
    fun subscribe(topic: String, qos: Int = 0) {
        // The check is synchronous, so calls made while Connecting are dropped, not queued.
        if (_connectionState.value !is MqttConnectionState.Connected) return

        scope.launch {
            try {
                mqttClient?.subscribe(topic, qos, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        scope.launch {
                            // A new set is assigned so the StateFlow emits; subscribing twice to
                            // one topic leaves the set unchanged.
                            _subscribedTopics.value = _subscribedTopics.value + topic
                        }
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        scope.launch {
                            // A failed subscribe puts the whole connection into Error, which
                            // blocks later calls until the state returns to Connected.
                            _connectionState.value = MqttConnectionState.Error("订阅失败: ${exception?.message}")
                        }
                    }
                })
            } catch (e: Exception) {
                _connectionState.value = MqttConnectionState.Error("订阅异常: ${e.message}")
            }
        }
    }

    /**
     * 取消订阅
     */
    fun unsubscribe(topic: String) {
        if (_connectionState.value !is MqttConnectionState.Connected) return

        scope.launch {
            try {
                // On failure the topic stays in subscribedTopics.
                mqttClient?.unsubscribe(topic, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        scope.launch {
                            _subscribedTopics.value = _subscribedTopics.value - topic
                        }
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        // 忽略取消订阅失败
                    }
                })
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 发布消息
     */
    fun publish(topic: String, payload: String, qos: Int = 0, retained: Boolean = false) {
        if (_connectionState.value !is MqttConnectionState.Connected) return

        scope.launch {
            try {
                // Paho rejects a qos outside 0 to 2 with an exception, which the catch below turns
                // into Error.
                val message = MqttMessage(payload.toByteArray(Charsets.UTF_8)).apply {
                    this.qos = qos
                    this.isRetained = retained
                }

                mqttClient?.publish(topic, message, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        // The sent message goes into the same flow as incoming ones, marked
                        // isOutgoing, once Paho reports the publish complete.
                        scope.launch(start = CoroutineStart.UNDISPATCHED) {
                            val sentMsg = MqttMsg(
                                topic = topic,
                                payload = payload,
                                qos = qos,
                                isOutgoing = true
                            )
                            // 使用 emit 发布已发送消息
                            _receivedMessages.emit(sentMsg)
                        }
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        scope.launch {
                            _connectionState.value = MqttConnectionState.Error("发布失败: ${exception?.message}")
                        }
                    }
                })
            } catch (e: Exception) {
                _connectionState.value = MqttConnectionState.Error("发布异常: ${e.message}")
            }
        }
    }

    /**
     * 检查是否已连接
     */
    fun isConnected(): Boolean = mqttClient?.isConnected == true

    /**
     * 清理资源
     */
    fun cleanup() {
        // Only disconnects; the coroutine scope itself stays active.
        disconnect()
    }
}
