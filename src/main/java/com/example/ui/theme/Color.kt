/*
 * Shared Compose color constants, given as ARGB longs whose leading FF alpha byte makes every
 * color fully opaque; a light palette, a dark palette and accent colors sit side by side for the
 * theme code to choose from.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// Custom Sleek Accent Colors
val SleekBlue = Color(0xFF2563EB)
val SleekSlate = Color(0xFF475569)
val SleekEmerald = Color(0xFF10B981)

// Backgrounds & Borders for Light/Dark
val SleekBackground = Color(0xFFF3F4F6)
val SleekSurface = Color(0xFFFFFFFF)
val SleekTextPrimary = Color(0xFF0F172A)
val SleekTextSecondary = Color(0xFF64748B)
val SleekBorder = Color(0xFFE2E8F0)

/**
 * SleekDarkBg uses the same value as SleekTextPrimary, so the light theme's text color is the dark
 * theme's background.
 */
val SleekDarkBg = Color(0xFF0F172A)
val SleekDarkSurface = Color(0xFF1E293B)
val SleekDarkBorder = Color(0xFF334155)
