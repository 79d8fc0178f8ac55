/*
 * Keeps the login session and server address in a Preferences DataStore and exposes them as flows.
 * Each writer runs one edit transaction, and every flow maps the same stored preferences, so a
 * write reaches all collectors. Missing keys read as null in the single-value flows and as empty
 * strings, zero or false in userSessionFlow.
 */
package com.example.core.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Context.dataStore by preferencesDataStore(name = "user_session")

class SessionManager(private val context: Context) {

    companion object {
        private val BASE_URL_KEY = stringPreferencesKey("base_url")
        private val API_TOKEN_KEY = stringPreferencesKey("api_token")
        private val USER_ID_KEY = intPreferencesKey("user_id")
        private val FULLNAME_KEY = stringPreferencesKey("fullname")
        private val USERNAME_KEY = stringPreferencesKey("username")
        private val EMAIL_KEY = stringPreferencesKey("email")
        private val ROLE_KEY = stringPreferencesKey("role")
        private val PHONE_KEY = stringPreferencesKey("phone")
        private val ENTITY_TYPE_KEY = stringPreferencesKey("entity_type")
        private val ENTITY_ID_KEY = intPreferencesKey("entity_id")
        private val IS_LOGGED_IN_KEY = booleanPreferencesKey("is_logged_in")
    }

    /**
     * Emits null until saveBaseUrl runs and again after clearAll. Logout leaves it in place.
     */
    val baseUrlFlow: Flow<String?> = context.dataStore.data.map { it[BASE_URL_KEY] }

    val apiTokenFlow: Flow<String?> = context.dataStore.data.map { it[API_TOKEN_KEY] }

    val roleFlow: Flow<String?> = context.dataStore.data.map { it[ROLE_KEY] }

    /**
     * An absent key reads as false, so a fresh install starts logged out.
     */
    val isLoggedInFlow: Flow<Boolean> = context.dataStore.data.map { it[IS_LOGGED_IN_KEY] ?: false }

    /**
     * Rebuilt on every preference change. After logout, the username, email, role and phone fields
     * keep their old values because logout does not reset those keys.
     */
    val userSessionFlow: Flow<UserSession> = context.dataStore.data.map { prefs ->
        UserSession(
            userId = prefs[USER_ID_KEY] ?: 0,
            fullname = prefs[FULLNAME_KEY] ?: "",
            username = prefs[USERNAME_KEY] ?: "",
            email = prefs[EMAIL_KEY] ?: "",
            role = prefs[ROLE_KEY] ?: "",
            phone = prefs[PHONE_KEY] ?: "",
            isLoggedIn = prefs[IS_LOGGED_IN_KEY] ?: false,
            apiToken = prefs[API_TOKEN_KEY] ?: "",
            baseUrl = prefs[BASE_URL_KEY] ?: "",
            entity_type = prefs[ENTITY_TYPE_KEY] ?: "",
            entity_id = prefs[ENTITY_ID_KEY] ?: 0
        )
    }

    suspend fun saveBaseUrl(baseUrl: String) {
        context.dataStore.edit { it[BASE_URL_KEY] = baseUrl }
    }

    /**
     * Writes every field and the logged-in flag in one edit, so collectors never see a token
     * without its matching user data.
     */
    suspend fun saveSession(
        token: String,
        userId: Int,
        fullname: String,
        username: String,
        email: String,
        role: String,
        phone: String,
        entity_type: String,
        entity_id: Int
    ) {
        context.dataStore.edit { prefs ->
            prefs[API_TOKEN_KEY] = token
            prefs[USER_ID_KEY] = userId
            prefs[FULLNAME_KEY] = fullname
            prefs[USERNAME_KEY] = username
            prefs[EMAIL_KEY] = email
            prefs[ROLE_KEY] = role
            prefs[PHONE_KEY] = phone
            prefs[ENTITY_TYPE_KEY] = entity_type
            prefs[ENTITY_ID_KEY] = entity_id
            prefs[IS_LOGGED_IN_KEY] = true
        }
    }

    /**
     * Changes only the three profile keys. The token, role and login flag stay as they were.
     */
    suspend fun updateProfile(fullname: String, email: String, phone: String) {
        context.dataStore.edit { prefs ->
            prefs[FULLNAME_KEY] = fullname
            prefs[EMAIL_KEY] = email
            prefs[PHONE_KEY] = phone
        }
    }

    /**
     * The token is set to an empty string rather than removed, so apiTokenFlow emits ""
     * afterwards, not null.
     */
    suspend fun logout() {
        context.dataStore.edit { prefs ->
            prefs[API_TOKEN_KEY] = ""
            prefs[IS_LOGGED_IN_KEY] = false
            prefs[USER_ID_KEY] = 0
            prefs[FULLNAME_KEY] = ""
            prefs[ENTITY_TYPE_KEY] = ""
            prefs[ENTITY_ID_KEY] = 0
        }
    }

    /**
     * Removes every key, including the base URL, so each single-value flow emits null again.
     */
    suspend fun clearAll() {
        context.dataStore.edit { it.clear() }
    }
}
