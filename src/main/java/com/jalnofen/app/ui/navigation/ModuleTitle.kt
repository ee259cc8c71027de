package com.jalnofen.app.ui.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/** The heading of a tab's screen: its [Screen] title in its colour. */
@Composable
fun ModuleTitle(screen: Screen, modifier: Modifier = Modifier) {
    Text(screen.title, modifier, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = screen.color)
}
