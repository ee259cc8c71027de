package com.jalnofen.app.ui.components

/**
 * 连接状态枚举
 */
enum class ConnectionStatus {
    CONNECTED,     // 已连接
    CONNECTING,    // 连接中
    DISCONNECTED,  // 已断开
    ERROR          // 连接错误
}
