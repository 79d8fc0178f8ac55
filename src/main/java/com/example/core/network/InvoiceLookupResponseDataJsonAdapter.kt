/*
 * Converts InvoiceLookupResponseData to and from JSON with the keys sale, items and supply_logs,
 * reusing the adapters Moshi provides for the nested DTOs and lists. Reading uses the same
 * skip-unknown and bitmask scheme. The differences are that sale has no default and so takes no
 * part in the mask, and that the two lists reject an explicit JSON null.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InvoiceLookupResponseDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvoiceLookupResponseData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sale", "items", "supply_logs")

  private val nullableSaleDtoAdapter: JsonAdapter<SaleDto?> = moshi.adapter(SaleDto::class.java,
      emptySet(), "sale")

  private val listOfSaleItemDetailDtoAdapter: JsonAdapter<List<SaleItemDetailDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SaleItemDetailDto::class.java),
      emptySet(), "items")

  private val listOfSupplyLogDtoAdapter: JsonAdapter<List<SupplyLogDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SupplyLogDto::class.java),
      emptySet(), "supply_logs")

  @Volatile
  private var constructorRef: Constructor<InvoiceLookupResponseData>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("InvoiceLookupResponseData").append(')')
  }

  override fun fromJson(reader: JsonReader): InvoiceLookupResponseData {
    var sale: SaleDto? = null
    var items: List<SaleItemDetailDto>? = null
    var supply_logs: List<SupplyLogDto>? = null
    // Bit 2 tracks items and bit 4 tracks supply_logs, matching their constructor positions; bit
    // 1, for sale, is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A missing or null sale leaves the local null, which the nullable property accepts.
          sale = nullableSaleDtoAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null for a list throws a JsonDataException naming the property and the
          // reader path, because the property type is non-null.
          items = listOfSaleItemDetailDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          supply_logs = listOfSupplyLogDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("supply_logs", "supply_logs", reader)
          mask0 = mask0 and (4.inv())
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xfffffff9 has exactly bits 2 and 4 clear, so both lists were read as non-null and the casts
    // below hold.
    if (mask0 == 0xfffffff9.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return InvoiceLookupResponseData(
        sale = sale,
        items = items as List<SaleItemDetailDto>,
        supply_logs = supply_logs as List<SupplyLogDto>
      )
    }
    // Example: a response without supply_logs leaves mask0 = 0xfffffffd. With bit 4 still set, the
    // constructor uses emptyList() in place of the null local.
    val localConstructor: Constructor<InvoiceLookupResponseData> = this.constructorRef ?:
        InvoiceLookupResponseData::class.java.getDeclaredConstructor(SaleDto::class.java,
        List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        sale,
        items,
        supply_logs,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: InvoiceLookupResponseData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sale")
    nullableSaleDtoAdapter.toJson(writer, value_.sale)
    writer.name("items")
    listOfSaleItemDetailDtoAdapter.toJson(writer, value_.items)
    writer.name("supply_logs")
    listOfSupplyLogDtoAdapter.toJson(writer, value_.supply_logs)
    writer.endObject()
  }
}
