/*
 * Drives MqttScreen end to end against a real mosquitto process on a free local port, using a view
 * model built through the generated factories over the application context. Before each test the
 * broker starts, the screen is composed and the "设置" tab is opened; after each test the process is
 * destroyed and awaited. The helpers find editable fields by their current text or by an ancestor
 * label and type into them. A separate Paho client publishes or subscribes from outside the app.
 * Tests learn the connection state only from labels such as "断开" and "连接", waiting with await
 * rather than fixed sleeps.
 */
package com.jalnofen.app.ui.screens.mqtt

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.jalnofen.app.feature.mqtt.MqttService_Factory
import com.jalnofen.app.feature.mqtt.MqttViewModel_Factory
import com.jalnofen.app.await
import com.jalnofen.app.button
import com.jalnofen.app.hostChain
import com.jalnofen.app.hostRule
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import javax.inject.Provider
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** MqttScreen over the view model the committed factories build, against Debian's mosquitto on 127.0.0.1. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h3000dp")
class MqttScreenTest {
    private val compose = hostRule()

    @get:Rule
    val chain = hostChain(compose)

    /**
     * Chosen once per test instance, so a broker restarted by startMosquitto listens at the same
     * address the app's automatic reconnect goes back to.
     */
    private val port = freePort()
    private val broker = "tcp://127.0.0.1:$port"
    private lateinit var mosquitto: Process

    @Before
    fun startBroker() {
        startMosquitto()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val viewModel = MqttViewModel_Factory.create(MqttService_Factory.create(Provider { context })).get()
        compose.setContent { MqttScreen(viewModel) }
        compose.onNodeWithText("设置").performClick()
    }

    private fun startMosquitto() {
        // The merged stdout and stderr go to a temp file, so the child never writes into a pipe
        // that nobody reads.
        mosquitto = ProcessBuilder("mosquitto", "-p", port.toString()).redirectErrorStream(true)
            .redirectOutput(File.createTempFile("mosquitto", ".log")).start()
        val deadline = System.currentTimeMillis() + 5000
        // Opening a TCP socket throws while nothing listens, so this polls every 50 ms until the
        // broker accepts. After 5 seconds it gives up through check.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "mosquitto did not start" }
            Thread.sleep(50)
        }
    }

    @After
    fun stopBroker() {
        // waitFor blocks until the process has exited. The reconnect test calls this mid-test and
        // again afterwards, on the restarted process.
        mosquitto.destroy()
        mosquitto.waitFor()
    }

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * Editable fields are excluded, so text the test typed into an input isn't counted as a
     * displayed message or chip.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring) and !hasSetTextAction()).fetchSemanticsNodes().size

    private fun connect(to: String = broker) {
        compose.onNode(hasSetTextAction() and hasText("tcp://", substring = true)).performTextReplacement(to)
        compose.button("连接").performClick()
    }

    private fun subscribe(topic: String) {
        // The topic input is the editable node under something labelled "订阅". Awaiting the topic
        // text waits until the subscription is listed.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasText("订阅"))).performTextReplacement(topic)
        compose.button("订阅").performClick()
        compose.await(topic)
    }

    /**
     * The nanoTime suffix gives every helper client its own id, so two of them never share one
     * client id on the broker.
     */
    private fun otherClient() = MqttClient(broker, "other-" + System.nanoTime(), MemoryPersistence()).apply { connect() }

    @Test
    fun connectsToTheTypedBrokerAndDisconnects() {
        connect()
        compose.await("断开")
        compose.button("断开").performClick()
        compose.await("连接")
        // A fresh free port has no listener, so this connection must fail.
        connect("tcp://127.0.0.1:" + freePort())
        compose.await("连接失败", substring = true)
    }

    @Test
    fun automaticReconnectShowsConnectedAgainWithoutTheLostSubscriptions() {
        connect()
        compose.await("断开")
        subscribe("t")
        stopBroker()
        compose.await("连接丢失", substring = true)
        startMosquitto()
        compose.await("断开")
        // After the broker restarts, the app shows it is connected again, but no unsubscribe
        // button for "t" is left.
        assertEquals(0, compose.onAllNodesWithContentDescription("取消订阅 t").fetchSemanticsNodes().size)
    }

    @Test
    fun connectingAfterAnErrorClosesTheOldClient() {
        connect()
        compose.await("断开")
        subscribe("t")
        // An invalid filter fails the subscription: Error, with the old client still connected.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasText("订阅"))).performTextReplacement("a/#/b")
        compose.button("订阅").performClick()
        compose.await("订阅异常", substring = true)
        // The client-id field is found by its "DeviceClient_" prefix. Renaming it makes the second
        // connection use a different id.
        compose.onNode(hasSetTextAction() and hasText("DeviceClient_", substring = true)).performTextReplacement("second")
        connect()
        compose.await("断开")
        subscribe("u")
        otherClient().apply { publish("t", MqttMessage("x".toByteArray())); publish("u", MqttMessage("y".toByteArray())); disconnect() }
        compose.await("y")
        // Only the first, replaced client subscribed to "t", so "x" must not appear once "y" on
        // the new subscription has.
        assertEquals(0, shown("x"))
    }

    @Test
    fun showsMessagesOfSubscribedTopicsUntilUnsubscribed() {
        connect()
        compose.await("断开")
        subscribe("sensors/a")
        subscribe("sensors/b")
        val other = otherClient()
        other.publish("sensors/a", MqttMessage("21.5".toByteArray()))
        other.publish("sensors/b", MqttMessage("on".toByteArray()))
        compose.await("21.5")
        compose.await("on")
        compose.onNodeWithContentDescription("取消订阅 sensors/a").performClick()
        // Publishing only after the button is gone ensures the next message is sent after the
        // unsubscribe has taken effect in the UI.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("取消订阅 sensors/a").fetchSemanticsNodes().isEmpty() }
        other.publish("sensors/a", MqttMessage("22.0".toByteArray()))
        other.publish("sensors/b", MqttMessage("off".toByteArray()))
        // "off" was published after "22.0", so waiting for it gives the earlier message time to
        // arrive before asserting that it is absent.
        compose.await("off")
        assertEquals(0, shown("22.0"))
        other.disconnect()
    }

    @Test
    fun publishesWithQosAndRetainedFlag() {
        connect()
        compose.await("断开")
        // By tree order, index 0 is the subscription QoS chip and index 1, used below, is the
        // publish QoS chip.
        compose.onAllNodesWithText("QoS 2")[0].performClick()
        subscribe("echo/x")
        compose.onNode(hasSetTextAction() and hasText("发布主题")).performTextReplacement("echo/x")
        compose.onNode(hasSetTextAction() and hasText("消息内容")).performTextReplacement("hello")
        compose.onAllNodesWithText("QoS 2")[1].performClick()
        compose.onNodeWithText("保留消息").performClick()
        compose.button("发布").performClick()
        compose.await("↑ 发送")
        compose.await("↓ 接收")
        // One sent and one received history entry.
        assertEquals(2, shown("hello"))
        // Both chips and both messages.
        assertEquals(4, shown("QoS 2", substring = true))

        val retained = mutableListOf<MqttMessage>()
        val other = otherClient()
        // A fresh subscriber receives the message the broker kept because of the retained flag,
        // with isRetained set.
        other.subscribe("echo/x") { _, message -> retained += message }
        val deadline = System.currentTimeMillis() + 5000
        // This polls for up to 5 seconds. single() then fails on zero or on more than one message.
        while (retained.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        other.disconnect()
        assertTrue(retained.single().isRetained)
        assertEquals("hello", String(retained.single().payload))
    }

    @Test
    fun clearsTheHistory() {
        connect()
        compose.await("断开")
        subscribe("t")
        otherClient().apply { publish("t", MqttMessage("x".toByteArray())); disconnect() }
        // The count in the heading tracks the history size: 1 after one publish, 0 after clearing.
        compose.await("消息记录 (1)")
        compose.onNodeWithText("清空").performClick()
        compose.await("消息记录 (0)")
        assertEquals(0, shown("↓ 接收"))
    }
}
