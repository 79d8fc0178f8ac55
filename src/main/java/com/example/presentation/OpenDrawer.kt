/*
 * Opens the drawer and suspends the calling coroutine until the open animation completes.
 */
package com.example.presentation

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
