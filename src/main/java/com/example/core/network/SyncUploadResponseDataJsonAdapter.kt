/*
 * Converts SyncUploadResponseData to and from JSON with Moshi, using field adapters obtained once
 * from the supplied Moshi. fromJson gathers keys in any order into nullable locals and records in
 * a bit mask which defaulted lists were present. It then calls the primary constructor, or calls
 * the Kotlin synthetic defaults constructor by reflection when a list was absent, caching that
 * constructor in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SyncUploadResponseDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SyncUploadResponseData>() {
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("SyncUploadResponseData").append(')')
  }

  /**
   * Pre-encoded names let selectName return 0 to 3 in this order, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uploaded_count", "failed_count",
      "uploaded", "failed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "uploaded_count")

  private val listOfSyncUploadedItemAdapter: JsonAdapter<List<SyncUploadedItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyncUploadedItem::class.java),
      emptySet(), "uploaded")

  private val listOfSyncFailedItemAdapter: JsonAdapter<List<SyncFailedItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyncFailedItem::class.java),
      emptySet(), "failed")

  /**
   * Looked up once by reflection and then reused; volatile so that a reference cached on one
   * thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<SyncUploadResponseData>? = null

  override fun fromJson(reader: JsonReader): SyncUploadResponseData {
    var uploaded_count: Int? = null
    var failed_count: Int? = null
    var uploaded: List<SyncUploadedItem>? = null
    var failed: List<SyncFailedItem>? = null
    // All bits set means every parameter takes its default; bit 2 stands for uploaded and bit 3
    // for failed, and reading either key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here instead of leaving the count unset, while a key that never
        // appears is reported after the loop.
        0 -> uploaded_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "uploaded_count", "uploaded_count", reader)
        1 -> failed_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "failed_count", "failed_count", reader)
        2 -> {
          uploaded = listOfSyncUploadedItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "uploaded", "uploaded", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          failed = listOfSyncFailedItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "failed", "failed", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when both lists were read: -1 and 0xfffffffb and 0xfffffff7 gives 0xfffffff3.
    // Bits 0 and 1 stay set but have no effect, because the counts have no defaults.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SyncUploadResponseData(
          uploaded_count = uploaded_count ?: throw Util.missingProperty("uploaded_count",
              "uploaded_count", reader),
          failed_count = failed_count ?: throw Util.missingProperty("failed_count", "failed_count",
              reader),
          uploaded = uploaded as List<SyncUploadedItem>,
          failed = failed as List<SyncFailedItem>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SyncUploadResponseData> = this.constructorRef ?:
          SyncUploadResponseData::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
          List::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passing mask0 makes the constructor substitute emptyList() for each list whose bit is
      // still set. With only uploaded present, mask0 is 0xfffffffb, so failed takes its default
      // while uploaded keeps its parsed value.
      return localConstructor.newInstance(
          uploaded_count ?: throw Util.missingProperty("uploaded_count", "uploaded_count", reader),
          failed_count ?: throw Util.missingProperty("failed_count", "failed_count", reader),
          uploaded,
          failed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SyncUploadResponseData?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uploaded_count")
    intAdapter.toJson(writer, value_.uploaded_count)
    writer.name("failed_count")
    intAdapter.toJson(writer, value_.failed_count)
    writer.name("uploaded")
    listOfSyncUploadedItemAdapter.toJson(writer, value_.uploaded)
    writer.name("failed")
    listOfSyncFailedItemAdapter.toJson(writer, value_.failed)
    writer.endObject()
  }
}
