/*
 * Builds the Retrofit ApiService the app calls through, backed by one OkHttp client with body
 * logging, the AuthInterceptor for the given SessionManager and 30-second timeouts. Every service
 * uses the single Moshi instance, where ApiResponseAdapter.FACTORY is asked before the reflective
 * Kotlin factory, so ApiResponse types never reach reflection.
 */
package com.example.core.network

import com.example.core.datastore.SessionManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private const val PLACEHOLDER_URL = "https://placeholder-domain.com/api/"

    private val moshi: Moshi = Moshi.Builder()
        .add(ApiResponseAdapter.FACTORY)
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * Each call builds a new OkHttp client, Retrofit instance and service.
     */
    fun createApiService(sessionManager: SessionManager): ApiService {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        val authInterceptor = AuthInterceptor(sessionManager)

        // Interceptors run in the order added, so the logger records each request before
        // AuthInterceptor changes it.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(authInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(PLACEHOLDER_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

        return retrofit.create(ApiService::class.java)
    }
}
