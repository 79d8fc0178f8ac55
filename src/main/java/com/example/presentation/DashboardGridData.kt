/*
 * Immutable record of a dashboard tile's title, preformatted value text, Compose icon and color.
 */
package com.example.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardGridData(
    val title: String,
    val value: String,
    val icon: ImageVector,
    val color: Color
)
