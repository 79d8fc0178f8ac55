/*
 * Converts SettingsDto to and from a JSON object with seven string keys, all read and written
 * through one nullable String adapter from Moshi. fromJson reads the object in one pass, storing
 * each value in a local and clearing one bit of a presence mask for every key read, even when its
 * value is null. With all seven keys seen it calls the plain constructor; otherwise it hands the
 * mask to the Kotlin defaults constructor, which is looked up by reflection once and cached.
 * toJson always emits all seven names in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SettingsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsDto>() {
    /**
     * Each name's position in this list is the index selectName returns and the when branch in
     * fromJson that handles it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("company_name",
        "company_phone", "company_email", "company_address", "currency", "receipt_footer",
        "allow_offline_sales")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "company_name")

    /**
     * Filled on the first read that lacks a key and reused after; volatile so other threads see
     * it.
     */
    @Volatile
    private var constructorRef: Constructor<SettingsDto>? = null

    /**
     * 33 is the exact length: 21 for the prefix, 11 for the name, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SettingsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SettingsDto {
        var company_name: String? = null
        var company_phone: String? = null
        var company_email: String? = null
        var company_address: String? = null
        var currency: String? = null
        var receipt_footer: String? = null
        var allow_offline_sales: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted and still clears the bit, which gives the same null
                    // as an absent key since every default is null; a repeated key keeps the last
                    // value.
                    company_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    company_phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    company_email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    company_address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    receipt_footer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    allow_offline_sales = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 through 6 cleared is -128, so this path needs all seven keys present.
        if (mask0 == -128) {
            return SettingsDto(
                company_name = company_name,
                company_phone = company_phone,
                company_email = company_email,
                company_address = company_address,
                currency = currency,
                receipt_footer = receipt_footer,
                allow_offline_sales = allow_offline_sales
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask.
            val localConstructor: Constructor<SettingsDto> = constructorRef ?:
                SettingsDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // Example: a body with only currency present leaves mask0 at -17, so every set bit
            // except bit 4 makes the constructor apply the null default to that field.
            return localConstructor.newInstance(
                company_name,
                company_phone,
                company_email,
                company_address,
                currency,
                receipt_footer,
                allow_offline_sales,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SettingsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("company_name")
        // A null field is passed to the writer as null; whether it then appears in the output
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.company_name)
        writer.name("company_phone")
        nullableStringAdapter.toJson(writer, value_.company_phone)
        writer.name("company_email")
        nullableStringAdapter.toJson(writer, value_.company_email)
        writer.name("company_address")
        nullableStringAdapter.toJson(writer, value_.company_address)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("receipt_footer")
        nullableStringAdapter.toJson(writer, value_.receipt_footer)
        writer.name("allow_offline_sales")
        nullableStringAdapter.toJson(writer, value_.allow_offline_sales)
        writer.endObject()
    }
}
