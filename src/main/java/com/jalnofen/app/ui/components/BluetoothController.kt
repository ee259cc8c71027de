/*
 * Renders a two-stick gamepad panel and turns stick movement into outgoing controller data.
 * BluetoothController holds the stick positions and three flags: enable, protocol and info card.
 * Each Joystick tracks its own knob offset in pixels, maps it to -100..100 per axis, and hands it
 * back through onPositionChanged. A LaunchedEffect keyed on both positions then builds a
 * ControllerPacket, passes it to onPacketGenerated, and sends its text or HEX byte form through
 * onSendData, but only while both the caller's enabled flag and the user's switch are on.
 * ProtocolInfoCard only displays a description of the chosen format.
 */
package com.jalnofen.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gamepad
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.darkOverlay
import com.jalnofen.app.ui.theme.darkSurface
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.neonGreen
import com.jalnofen.app.ui.theme.neonMagenta
import com.jalnofen.app.ui.theme.neonOrange
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Host composable: both sticks write into state held here, and the effect below reacts to those
 * writes. The caller's enabled flag is combined with the local switch, and neither flag alone lets
 * the sticks move or data go out.
 */
@Composable
fun BluetoothController(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onPacketGenerated: (ControllerPacket) -> Unit = {},
    onSendData: (ByteArray) -> Unit = {}
) {
    // Last reported stick values, each axis in -100..100 with right and up positive. They start at
    // JoystickPosition() and go to (0, 0) whenever a drag on that stick ends or is cancelled.
    var leftJoystick by remember { mutableStateOf(JoystickPosition()) }
    var rightJoystick by remember { mutableStateOf(JoystickPosition()) }
    // Starts false, so after first composition the sticks ignore touches and nothing is sent until
    // the user flips the switch.
    var isControlEnabled by remember { mutableStateOf(false) }
    // False selects packet.toTextBytes() and true selects packet.toHexTextBytes(). It also decides
    // which description ProtocolInfoCard shows.
    var useHexProtocol by remember { mutableStateOf(false) }
    // Toggled by the info button; it only controls whether ProtocolInfoCard is composed.
    var showProtocolInfo by remember { mutableStateOf(false) }
    
    // 生成数据包并发送
    LaunchedEffect(leftJoystick, rightJoystick) {
        // The effect restarts only when a position key changes, so flipping the switch, the
        // protocol chip or the caller's enabled flag sends nothing by itself; those flags are read
        // the next time a stick moves. Each run sends at most one packet. For example, releasing a
        // stick held at (40, 0) changes it to (0, 0), so one centred packet goes out if sending is
        // still enabled.
        if (isControlEnabled && enabled) {
            val packet = ControllerPacket(leftJoystick, rightJoystick)
            onPacketGenerated(packet)
            // 根据协议选择发送格式
            val dataBytes = if (useHexProtocol) {
                packet.toHexTextBytes()
            } else {
                packet.toTextBytes()
            }
            // onSendData gets the bytes in whichever format useHexProtocol held when this run of
            // the effect read it.
            onSendData(dataBytes)
        }
    }
    
    // From top to bottom: the title and switch row, the protocol chips, a hint while disabled, the
    // optional protocol card, a live readout, then the two sticks.
    Column(modifier = modifier) {
        // 标题行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Gamepad,
                    contentDescription = "遥控器",
                    tint = neonOrange
                )
                Text(
                    text = "蓝牙遥控器",
                    color = neonOrange,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 使能开关
                Text(
                    text = if (isControlEnabled) "已使能" else "未使能",
                    color = if (isControlEnabled) neonGreen else textMuted,
                    style = MaterialTheme.typography.labelSmall
                )
                // Only flips the flag. The first packet after enabling comes from the next stick
                // movement. Turning the switch off makes both sticks stop installing their drag
                // handlers.
                Switch(
                    checked = isControlEnabled,
                    onCheckedChange = { isControlEnabled = it },
                    modifier = Modifier.height(24.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = neonGreen,
                        checkedTrackColor = neonGreen.copy(alpha = 0.3f),
                        uncheckedThumbColor = textMuted,
                        uncheckedTrackColor = textMuted.copy(alpha = 0.3f)
                    )
                )
                // 协议说明按钮
                IconButton(
                    onClick = { showProtocolInfo = !showProtocolInfo },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "协议说明",
                        tint = textMuted,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // 协议选择开关
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "协议:",
                color = textMuted,
                style = MaterialTheme.typography.labelSmall
            )
            // Both chips write the same boolean, so exactly one of them appears selected at a
            // time.
            FilterChip(
                selected = !useHexProtocol,
                onClick = { useHexProtocol = false },
                label = { Text("文本") },
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = darkSurface,
                    labelColor = textMuted,
                    selectedContainerColor = neonCyan.copy(alpha = 0.2f),
                    selectedLabelColor = neonCyan
                )
            )
            FilterChip(
                selected = useHexProtocol,
                onClick = { useHexProtocol = true },
                label = { Text("HEX") },
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = darkSurface,
                    labelColor = textMuted,
                    selectedContainerColor = neonCyan.copy(alpha = 0.2f),
                    selectedLabelColor = neonCyan
                )
            )
        }
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // 使用说明
        if (!isControlEnabled) {
            // Shown only while the local switch is off, as a reminder that the sticks are inert
            // until it is on.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = neonOrange.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "请先开启使能开关，然后移动摇杆发送数据",
                    color = neonOrange,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        
        // 协议说明卡片
        if (showProtocolInfo) {
            // Passing the current flag makes the open card follow chip changes immediately.
            ProtocolInfoCard(useHexProtocol = useHexProtocol)
            Spacer(modifier = Modifier.height(8.dp))
        }
        
        // 数据显示
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = darkOverlay,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column {
                Text(
                    text = "左摇杆",
                    color = neonCyan,
                    style = MaterialTheme.typography.labelSmall
                )
                // Shows the stored integers, so a released stick reads X:0 Y:0.
                Text(
                    text = "X:${leftJoystick.x} Y:${leftJoystick.y}",
                    color = textPrimary,
                    fontFamily = monoFontFamily,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Column {
                Text(
                    text = "右摇杆",
                    color = neonMagenta,
                    style = MaterialTheme.typography.labelSmall
                )
                Text(
                    text = "X:${rightJoystick.x} Y:${rightJoystick.y}",
                    color = textPrimary,
                    fontFamily = monoFontFamily,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Column {
                Text(
                    text = "状态",
                    color = textMuted,
                    style = MaterialTheme.typography.labelSmall
                )
                // Reflects only the local switch, so it can read 发送中 while the caller's enabled is
                // false and the effect sends nothing.
                Text(
                    text = if (isControlEnabled) "发送中" else "待机",
                    color = if (isControlEnabled) neonGreen else textMuted,
                    fontFamily = monoFontFamily,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        
        // In the row below, each stick gets enabled && isControlEnabled and writes its own state
        // variable, and that write is what restarts the sending effect.
        Spacer(modifier = Modifier.height(16.dp))
        
        // 两个摇杆 - 固定大小
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // 左摇杆
            Joystick(
                position = leftJoystick,
                onPositionChanged = { leftJoystick = it },
                color = neonCyan,
                label = "左",
                enabled = enabled && isControlEnabled  // 需要使能
            )
            
            // 右摇杆
            Joystick(
                position = rightJoystick,
                onPositionChanged = { rightJoystick = it },
                color = neonMagenta,
                label = "右",
                enabled = enabled && isControlEnabled  // 需要使能
            )
        }
        
    }
}

/**
 * Draws one circular stick and reports its knob position. The knob offset lives in local pixel
 * state and only leaves through onPositionChanged, as rounded JoystickPosition values.
 */
@Composable
private fun Joystick(
    position: JoystickPosition,
    onPositionChanged: (JoystickPosition) -> Unit,
    color: Color,
    label: String,
    enabled: Boolean = true,
    joystickSize: Int = 140
) {
    val density = LocalDensity.current
    // With the default joystickSize of 140 at density 2.0, sizePx is 280, radius is 140 and
    // knobRadius is 56. That leaves maxDistance at 84 px, so the knob centre can travel 84 px from
    // the middle while its edge (84 + 56 = 140) stays on the ring.
    val sizePx = with(density) { joystickSize.dp.toPx() }
    val radius = sizePx / 2
    val knobRadius = sizePx / 5
    // updateAndReport scales any offset longer than maxDistance back onto that circle while
    // keeping its direction. With maxDistance 84, a touch at (84, 84) has length about 118.8 and
    // becomes about (59.4, 59.4). That normalizes to X 71 and Y -71, because screen Y grows
    // downward and is negated. A zero-length offset skips the division, since 0 is not greater
    // than maxDistance.
    val maxDistance = radius - knobRadius
    
    // 相对于中心的位置
    var offsetX by remember { mutableStateOf(0f) }
    // Knob offset in pixels from the box centre. resetJoystick zeroes both and reports (0, 0).
    // updateAndReport clamps them, writes the clamped values back, and reports the rounded result,
    // so the drawn knob matches what was last reported.
    var offsetY by remember { mutableStateOf(0f) }
    
    // 重置摇杆位置的函数（松手时调用）
    val resetJoystick = {
        offsetX = 0f
        offsetY = 0f
        onPositionChanged(JoystickPosition(0, 0))
    }
    
    // 更新并回报位置的函数
    val updateAndReport = {
        // 计算距离并限制
        val distance = sqrt(offsetX * offsetX + offsetY * offsetY)
        val clampedX = if (distance > maxDistance) offsetX * maxDistance / distance else offsetX
        val clampedY = if (distance > maxDistance) offsetY * maxDistance / distance else offsetY
        
        offsetX = clampedX
        offsetY = clampedY
        
        // 转换为-100到100的范围，Y轴向上为正
        val normalizedX = (offsetX / maxDistance * 100f).roundToInt()
        val normalizedY = (-offsetY / maxDistance * 100f).roundToInt()
        
        onPositionChanged(JoystickPosition(normalizedX, normalizedY))
    }
    
    // The label sits above a square box whose contentAlignment centres the knob, so the knob's
    // offset lambda can use offsetX and offsetY directly; reading them inside offset { } moves the
    // knob during placement. The knob diameter, knobRadius * 2 px, is turned into dp by dividing
    // by density, e.g. 112 px at density 2.0 gives 56 dp.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold
        )
        
        Spacer(modifier = Modifier.height(4.dp))
        
        // 摇杆容器 - 使用正方形Box
        Box(
            modifier = Modifier
                .size(joystickSize.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            color.copy(alpha = 0.1f),
                            Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
                .border(
                    width = 2.dp,
                    color = color.copy(alpha = 0.5f),
                    shape = CircleShape
                )
                .pointerInput(enabled) {
                    // pointerInput restarts when enabled changes. While it is false no detector
                    // runs, so touches are ignored and the knob stays wherever its state last put
                    // it.
                    if (enabled) {
                        // onDragStart jumps the knob to the touch point, first coercing each axis
                        // into ±maxDistance and then letting updateAndReport clamp radially.
                        // onDrag uses the pointer's absolute position rather than the drag delta,
                        // so the knob follows the finger. Here size is the pointer area's IntSize,
                        // so the centre comes from integer division, e.g. a width of 281 gives
                        // 140.
                        detectDragGestures(
                            onDragStart = { offset ->
                                // 按下时立即跳到触摸位置
                                val centerX = size.width / 2
                                val centerY = size.height / 2
                                
                                // 每个轴先限制在最大范围内
                                offsetX = (offset.x - centerX).coerceIn(-maxDistance, maxDistance)
                                offsetY = (offset.y - centerY).coerceIn(-maxDistance, maxDistance)
                                updateAndReport()
                            },
                            onDragEnd = {
                                resetJoystick()  // 松手时回中并清零
                            },
                            onDragCancel = {
                                resetJoystick()  // 取消时也回中并清零
                            },
                            onDrag = { change, _ ->
                                // 更新相对位置
                                val centerX = size.width / 2
                                val centerY = size.height / 2
                                offsetX = change.position.x - centerX
                                offsetY = change.position.y - centerY
                                updateAndReport()
                            }
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // 十字线
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Crosshair through the box centre at 30% alpha, drawn behind the knob.
                val lineColor = color.copy(alpha = 0.3f)
                // The DrawScope size here is a float Size, so these halves are not rounded the way
                // the pointer-input centre is.
                val canvasCenterX = size.width / 2
                val canvasCenterY = size.height / 2
                
                // 横线
                drawLine(
                    color = lineColor,
                    start = Offset(0f, canvasCenterY),
                    end = Offset(size.width, canvasCenterY),
                    strokeWidth = 1f
                )
                // 竖线
                drawLine(
                    color = lineColor,
                    start = Offset(canvasCenterX, 0f),
                    end = Offset(canvasCenterX, size.height),
                    strokeWidth = 1f
                )
            }
            
            // 摇杆手柄
            Box(
                modifier = Modifier
                    .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
                    .size((knobRadius * 2 / density.density).dp)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                color,
                                color.copy(alpha = 0.5f)
                            )
                        ),
                        shape = CircleShape
                    )
                    .border(
                        width = 2.dp,
                        color = Color.White.copy(alpha = 0.5f),
                        shape = CircleShape
                    )
            )
        }
    }
}

/**
 * 协议说明卡片
 */
@Composable
private fun ProtocolInfoCard(useHexProtocol: Boolean) {
    // Descriptive text for the selected format only; the bytes actually sent come from
    // ControllerPacket, not from anything in this card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(darkSurface, RoundedCornerShape(8.dp))
            .border(1.dp, neonOrange.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        if (useHexProtocol) {
            // HEX协议说明
            Text(
                text = "HEX协议格式 (十六进制字符串)",
                color = neonOrange,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The doubled backslashes put the characters \r\n on screen as text, not a line break.
            Text(
                text = "格式: AA 55 LX LY RX RY BTN CHK 55 AA\\r\\n",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(4.dp))
            
            // The ranges read as single bytes: 00~64 is 0 to 100, and 9C~FF is 156 to 255, which
            // as two's complement is -100 to -1 (256 - 100 = 156).
            val hexDetails = listOf(
                "AA 55" to "帧头",
                "LX" to "左摇杆X: 00~64(正) 9C~FF(负)",
                "LY" to "左摇杆Y: 00~64(正) 9C~FF(负)", 
                "RX" to "右摇杆X: 00~64(正) 9C~FF(负)",
                "RY" to "右摇杆Y: 00~64(正) 9C~FF(负)",
                "BTN" to "按键状态: 00",
                "CHK" to "校验和: (LX+LY+RX+RY+BTN) & FF",
                "55 AA" to "帧尾"
            )
            
            // Each pair renders as a fixed 56 dp code column beside its description, which keeps
            // the rows aligned.
            hexDetails.forEach { (hex, desc) ->
                Row {
                    Text(
                        text = hex,
                        modifier = Modifier.width(56.dp),
                        color = neonCyan,
                        fontFamily = monoFontFamily,
                        style = MaterialTheme.typography.labelSmall
                    )
                    Text(
                        text = desc,
                        color = textPrimary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            // In this example, 32 is 50, 1E is 30, EC is 236, which is -20 as a signed byte since
            // 256 - 20 = 236, and 0A is 10, matching the caption below.
            Text(
                text = "示例: AA 55 32 1E EC 0A 00 50 55 AA",
                color = neonGreen,
                fontFamily = monoFontFamily,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = "(左摇杆X=50,Y=30 右摇杆X=-20,Y=10)",
                color = textMuted,
                style = MaterialTheme.typography.labelSmall
            )
        } else {
            // 文本协议说明
            Text(
                text = "文本协议格式",
                color = neonOrange,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Shown with a literal \r\n as in the HEX card, while the example underneath leaves it
            // off.
            Text(
                text = "格式: LX,LY,RX,RY\\r\\n",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The signs match Joystick's normalization, where right and up are positive.
            Text(
                text = "• LX: 左摇杆X (-100~100, 左负右正)",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = "• LY: 左摇杆Y (-100~100, 下负上正)",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = "• RX: 右摇杆X (-100~100)",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = "• RY: 右摇杆Y (-100~100)",
                color = textPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "示例: 50,30,-20,10",
                color = neonGreen,
                fontFamily = monoFontFamily,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = "(左摇杆X=50,Y=30 右摇杆X=-20,Y=10)",
                color = textMuted,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
