/*
 * Gives repositories a single way to run an API call and turn its response envelope, or any thrown
 * error, into a Resource.
 */
package com.example.core.common

import com.example.core.network.ApiResponse
import com.example.core.network.Resource
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

abstract class BaseRepository {

    /**
     * Runs the call on the IO dispatcher. A response with status true becomes Success with its
     * data, status false becomes Error with the server's message, and thrown exceptions become
     * Error carrying the exception.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> ApiResponse<T>): Resource<T> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiCall()
                if (response.status) {
                    if (response.data != null) {
                        Resource.Success(response.data)
                    } else {
                        // A successful response without data is wrapped as Unit.
                        @Suppress("UNCHECKED_CAST")
                        Resource.Success(Unit as T)
                    }
                } else {
                    Resource.Error(response.message)
                }
            } catch (e: HttpException) {
                Resource.Error(e.message() ?: "An unexpected HTTP error occurred", exception = e)
            } catch (e: IOException) {
                Resource.Error("No internet connection or server unreachable", exception = e)
            } catch (e: Exception) {
                // This catch-all covers anything else, such as a body that failed to parse, so it
                // must stay after the more specific catches.
                Resource.Error(e.localizedMessage ?: "Parsing or unexpected system error", exception = e)
            }
        }
    }
}
