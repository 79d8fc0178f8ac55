/*
 * Converts SalesInitResponseData to and from JSON with Moshi. Each of the five list fields goes
 * through a list adapter obtained from the Moshi instance once, at construction. fromJson scans
 * the object's keys and records in a bitmask which fields appeared. It then builds the object
 * either directly or through a reflective constructor that fills the absent fields with their
 * empty-list defaults. toJson always writes all five keys in a fixed order, and the cached
 * constructor is the only state shared between calls.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SalesInitResponseDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalesInitResponseData>() {
  /**
   * selectName returns a key's position in this list, so the branches 0 to 4 in fromJson depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("warehouses", "distributors",
      "outlets", "customers", "products")

  private val listOfWarehouseDtoAdapter: JsonAdapter<List<WarehouseDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WarehouseDto::class.java),
      emptySet(), "warehouses")

  private val listOfDistributorDtoAdapter: JsonAdapter<List<DistributorDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DistributorDto::class.java),
      emptySet(), "distributors")

  private val listOfOutletDtoAdapter: JsonAdapter<List<OutletDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OutletDto::class.java),
      emptySet(), "outlets")

  private val listOfSalesInitCustomerDtoAdapter: JsonAdapter<List<SalesInitCustomerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SalesInitCustomerDto::class.java),
      emptySet(), "customers")

  private val listOfProductInitDtoAdapter: JsonAdapter<List<ProductInitDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductInitDto::class.java),
      emptySet(), "products")

  /**
   * Filled on the first decode that lacks a key; a concurrent first call may repeat the reflection
   * and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SalesInitResponseData>? = null

  /**
   * Capacity 43 is the exact length: 21 prefix characters, 21 for the class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SalesInitResponseData").append(')')
   }

  override fun fromJson(reader: JsonReader): SalesInitResponseData {
    var warehouses: List<WarehouseDto>? = null
    var distributors: List<DistributorDto>? = null
    var outlets: List<OutletDto>? = null
    var customers: List<SalesInitCustomerDto>? = null
    var products: List<ProductInitDto>? = null
    // Every bit starts set, and each field read clears its own bit, from warehouses at bit 0 to
    // products at bit 4. A bit still set afterwards means the field should take its default.
    var mask0 = -1
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one, and clearing its bit
    // again has no further effect.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected here rather than replaced by the default; only an absent key
          // gets the empty list.
          warehouses = listOfWarehouseDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warehouses", "warehouses", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          distributors = listOfDistributorDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distributors", "distributors",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          outlets = listOfOutletDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outlets", "outlets", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          customers = listOfSalesInitCustomerDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customers", "customers",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          products = listOfProductInitDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "products", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits cleared, meaning all five keys were present, which
    // is also what makes the casts below hold.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SalesInitResponseData(
          warehouses = warehouses as List<WarehouseDto>,
          distributors = distributors as List<DistributorDto>,
          outlets = outlets as List<OutletDto>,
          customers = customers as List<SalesInitCustomerDto>,
          products = products as List<ProductInitDto>
      )
    }
    // This is the Kotlin defaults constructor, taking the five values, the mask and a marker. For
    // example, with only warehouses and products present the mask is 0xffffffee, so distributors,
    // outlets and customers receive empty lists.
    val localConstructor: Constructor<SalesInitResponseData> = this.constructorRef ?:
        SalesInitResponseData::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Absent fields are passed as null, and their set mask bits make the constructor use the
    // defaults instead; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        warehouses,
        distributors,
        outlets,
        customers,
        products,
        mask0,
        null
    )
  }

  /**
   * A null value throws instead of writing JSON null, so callers that need nulls must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SalesInitResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaults are not omitted: empty lists are written as empty arrays under their keys.
    writer.beginObject()
    writer.name("warehouses")
    listOfWarehouseDtoAdapter.toJson(writer, value_.warehouses)
    writer.name("distributors")
    listOfDistributorDtoAdapter.toJson(writer, value_.distributors)
    writer.name("outlets")
    listOfOutletDtoAdapter.toJson(writer, value_.outlets)
    writer.name("customers")
    listOfSalesInitCustomerDtoAdapter.toJson(writer, value_.customers)
    writer.name("products")
    listOfProductInitDtoAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
