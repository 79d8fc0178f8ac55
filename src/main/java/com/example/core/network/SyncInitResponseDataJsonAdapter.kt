/*
 * Reads and writes SyncInitResponseData with Moshi, delegating each list to an adapter built from
 * a parameterized List type. fromJson records which keys appeared in the bit mask mask0, so that
 * absent fields keep the defaults declared on the data class. When every key is present it calls
 * the normal constructor. Otherwise it reflectively calls the constructor that takes the mask and
 * fills in defaults, caching that Constructor in constructorRef for later calls.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SyncInitResponseDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncInitResponseData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products", "suppliers", "prices",
      "server_time")

  private val listOfSyncInitProductDtoAdapter:
      JsonAdapter<List<SyncInitProductDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyncInitProductDto::class.java),
      emptySet(), "products")

  private val listOfSyncInitSupplierDtoAdapter:
      JsonAdapter<List<SyncInitSupplierDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyncInitSupplierDto::class.java),
      emptySet(), "suppliers")

  private val listOfSyncInitPriceDtoAdapter: JsonAdapter<List<SyncInitPriceDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyncInitPriceDto::class.java),
      emptySet(), "prices")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "server_time")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; a race at worst repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SyncInitResponseData>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SyncInitResponseData").append(')') }

  override fun fromJson(reader: JsonReader): SyncInitResponseData {
    var products: List<SyncInitProductDto>? = null
    var suppliers: List<SyncInitSupplierDto>? = null
    var prices: List<SyncInitPriceDto>? = null
    var server_time: String? = null
    // Starts with all bits set; as each key is read its bit is cleared: bit 0 products, bit 1
    // suppliers, bit 2 prices, bit 3 server_time.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with JSON null fails rather than falling back to the empty-list default,
          // which applies only when the key is absent.
          products = listOfSyncInitProductDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("products", "products", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          suppliers = listOfSyncInitSupplierDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("suppliers", "suppliers", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          prices = listOfSyncInitPriceDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("prices", "prices", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          server_time = nullableStringAdapter.fromJson(reader)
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
    // Example: reading all four keys clears bits 0 to 3, leaving 0xfffffff0; if only products and
    // prices were read, mask0 is 0xfffffffa and the else branch runs.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SyncInitResponseData(
          products = products as List<SyncInitProductDto>,
          suppliers = suppliers as List<SyncInitSupplierDto>,
          prices = prices as List<SyncInitPriceDto>,
          server_time = server_time,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SyncInitResponseData> =
          this.constructorRef ?: SyncInitResponseData::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set tell this constructor to use the declared defaults, here an empty suppliers
      // list and null server_time; the trailing null fills the marker parameter.
      return localConstructor.newInstance(products, suppliers, prices, server_time, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SyncInitResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written each time, even when its list is empty.
    writer.beginObject()
    writer.name("products")
    listOfSyncInitProductDtoAdapter.toJson(writer, value_.products)
    writer.name("suppliers")
    listOfSyncInitSupplierDtoAdapter.toJson(writer, value_.suppliers)
    writer.name("prices")
    listOfSyncInitPriceDtoAdapter.toJson(writer, value_.prices)
    writer.name("server_time")
    nullableStringAdapter.toJson(writer, value_.server_time)
    writer.endObject()
  }
}
