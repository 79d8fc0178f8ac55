/*
 * Closes the drawer and suspends until the close animation finishes or is cancelled.
 */
package com.example.presentation

import androidx.compose.material3.DrawerState

suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
