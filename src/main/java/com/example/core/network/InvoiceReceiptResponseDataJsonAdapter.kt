/*
 * Converts InvoiceReceiptResponseData to and from a JSON object with the keys invoice, receipt and
 * items. Reading makes one pass over the object. Each known key goes to a nested adapter and
 * unknown keys are thrown away. The object is then built with the plain constructor, or, when
 * items was absent, with a reflected defaults constructor driven by a bitmask. Writing always
 * emits the three keys in a fixed order.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class InvoiceReceiptResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<InvoiceReceiptResponseData>() {
    /**
     * The key order fixes the indices that selectName returns: 0 is invoice, 1 is receipt and 2 is
     * items, matching the when branches below. Any reordering here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invoice", "receipt", "items")

    /**
     * One adapter serves both invoice and receipt because both are SaleDtoDetails.
     */
    private val nullableSaleDtoDetailsAdapter: JsonAdapter<SaleDtoDetails?> =
        moshi.adapter(SaleDtoDetails::class.java, emptySet(), "invoice")

    private val listOfInvoiceItemDtoAdapter: JsonAdapter<List<InvoiceItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, InvoiceItemDto::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(InvoiceReceiptResponseData)"

    /**
     * The constructor is cached after the first reflective lookup, so later reads that lack items
     * skip getDeclaredConstructor. Volatile makes a stored reference visible to other threads.
     */
    @Volatile private var constructorRef: Constructor<InvoiceReceiptResponseData>? = null

    override fun fromJson(reader: JsonReader): InvoiceReceiptResponseData {
            var invoice: SaleDtoDetails? = null
            var receipt: SaleDtoDetails? = null
            var items: List<InvoiceItemDto>? = null
            // All bits start set, and a cleared bit marks a defaultable parameter as supplied.
            // Only items owns a bit here: the value 4, for the third parameter.
            var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // invoice and receipt accept a JSON null or an absent key and then stay null;
                    // a repeated key overwrites the earlier value.
                    invoice = nullableSaleDtoDetailsAdapter.fromJson(reader)
                }
                1 -> {
                    receipt = nullableSaleDtoDetailsAdapter.fromJson(reader)
                }
                2 -> {
                    items = listOfInvoiceItemDtoAdapter.fromJson(reader)
                    // An explicit null for items is rejected, unlike an absent key, which lets the
                    // default apply.
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                    // Example: -1 and 4.inv() gives -5, so the check after endObject sees items as
                    // read.
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                }
            }
            reader.endObject()
            // -5 means items was present, so the non-null cast below holds and the ordinary
            // constructor is enough.
            if (mask == -5) {
                return InvoiceReceiptResponseData(
                    invoice,
                    receipt,
                    items as List<InvoiceItemDto>
                )
            } else {
                // items was missing, so mask is still -1; passing it to the synthetic constructor
                // makes the class's default for items apply.
                // The parameter list is the three properties plus the Int mask and the marker type
                // that Kotlin adds to constructors with default arguments.
                val localConstructor: Constructor<InvoiceReceiptResponseData> = this.constructorRef
                    ?: InvoiceReceiptResponseData::class.java.getDeclaredConstructor(
                        SaleDtoDetails::class.java,
                        SaleDtoDetails::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                // The trailing null fills the marker slot. items is null here and is replaced by
                // its default because its mask bit is set.
                return localConstructor.newInstance(
                    invoice,
                    receipt,
                    items,
                    mask,
                    null)
            }
        }

    override fun toJson(writer: JsonWriter, value_: InvoiceReceiptResponseData?) {
            // Null values are refused; callers that need null support wrap this adapter with
            // nullSafe().
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
            writer.beginObject()
        writer.name("invoice")
        nullableSaleDtoDetailsAdapter.toJson(writer, value_.invoice)
        writer.name("receipt")
        nullableSaleDtoDetailsAdapter.toJson(writer, value_.receipt)
        writer.name("items")
        listOfInvoiceItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
        }
}
