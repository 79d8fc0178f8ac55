/*
 * Reads and writes CustomerInitResponse with Moshi, where each of the five lists has a default.
 * fromJson reads each known list with its own parameterized List adapter, rejects an explicit
 * null, clears one mask0 bit per list present, and skips unknown names. When every bit is cleared
 * the constructor is called directly; otherwise the default-arguments constructor, found by
 * reflection and cached in constructorRef, fills the absent lists. toJson always writes all five
 * lists in options order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CustomerInitResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerInitResponse>() {
  /**
   * selectName returns the position in this list, which is both the branch index in fromJson and
   * the shift for its mask bit (1 shl index).
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("warehouses", "distributors", "outlets", "customers", "products")

  private val listOfInitWarehouseDtoAdapter: JsonAdapter<List<InitWarehouseDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InitWarehouseDto::class.java),
      emptySet(), "warehouses")

  private val listOfInitDistributorDtoAdapter: JsonAdapter<List<InitDistributorDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InitDistributorDto::class.java),
      emptySet(), "distributors")

  private val listOfInitOutletDtoAdapter: JsonAdapter<List<InitOutletDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InitOutletDto::class.java),
      emptySet(), "outlets")

  private val listOfInitCustomerDtoAdapter: JsonAdapter<List<InitCustomerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InitCustomerDto::class.java),
      emptySet(), "customers")

  private val listOfInitProductDtoAdapter: JsonAdapter<List<InitProductDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InitProductDto::class.java),
      emptySet(), "products")

  /**
   * Cached after the first reflective lookup so later partial objects skip getDeclaredConstructor;
   * a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CustomerInitResponse>? = null

  /**
   * 42 is the exact length: 21 for GeneratedJsonAdapter( plus 20 for the class name plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CustomerInitResponse").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): CustomerInitResponse {
    var warehouses: List<InitWarehouseDto>? = null
    var distributors: List<InitDistributorDto>? = null
    var outlets: List<InitOutletDto>? = null
    var customers: List<InitCustomerDto>? = null
    var products: List<InitProductDto>? = null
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
          // A null list is rejected rather than treated as absent, so a list that is still null
          // after the loop can only mean its key was missing.
          warehouses = listOfInitWarehouseDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("warehouses", "warehouses", reader)
          // A repeated key overwrites the list and clears the same bit again, so the last
          // occurrence wins.
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          distributors = listOfInitDistributorDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("distributors", "distributors", reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          outlets = listOfInitOutletDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("outlets", "outlets", reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          customers = listOfInitCustomerDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customers", "customers", reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          products = listOfInitProductDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("products", "products", reader)
          mask0 = mask0 and (0x00000010).inv()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, reached only when all five keys appeared; a
    // cleared bit means that list was assigned a non-null value, so the casts below cannot meet
    // null.
    if (mask0 == -32) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return CustomerInitResponse(
        warehouses = warehouses as List<InitWarehouseDto>,
        distributors = distributors as List<InitDistributorDto>,
        outlets = outlets as List<InitOutletDto>,
        customers = customers as List<InitCustomerDto>,
        products = products as List<InitProductDto>
      )
    } else {
      // Some defaults are missing, use the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor : Constructor<CustomerInitResponse> =
          constructorRef ?:
      CustomerInitResponse::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Absent lists arrive as null with their bit still set, so the constructor substitutes
      // emptyList; for example, JSON holding only outlets gives mask0 = -1 and ~4 = -5 and four
      // empty lists.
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
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: CustomerInitResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warehouses")
    listOfInitWarehouseDtoAdapter.toJson(writer, value_.warehouses)
    writer.name("distributors")
    listOfInitDistributorDtoAdapter.toJson(writer, value_.distributors)
    writer.name("outlets")
    listOfInitOutletDtoAdapter.toJson(writer, value_.outlets)
    writer.name("customers")
    listOfInitCustomerDtoAdapter.toJson(writer, value_.customers)
    writer.name("products")
    listOfInitProductDtoAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
