/*
 * Parses and writes PaymentsListResponse, a JSON object whose only recognized key is logs. The
 * list adapter is requested from Moshi for List<PaymentLogDto>, so each array element goes through
 * the PaymentLogDto adapter that Moshi resolves.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PaymentsListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PaymentsListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("logs")

  /**
   * Built from a parameterized type so that Moshi knows the element type; an empty array gives an
   * empty list, while a null logs value throws.
   */
  private val listOfPaymentLogDtoAdapter: JsonAdapter<List<PaymentLogDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PaymentLogDto::class.java),
      emptySet(), "logs")

  public override fun toString(): String = "GeneratedJsonAdapter(PaymentsListResponse)"

  public override fun fromJson(reader: JsonReader): PaymentsListResponse {
    var logs: List<PaymentLogDto>? = null
    reader.beginObject()
    // Other keys are skipped, so {"logs":[],"total":3} parses to an empty list; an object without
    // logs fails after endObject.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          logs = listOfPaymentLogDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logs",
              "logs", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    return PaymentsListResponse(
        logs = logs ?: throw Util.missingProperty("logs", "logs", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PaymentsListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logs")
    listOfPaymentLogDtoAdapter.toJson(writer, value_.logs)
    writer.endObject()
  }
}
