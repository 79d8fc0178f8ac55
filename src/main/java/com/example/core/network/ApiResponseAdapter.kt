/*
 * Moshi adapter for the ApiResponse envelope that reads status, message and data leniently, so a
 * field that cannot be read keeps its default rather than failing the whole response. The factory
 * takes the type argument out of ApiResponse<X>, and fromJson looks up a Moshi adapter for that
 * type whenever the data key appears. Missing keys yield false, an empty message and null data.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ApiResponseAdapter<T>(
    private val moshi: Moshi,
    private val dataType: Type
) : JsonAdapter<ApiResponse<T>>() {

    companion object {
        val options = JsonReader.Options.of("status", "message", "data")

        val FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
                if (Types.getRawType(type) != ApiResponse::class.java) return null
                // Only parameterized ApiResponse<X> types are handled; X becomes dataType, so for
                // ApiResponse<List<AccessCodeDto>> it is List<AccessCodeDto>.
                val dataType = (type as ParameterizedType).actualTypeArguments[0]
                return ApiResponseAdapter<Any>(moshi, dataType)
            }
        }
    }

    override fun fromJson(reader: JsonReader): ApiResponse<T> {
        var status = false
        var message = ""
        var data: T? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow options: 0 status, 1 message, 2 data, -1 any other key.
            when (reader.selectName(options)) {
                0 -> {
                    status = try {
                        reader.nextBoolean()
                    } catch (e: Exception) {
                        reader.skipValue()
                        false
                    }
                }
                1 -> {
                    message = try {
                        reader.nextString()
                    } catch (e: Exception) {
                        reader.skipValue()
                        ""
                    }
                }
                2 -> {
                    // Robust parsing of the data field.
                    val peekToken = reader.peek()
                    // Collections and arrays count as list types; for example dataType
                    // AccessCodeDto gives false, while List<AccessCodeDto> has raw type List and
                    // gives true.
                    val isExpectingList =
                            Collection::class.java.isAssignableFrom(Types.getRawType(dataType)) ||
                                    Types.getRawType(dataType).isArray

                    // With dataType AccessCodeDto, a body such as "data": [] is skipped and data
                    // stays null instead of failing the parse.
                    if (peekToken == com.squareup.moshi.JsonReader.Token.BEGIN_ARRAY && !isExpectingList) {
                        // Backend sent an array `[]` but Kotlin expects a single object or null.
                        reader.skipValue()
                    } else if (peekToken == com.squareup.moshi.JsonReader.Token.NULL) {
                        try {
                            reader.nextNull<Any>()
                        } catch (e: Exception) {
                            reader.skipValue()
                        }
                    } else {
                        try {
                            // Looked up on each read from the shared Moshi, so its registered
                            // adapters and factories apply to the data type. It reads a peeked copy,
                            // so a failure deep inside the value leaves the envelope's reader where
                            // it was, and skipValue below always steps over the whole value.
                            val adapter: JsonAdapter<T> = moshi.adapter(dataType)
                            data = adapter.fromJson(reader.peekJson())
                        } catch (e: Exception) {
                            // Fallback for mismatch: data stays null.
                        }
                        reader.skipValue()
                    }
                }
                -1 -> {
                    // Unknown name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ApiResponse(status, message, data)
    }

    override fun toJson(writer: JsonWriter, value: ApiResponse<T>?) {
        if (value == null) {
            // Unlike AccessCodesListResponseJsonAdapter, a null envelope is written as JSON null
            // instead of throwing.
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("status").value(value.status)
        writer.name("message").value(value.message)
        writer.name("data")
        // Null data is written as an explicit JSON null rather than omitting the key.
        if (value.data == null) {
            writer.nullValue()
        } else {
            val adapter: JsonAdapter<T> = moshi.adapter(dataType)
            adapter.toJson(writer, value.data)
        }
        writer.endObject()
    }
}
