package com.jalnofen.app.ui.components

// ==================== COMPOSANTS COMMUNS ====================

/**
 * Représente une coordonnée de tap
 */
data class TapCoordinate(
    val pointIndex: Int,
    val channelValues: List<Pair<String, Int>> // Nom du canal et valeur
)
