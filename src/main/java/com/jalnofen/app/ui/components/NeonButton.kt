/*
 * Themed building blocks for the app's screens: two buttons and a single-line text field. They
 * share the small cyber shape, the mono font family and a neon cyan default. A caller usually
 * passes only text, a callback and perhaps a colour.
 */
package com.jalnofen.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalnofen.app.ui.theme.borderDefault
import com.jalnofen.app.ui.theme.cyberShapes
import com.jalnofen.app.ui.theme.monoFontFamily
import com.jalnofen.app.ui.theme.neonCyan
import com.jalnofen.app.ui.theme.textMuted
import com.jalnofen.app.ui.theme.textPrimary

/** Outlined button in [color]; greyed out while disabled. */
@Composable
fun NeonButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = neonCyan,
    enabled: Boolean = true
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = cyberShapes.small,
        border = BorderStroke(1.dp, if (enabled) color else textMuted),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = color.copy(alpha = 0.1f),
            contentColor = color,
            disabledContentColor = textMuted
        )
    ) {
        Text(text, fontFamily = monoFontFamily)
    }
}

/** Borderless button whose text takes [color]. */
@Composable
fun NeonTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = neonCyan
) {
    TextButton(onClick = onClick, modifier = modifier) {
        // The colour is set on the Text itself, so it takes the place of the button's own content
        // colour.
        Text(text, color = color, fontFamily = monoFontFamily)
    }
}

/** Single-line mono text field whose border lights up in [glowColor] while focused. */
@Composable
fun GlowingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String = "",
    glowColor: Color = neonCyan
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text(placeholder, color = textMuted, fontFamily = monoFontFamily) },
        textStyle = TextStyle(color = textPrimary, fontFamily = monoFontFamily),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = cyberShapes.small,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = glowColor,
            unfocusedBorderColor = borderDefault,
            cursorColor = glowColor
        )
    )
}
