/*
 * Categories an AsciiItem is tagged with through its non-null type field.
 */
package com.jalnofen.app.ui.screens.tools

internal enum class AsciiType { CONTROL, PRINTABLE, EXTENDED }
