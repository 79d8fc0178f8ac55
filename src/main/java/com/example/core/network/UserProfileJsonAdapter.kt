/*
 * Converts UserProfile values to and from JSON objects with nine keys. fromJson reads keys in any
 * order, skips unknown ones, and rejects null for the five required keys. It clears one mask bit
 * for each of the four optional keys it sees. If all four appeared, it calls the constructor
 * directly. Otherwise it calls a reflected defaults constructor, cached in constructorRef, so that
 * absent keys take their defaults. toJson writes every key in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserProfileJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserProfile>() {
    /**
     * Indices 0–8 match the when branches in fromJson. Keys 5–8 are the defaulted parameters, and
     * their mask bits 0x20–0x100 follow their constructor positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "fullname", "username",
        "email", "role", "phone", "entity_type", "entity_id", "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fullname")

    /**
     * This adapter serves phone and entity_type, which accept an explicit JSON null, while
     * stringAdapter serves the four non-null string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "phone")

    /**
     * The boxed Int type lets a JSON null be read for entity_id and status.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "entity_id")

    /**
     * This is filled on the first fromJson call where some optional key is absent, then reused
     * across calls.
     */
    @Volatile
    private var constructorRef: Constructor<UserProfile>? = null

    /**
     * 33 = 21 prefix characters + 11 for UserProfile + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("UserProfile").append(')') }

    override fun fromJson(reader: JsonReader): UserProfile {
        var id: Int? = null
        var fullname: String? = null
        var username: String? = null
        var email: String? = null
        var role: String? = null
        var phone: String? = null
        var entity_type: String? = null
        var entity_id: Int? = null
        var status: Int? = null
        // Each cleared bit marks a parameter with a default that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key rejects an explicit null here, and a repeated key overwrites the
                // earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> fullname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullname",
                        "fullname", reader)
                2 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                        "username", reader)
                3 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                4 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
                        "role", reader)
                5 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    // Bit 5 is phone's position as the sixth constructor parameter. An explicit
                    // null still clears the bit because the key was present.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    entity_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    entity_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    status = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -481 equals ~0x1E0, meaning bits 0x20, 0x40, 0x80 and 0x100 are all cleared, so every
        // optional key appeared. The checks below still run because bits 0–4 are never cleared.
        if (mask0 == -481) {
            // All parameters with defaults are set, invoke the constructor directly.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (fullname == null) {
                throw Util.missingProperty("fullname", "fullname", reader)
            }
            if (username == null) {
                throw Util.missingProperty("username", "username", reader)
            }
            if (email == null) {
                throw Util.missingProperty("email", "email", reader)
            }
            if (role == null) {
                throw Util.missingProperty("role", "role", reader)
            }
            return UserProfile(
                id = id,
                fullname = fullname,
                username = username,
                email = email,
                role = role,
                phone = phone,
                entity_type = entity_type,
                entity_id = entity_id,
                status = status,
            )
        }
        // Use the synthetic defaults constructor so missing values get their defaults.
        val localConstructor: Constructor<UserProfile> = this.constructorRef
            ?: UserProfile::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The constructor lookup above runs before these checks, so a missing required key still
        // caches the constructor before throwing.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (fullname == null) {
            throw Util.missingProperty("fullname", "fullname", reader)
        }
        if (username == null) {
            throw Util.missingProperty("username", "username", reader)
        }
        if (email == null) {
            throw Util.missingProperty("email", "email", reader)
        }
        if (role == null) {
            throw Util.missingProperty("role", "role", reader)
        }
        // Example: the five required keys plus phone give mask0 = -1 & ~0x20 = -33. Here
        // entity_type, entity_id and status take their null defaults. mask0 and a null marker fill
        // the last two parameters, matching the primitive int and marker types in the lookup.
        return localConstructor.newInstance(
            id,
            fullname,
            username,
            email,
            role,
            phone,
            entity_type,
            entity_id,
            status,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written, with the four optional ones going through the nullable
        // adapters so that null values reach the writer.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("fullname")
        stringAdapter.toJson(writer, value_.fullname)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("entity_type")
        nullableStringAdapter.toJson(writer, value_.entity_type)
        writer.name("entity_id")
        nullableIntAdapter.toJson(writer, value_.entity_id)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
