/*
 * Reads and writes SyncUploadedItem JSON through Moshi. One nullable Int adapter is shared by both
 * ids, and one nullable String adapter by module and status. Because every field is nullable and
 * has no default, fromJson needs no presence mask: a missing key and a JSON null both leave the
 * field null.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SyncUploadedItemJsonAdapter(moshi: Moshi) : JsonAdapter<SyncUploadedItem>() {
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("SyncUploadedItem").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("local_id", "server_id",
      "module", "status")

  /**
   * The boxed Integer type lets this adapter read and write null ids.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "local_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "module")

  override fun fromJson(reader: JsonReader): SyncUploadedItem {
    var local_id: Int? = null
    var server_id: Int? = null
    var module: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> local_id = nullableIntAdapter.fromJson(reader)
        1 -> server_id = nullableIntAdapter.fromJson(reader)
        2 -> module = nullableStringAdapter.fromJson(reader)
        3 -> status = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SyncUploadedItem(
        local_id = local_id,
        server_id = server_id,
        module = module,
        status = status
    )
  }

  /**
   * Writes all four keys in a fixed order, handing null fields to the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: SyncUploadedItem?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("local_id")
    nullableIntAdapter.toJson(writer, value_.local_id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.server_id)
    writer.name("module")
    nullableStringAdapter.toJson(writer, value_.module)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
