/*
 * Converts AccessCodeDto to and from JSON through Moshi. fromJson accepts fields in any order by
 * matching each name against options and hands each value to a typed adapter. It records in a bit
 * mask which optional fields arrived and skips unknown names. Required fields throw when they are
 * null or absent. When every optional field arrived it calls the primary constructor; otherwise it
 * finds the constructor that applies defaults, caches it, and passes the mask. toJson writes all
 * eleven fields in declaration order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class AccessCodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AccessCodeDto>() {
  /**
   * The index of each name here must match the branch numbers in fromJson, because selectName
   * returns the matched position, or -1 for an unknown name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "access_code",
      "invoice_no", "approved_amount", "reason", "status", "used_amount", "balance_amount",
      "created_by", "used_at", "created_at")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "access_code")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "approved_amount")

  /**
   * A null from this adapter is stored as is, whereas the non-null fields above turn a returned
   * null into unexpectedNull.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  /**
   * javaObjectType selects the boxed Double so that null can be held, unlike the primitive double
   * used for approved_amount.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "used_amount")

  /**
   * The constructor is cached here after its first lookup and shared across calls; if two threads
   * race, both only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AccessCodeDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AccessCodeDto").append(')') }

  override fun fromJson(reader: JsonReader): AccessCodeDto {
    var id: Int? = null
    var access_code: String? = null
    var invoice_no: String? = null
    var approved_amount: Double? = null
    var reason: String? = null
    var status: String? = null
    var used_amount: Double? = null
    var balance_amount: Double? = null
    var created_by: String? = null
    var used_at: String? = null
    var created_at: String? = null
    // A cleared bit means that constructor parameter was read; starting from -1 sets every bit, so
    // an optional field that was never read keeps its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The name is not in options, so its name and its whole value, nested content included,
          // are skipped.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails here, before the object is built.
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> access_code = stringAdapter.fromJson(reader) ?: throw unexpectedNull("access_code",
            "access_code", reader)
        2 -> invoice_no = stringAdapter.fromJson(reader) ?: throw unexpectedNull("invoice_no",
            "invoice_no", reader)
        3 -> approved_amount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("approved_amount", "approved_amount", reader)
        4 -> reason = stringAdapter.fromJson(reader) ?: throw unexpectedNull("reason", "reason",
            reader)
        // Only optional fields clear a bit, and the bit is set by parameter position: status is
        // parameter 5, so it clears 0x20; used_at, parameter 9, clears 0x200.
        5 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          used_amount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          balance_amount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          created_by = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          used_at = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> created_at = stringAdapter.fromJson(reader) ?: throw unexpectedNull("created_at",
            "created_at", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used directly.
    if (mask0 == 0xfffffc1f.toInt()) {
      // A required field that never appeared throws missingProperty here rather than taking a
      // default.
      return AccessCodeDto(
          id = id ?: throw missingProperty("id", "id", reader),
          access_code = access_code ?: throw missingProperty("access_code", "access_code", reader),
          invoice_no = invoice_no ?: throw missingProperty("invoice_no", "invoice_no", reader),
          approved_amount = approved_amount ?: throw missingProperty("approved_amount", "approved_amount", reader),
          reason = reason ?: throw missingProperty("reason", "reason", reader),
          status = status,
          used_amount = used_amount,
          balance_amount = balance_amount,
          created_by = created_by,
          used_at = used_at,
          created_at = created_at ?: throw missingProperty("created_at", "created_at", reader)
      )
    } else {
      // Looks up the constructor that takes the eleven properties plus an Int mask and a marker;
      // it applies the declared default to each parameter whose mask bit is still set.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<AccessCodeDto> = this.constructorRef ?:
          AccessCodeDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Double::class.javaPrimitiveType,
          String::class.java, String::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Example: if only used_at was missing, bit 0x200 stays set, so used_at gets its declared
      // default instead of the local null; the final null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          access_code ?: throw missingProperty("access_code", "access_code", reader),
          invoice_no ?: throw missingProperty("invoice_no", "invoice_no", reader),
          approved_amount ?: throw missingProperty("approved_amount", "approved_amount", reader),
          reason ?: throw missingProperty("reason", "reason", reader),
          status,
          used_amount,
          balance_amount,
          created_by,
          used_at,
          created_at ?: throw missingProperty("created_at", "created_at", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes the eleven names in the same order as the class declares them, and optional values go
   * through the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: AccessCodeDto?) {
    if (value_ == null) {
      // A null DTO cannot be written directly, so callers that need null output must wrap this
      // adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("access_code")
    stringAdapter.toJson(writer, value_.access_code)
    writer.name("invoice_no")
    stringAdapter.toJson(writer, value_.invoice_no)
    writer.name("approved_amount")
    doubleAdapter.toJson(writer, value_.approved_amount)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("used_amount")
    nullableDoubleAdapter.toJson(writer, value_.used_amount)
    writer.name("balance_amount")
    nullableDoubleAdapter.toJson(writer, value_.balance_amount)
    writer.name("created_by")
    nullableStringAdapter.toJson(writer, value_.created_by)
    writer.name("used_at")
    nullableStringAdapter.toJson(writer, value_.used_at)
    writer.name("created_at")
    stringAdapter.toJson(writer, value_.created_at)
    writer.endObject()
  }
}
