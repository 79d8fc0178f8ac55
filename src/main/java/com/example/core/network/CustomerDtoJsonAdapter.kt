/*
 * Reads and writes CustomerDto as a JSON object with Moshi. fromJson matches each name against
 * options, reads the value with the int, string or nullable-string adapter, and records in mask0
 * whether phone and email appeared. After the object closes, the mask picks either the direct
 * constructor or the reflective default-arguments constructor cached in constructorRef. toJson
 * writes all four names in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CustomerDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerDto>() {
  /**
   * selectName returns the position of a name in this list, so the when branches in fromJson must
   * stay aligned with this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "customer_name", "phone",
      "email")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer_name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "phone")

  /**
   * Looked up on first need and then reused; if two threads race, each may look it up once and the
   * later write replaces an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CustomerDto>? = null

  /**
   * Capacity 33 is the exact length: 21 for GeneratedJsonAdapter( plus 11 for CustomerDto plus 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CustomerDto").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): CustomerDto {
    var id: Int? = null
    var customer_name: String? = null
    var phone: String? = null
    var email: String? = null
    // Each bit cleared marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here, while an absent id fails only after the object ends,
          // through missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          customer_name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customer_name", "customer_name", reader)
        }
        2 -> {
          phone = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, so an explicit null is kept
          // rather than replaced by the default.
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
      }
    }
    reader.endObject()
    // Only bits 2 and 3 are ever cleared, so -13 (-1 with 4 and 8 cleared) means both phone and
    // email were present.
    if (mask0 == -13) {
      // All parameters with defaults are set, invoke the constructor directly
      return CustomerDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        customer_name = customer_name ?: throw Util.missingProperty("customer_name",
            "customer_name", reader),
        phone = phone,
        email = email
      )
    } else {
      // Some defaults are missing, use the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor : Constructor<CustomerDto> =
          constructorRef ?:
      CustomerDto::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      // In Kotlin's default-arguments constructor, each mask bit still set makes its parameter
      // take its default; for example, only phone present gives -5, so email falls back. The
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          customer_name ?: throw Util.missingProperty("customer_name", "customer_name", reader),
          phone,
          email,
          mask0,
          null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: CustomerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("customer_name")
    stringAdapter.toJson(writer, value_.customer_name)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
