/*
 * Reads and writes Profile as a JSON object whose four keys map one to one onto its nullable
 * properties. No field is required here: fromJson starts every local at null and passes it
 * straight to the constructor, so an empty object {} gives a Profile with all four fields null.
 * toJson writes the four keys in the same order as the options table.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** GENERATED */
@Suppress("DEPRECATION", "unused", "RedundantVisibilityModifier", "RemoveRedundantBackticks", "ConvertToStringTemplate", "LocalVariableName", "PublicApiImplicitType", "RedundantExplicitType", "LargeClass", "LineLength")
class ProfileJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Profile>() {
    /**
     * Positions 0 to 3 here are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "enterprise",
            "opi_config", "speedtest_url")

    /**
     * fromJson stores whatever these adapters return without a null check, so a null result is
     * kept in the field.
     */
    private val nullableUserAdapter: JsonAdapter<User?> = moshi.adapter<User?>(User::class.java,
            emptySet(), "user")

    private val nullableEnterpriseAdapter: JsonAdapter<Enterprise?> =
            moshi.adapter<Enterprise?>(Enterprise::class.java, emptySet(), "enterprise")

    private val nullableOPIConfigAdapter: JsonAdapter<OPIConfig?> =
            moshi.adapter<OPIConfig?>(OPIConfig::class.java, emptySet(), "opi_config")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "speedtest_url")

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Profile").append(')') }

    override fun fromJson(reader: JsonReader): Profile {
        var user: User? = null
        var enterprise: Enterprise? = null
        var opi_config: OPIConfig? = null
        var speedtest_url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key seen twice keeps its last value, and a missing key leaves its field null.
                0 -> user = nullableUserAdapter.fromJson(reader)
                1 -> enterprise = nullableEnterpriseAdapter.fromJson(reader)
                2 -> opi_config = nullableOPIConfigAdapter.fromJson(reader)
                3 -> speedtest_url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their values, so extra keys are
                    // tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Profile(
                user = user,
                enterprise = enterprise,
                opi_config = opi_config,
                speedtest_url = speedtest_url
        )
    }

    override fun toJson(writer: JsonWriter, value_: Profile?) {
        // Writing a null Profile throws; callers must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableUserAdapter.toJson(writer, value_.user)
        writer.name("enterprise")
        nullableEnterpriseAdapter.toJson(writer, value_.enterprise)
        writer.name("opi_config")
        nullableOPIConfigAdapter.toJson(writer, value_.opi_config)
        writer.name("speedtest_url")
        nullableStringAdapter.toJson(writer, value_.speedtest_url)
        writer.endObject()
    }
}
