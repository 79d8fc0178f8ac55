/*
 * Reads and writes CustomerListResponse with Moshi, handing each element to the CustomerDto list
 * adapter. Because customers has no default, no mask or reflective constructor is needed: fromJson
 * skips unknown names and requires the one known key, and toJson writes that single name.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class CustomerListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customers")

  private val listOfCustomerDtoAdapter: JsonAdapter<List<CustomerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CustomerDto::class.java),
      emptySet(), "customers")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CustomerListResponse").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): CustomerListResponse {
    var customers: List<CustomerDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null fails at once with unexpectedNull; an absent key is caught only after
          // endObject.
          customers = listOfCustomerDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customers", "customers", reader)
        }
      }
    }
    reader.endObject()
    // With several customers keys the last one read is used; with none, missingProperty throws
    // before construction.
    return CustomerListResponse(
      customers = customers ?: throw Util.missingProperty("customers", "customers", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: CustomerListResponse?) {
    // Null values must go through nullSafe(); this adapter never writes a JSON null for the whole
    // object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customers")
    listOfCustomerDtoAdapter.toJson(writer, value_.customers)
    writer.endObject()
  }
}
