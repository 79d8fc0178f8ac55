/*
 * Load state: Loading, Success with data, or Error with a message and an optional cause.
 */
package com.example.core.network

sealed interface Resource<out T> {
    data object Loading : Resource<Nothing>
    data class Success<out T>(val data: T) : Resource<T>
    data class Error(val message: String, val exception: Throwable? = null) : Resource<Nothing>
}
