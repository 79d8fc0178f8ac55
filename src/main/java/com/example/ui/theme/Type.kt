/*
 * The app's Material 3 type scale. Every style keeps the Material default except bodyLarge, which
 * is spelled out so the body text size and line height are fixed in one place. MyApplicationTheme
 * hands this value to MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Typography = androidx.compose.material3.Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
)
