/*
 * Closes the drawer in the same way as closeDrawerFirst, and suspends until the animation ends.
 */
package com.example.presentation

import androidx.compose.material3.DrawerState

suspend fun closeDrawerSecond(drawerState: DrawerState) {
    drawerState.close()
}
