/*
 * Chooses one of eight Material 3 color schemes and wraps the given content in MaterialTheme with
 * it. There are four numbered palettes, each with a light and a dark variant. MyApplicationTheme
 * reads the palette number from ThemeConfig.currentTheme and takes the darkTheme flag, which
 * defaults to the system dark setting. It then hands the chosen scheme, along with Typography, to
 * MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each scheme sets only primary, secondary, tertiary, their on-colors, background, surface and
 * outlineVariant. Every other role keeps the default from lightColorScheme or darkColorScheme, so
 * unlisted roles differ between a palette's light and dark variants.
 */
private val Theme1Light = lightColorScheme(
    primary = SleekBlue,
    onPrimary = Color.White,
    secondary = SleekSlate,
    onSecondary = Color.White,
    tertiary = SleekEmerald,
    onTertiary = Color.White,
    background = SleekBackground,
    onBackground = SleekTextPrimary,
    surface = SleekSurface,
    onSurface = SleekTextPrimary,
    outlineVariant = SleekBorder
)

private val Theme1Dark = darkColorScheme(
    primary = Color(0xFF3B82F6),
    onPrimary = Color.White,
    secondary = Color(0xFF64748B),
    onSecondary = Color.White,
    tertiary = SleekEmerald,
    onTertiary = Color.White,
    background = SleekDarkBg,
    onBackground = Color.White,
    surface = SleekDarkSurface,
    onSurface = Color.White,
    outlineVariant = SleekDarkBorder
)

private val Theme2Light = lightColorScheme(
    primary = Color(0xFF334155),
    onPrimary = Color.White,
    secondary = Color(0xFF64748B),
    onSecondary = Color.White,
    tertiary = Color(0xFF0EA5E9),
    onTertiary = Color.White,
    background = Color(0xFFF8FAFC),
    onBackground = Color(0xFF0F172A),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF0F172A),
    outlineVariant = Color(0xFFE2E8F0)
)

/**
 * Unlike Theme1, this scheme sets onPrimary and onTertiary to black, so text and icons drawn on
 * primary or tertiary containers come out dark here.
 */
private val Theme2Dark = darkColorScheme(
    primary = Color(0xFF94A3B8),
    onPrimary = Color.Black,
    secondary = Color(0xFF475569),
    onSecondary = Color.White,
    tertiary = Color(0xFF38BDF8),
    onTertiary = Color.Black,
    background = Color(0xFF0F172A),
    onBackground = Color.White,
    surface = Color(0xFF1E293B),
    onSurface = Color.White,
    outlineVariant = Color(0xFF334155)
)

private val Theme3Light = lightColorScheme(
    primary = Color(0xFF059669),
    onPrimary = Color.White,
    secondary = Color(0xFF065F46),
    onSecondary = Color.White,
    tertiary = Color(0xFFF59E0B),
    onTertiary = Color.White,
    background = Color(0xFFF0FDF4),
    onBackground = Color(0xFF064E3B),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF064E3B),
    outlineVariant = Color(0xFFD1FAE5)
)

private val Theme3Dark = darkColorScheme(
    primary = Color(0xFF34D399),
    onPrimary = Color.Black,
    secondary = Color(0xFF059669),
    onSecondary = Color.White,
    tertiary = Color(0xFFFBBF24),
    onTertiary = Color.Black,
    background = Color(0xFF064E3B),
    onBackground = Color.White,
    surface = Color(0xFF0F533E),
    onSurface = Color.White,
    outlineVariant = Color(0xFF065F46)
)

private val Theme4Light = lightColorScheme(
    primary = Color(0xFFD97706),
    onPrimary = Color.White,
    secondary = Color(0xFFB45309),
    onSecondary = Color.White,
    tertiary = Color(0xFFE11D48),
    onTertiary = Color.White,
    background = Color(0xFFFFFBEB),
    onBackground = Color(0xFF78350F),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF78350F),
    outlineVariant = Color(0xFFFEF3C7)
)

private val Theme4Dark = darkColorScheme(
    primary = Color(0xFFF59E0B),
    onPrimary = Color.Black,
    secondary = Color(0xFFD97706),
    onSecondary = Color.White,
    tertiary = Color(0xFFF43F5E),
    onTertiary = Color.Black,
    background = Color(0xFF451A03),
    onBackground = Color.White,
    surface = Color(0xFF78350F),
    onSurface = Color.White,
    outlineVariant = Color(0xFFB45309)
)

/**
 * A caller that passes darkTheme explicitly overrides the system setting. For example, true always
 * selects a Dark scheme.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Accepted but not used when picking the color scheme
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // The same number selects both the light and the dark variant, so the cases in the two
    // when-blocks below must stay in step.
    val curTheme = ThemeConfig.currentTheme.value

    // Example: darkTheme true with curTheme 3 gives Theme3Dark. With curTheme 1, 0, 5 or any other
    // value outside 2 to 4, the else branch gives Theme1Dark.
    val colorScheme = if (darkTheme) {
        when (curTheme) {
            2 -> Theme2Dark
            3 -> Theme3Dark
            4 -> Theme4Dark
            else -> Theme1Dark
        }
    } else {
        // A new palette needs a case in this block and in the dark one. Otherwise it falls back to
        // Theme1 in the mode that lacks the case.
        when (curTheme) {
            2 -> Theme2Light
            3 -> Theme3Light
            4 -> Theme4Light
            else -> Theme1Light
        }
    }

    // No shapes are passed, so MaterialTheme keeps its default shapes.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
