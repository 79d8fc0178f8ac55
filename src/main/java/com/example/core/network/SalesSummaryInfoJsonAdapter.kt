/*
 * Converts SalesSummaryInfo to and from a JSON object with three numeric keys, each read and
 * written through a Double adapter from Moshi. fromJson reads the object in one pass, keeping each
 * value in a local and clearing one bit of a presence mask per key read. If all keys appeared it
 * calls the plain constructor, otherwise the Kotlin defaults constructor, which is looked up once
 * by reflection and cached. toJson always writes all three keys.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SalesSummaryInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SalesSummaryInfo>() {
    /**
     * Indexes 0 to 2 returned by selectName map to the when branches in fromJson, so the order of
     * these names matters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_sales", "total_paid",
        "total_balance")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "total_sales")

    /**
     * Filled on the first read that lacks a key and reused after; volatile so other threads see
     * the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<SalesSummaryInfo>? = null

    /**
     * 38 is the exact length: 21 for the prefix, 16 for the name, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SalesSummaryInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): SalesSummaryInfo {
        var total_sales: Double? = 0.0
        var total_paid: Double? = 0.0
        var total_balance: Double? = 0.0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    total_sales = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_sales", "total_sales", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    total_paid = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_paid", "total_paid", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    total_balance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_balance", "total_balance", reader)
                    mask0 = mask0 and (4.inv())
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -1 with bits 0, 1 and 2 cleared is -8, so only a read that saw all three keys lands
        // here; the !! holds because the locals start at 0.0 and a JSON null throws instead.
        if (mask0 == -8) {
            return SalesSummaryInfo(
                total_sales = total_sales!!,
                total_paid = total_paid!!,
                total_balance = total_balance!!
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask.
            val localConstructor: Constructor<SalesSummaryInfo> = constructorRef ?:
                SalesSummaryInfo::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // Example: only total_sales present leaves mask0 at -2, so set bits 1 and 2 make the
            // constructor use 0.0 for the other two fields; the trailing null is the marker
            // argument.
            return localConstructor.newInstance(
                total_sales,
                total_paid,
                total_balance,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SalesSummaryInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_sales")
        doubleAdapter.toJson(writer, value_.total_sales)
        writer.name("total_paid")
        doubleAdapter.toJson(writer, value_.total_paid)
        writer.name("total_balance")
        doubleAdapter.toJson(writer, value_.total_balance)
        writer.endObject()
    }
}
