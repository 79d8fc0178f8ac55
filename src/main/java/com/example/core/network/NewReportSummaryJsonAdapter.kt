/*
 * Converts a NewReportSummary to and from a JSON object with the keys sales, finance, inventory
 * and entities, handing each value to a nested adapter taken from the Moshi instance at
 * construction. fromJson walks the object once and keeps each recognised value in a local
 * variable. It builds the summary only after the closing brace, so every key must appear with a
 * non-null value. toJson writes the same four keys in a fixed order through the same nested
 * adapters, so its output reads back through fromJson.
 */
package com.example.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewReportSummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewReportSummary>() {

    /**
     * Key order here fixes the indices that selectName returns: sales is 0, finance 1, inventory 2
     * and entities 3, so the branches of the when in fromJson must follow this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sales", "finance", "inventory", "entities"
    )

    private val salesSummaryInfoAdapter: JsonAdapter<SalesSummaryInfo> =
        moshi.adapter(SalesSummaryInfo::class.java, emptySet(), "sales")

    private val financeSummaryInfoAdapter: JsonAdapter<FinanceSummaryInfo> =
        moshi.adapter(FinanceSummaryInfo::class.java, emptySet(), "finance")

    private val inventorySummaryInfoAdapter: JsonAdapter<InventorySummaryInfo> =
        moshi.adapter(InventorySummaryInfo::class.java, emptySet(), "inventory")

    private val entitiesSummaryInfoAdapter: JsonAdapter<EntitiesSummaryInfo> =
        moshi.adapter(EntitiesSummaryInfo::class.java, emptySet(), "entities")

    override fun toString(): String =
        "GeneratedJsonAdapter(NewReportSummary)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): NewReportSummary? {
        // Each local starts as null, so a null after the loop means the key never appeared; a key
        // repeated in the input overwrites the earlier value.
        var sales: SalesSummaryInfo? = null
        var finance: FinanceSummaryInfo? = null
        var inventory: InventorySummaryInfo? = null
        var entities: EntitiesSummaryInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sales = salesSummaryInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sales", "sales", reader)
                }
                1 -> {
                    finance = financeSummaryInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finance", "finance", reader)
                }
                2 -> {
                    inventory = inventorySummaryInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inventory", "inventory", reader)
                }
                3 -> {
                    entities = entitiesSummaryInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entities", "entities", reader)
                }
                -1 -> {
                    // selectName returns -1 for a name outside options, such as a key "region";
                    // skipping both the name and its whole value, nested objects included, keeps
                    // the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An explicit JSON null was already rejected inside the loop, so a local that is still
        // null here means the key was absent, and missingProperty is thrown instead.
        return NewReportSummary(
            sales = sales ?: throw Util.missingProperty("sales", "sales", reader),
            finance = finance ?: throw Util.missingProperty("finance", "finance", reader),
            inventory = inventory ?: throw Util.missingProperty("inventory", "inventory", reader),
            entities = entities ?: throw Util.missingProperty("entities", "entities", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewReportSummary?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sales")
        salesSummaryInfoAdapter.toJson(writer, value_.sales)
        writer.name("finance")
        financeSummaryInfoAdapter.toJson(writer, value_.finance)
        writer.name("inventory")
        inventorySummaryInfoAdapter.toJson(writer, value_.inventory)
        writer.name("entities")
        entitiesSummaryInfoAdapter.toJson(writer, value_.entities)
        writer.endObject()
    }
}
