/*
 * Converts Enterprise objects to and from JSON with Moshi, mapping snake_case keys such as
 * address_line_1 to camelCase properties. The constructor fetches the per-type adapters from the
 * Moshi instance once, and both directions share them. fromJson matches each incoming key against
 * the options table by index, keeps each value in a local variable, and builds the Enterprise only
 * after the closing brace. toJson writes all 27 keys back in the same fixed order. Only id is
 * required: it must be present and non-null, while every other field may be missing or null.
 */
package com.ralvafen.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Holds no state beyond the adapters built from moshi, so one instance can be reused for any
 * number of reads and writes.
 */
class EnterpriseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Enterprise>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbers in
     * fromJson's when branches. Inserting a key before city, for example, would make city index 5,
     * and the branch meant for state would then receive city.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
        "address_line_1", "address_line_2", "city", "state", "zip_code", "country",
        "time_zone", "website", "profile_picture", "fav_icon", "active", "opi_number",
        "provider_flag", "interpreter_provider_flag", "specialist_provider_flag",
        "agent_wait_time", "provider_station_url", "question_prompt",
        "branding_version", "feedback_soft_timeout", "support_number",
        "support_details", "training_video_url", "max_log_size_limit",
        "preferred_video_resolution")

    /**
     * Adapter for the required id. The trailing string only labels Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    /**
     * One shared adapter serves every String field, even though its label is name. A JSON null
     * reads back as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType asks for the boxed Integer, so these Int fields can hold null, unlike
     * intAdapter, which is bound to the primitive type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "country")

    /**
     * time_zone is read with Moshi's untyped adapter, so its value arrives as whatever the JSON
     * holds: a String, a Boolean, a Double for any number, a List or a Map.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
        emptySet(), "timeZone")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")

    /**
     * Resolved through the Moshi instance, so the nested object goes through whatever adapter
     * Moshi holds for PreferredVideoResolution.
     */
    private val nullablePreferredVideoResolutionAdapter:
            JsonAdapter<PreferredVideoResolution?> =
        moshi.adapter(PreferredVideoResolution::class.java, emptySet(),
            "preferredVideoResolution")

    /**
     * Capacity 32 is the exact length of the label: 21 characters of prefix, 10 for Enterprise and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Enterprise").append(')')
    }

    /**
     * Every local starts as null, so a key missing from the input and a key sent as JSON null end
     * up the same. The object is built only after the whole JSON object has been consumed.
     */
    override fun fromJson(reader: JsonReader): Enterprise {
        var _id: Int? = null
        var name: String? = null
        var addressLine1: String? = null
        var addressLine2: String? = null
        var city: String? = null
        var state: String? = null
        var zipCode: String? = null
        var country: Int? = null
        var timeZone: Any? = null
        var website: String? = null
        var profilePicture: String? = null
        var favIcon: String? = null
        var active: Boolean? = null
        var opiNumber: String? = null
        var providerFlag: Boolean? = null
        var interpreterProviderFlag: Boolean? = null
        var specialistProviderFlag: Boolean? = null
        var agentWaitTime: Int? = null
        var providerStationUrl: String? = null
        var questionPrompt: Int? = null
        var brandingVersion: String? = null
        var feedbackSoftTimeout: Int? = null
        var supportNumber: String? = null
        var supportDetails: String? = null
        var trainingVideoUrl: String? = null
        var maxLogSizeLimit: Int? = null
        var preferredVideoResolution: PreferredVideoResolution? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key yields -1. Both the name and its whole value, even a nested
                    // object or array, are skipped so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails here at once, with a message naming both the
                    // property and the JSON key, rather than at the missing check after the loop.
                    _id = intAdapter.fromJson(reader)
                    if (_id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> addressLine1 = nullableStringAdapter.fromJson(reader)
                3 -> addressLine2 = nullableStringAdapter.fromJson(reader)
                4 -> city = nullableStringAdapter.fromJson(reader)
                5 -> state = nullableStringAdapter.fromJson(reader)
                6 -> zipCode = nullableStringAdapter.fromJson(reader)
                7 -> country = nullableIntAdapter.fromJson(reader)
                8 -> timeZone = nullableAnyAdapter.fromJson(reader)
                9 -> website = nullableStringAdapter.fromJson(reader)
                10 -> profilePicture = nullableStringAdapter.fromJson(reader)
                11 -> favIcon = nullableStringAdapter.fromJson(reader)
                12 -> active = nullableBooleanAdapter.fromJson(reader)
                13 -> opiNumber = nullableStringAdapter.fromJson(reader)
                14 -> providerFlag = nullableBooleanAdapter.fromJson(reader)
                15 -> interpreterProviderFlag = nullableBooleanAdapter.fromJson(reader)
                16 -> specialistProviderFlag = nullableBooleanAdapter.fromJson(reader)
                17 -> agentWaitTime = nullableIntAdapter.fromJson(reader)
                18 -> providerStationUrl = nullableStringAdapter.fromJson(reader)
                19 -> questionPrompt = nullableIntAdapter.fromJson(reader)
                20 -> brandingVersion = nullableStringAdapter.fromJson(reader)
                21 -> feedbackSoftTimeout = nullableIntAdapter.fromJson(reader)
                22 -> supportNumber = nullableStringAdapter.fromJson(reader)
                23 -> supportDetails = nullableStringAdapter.fromJson(reader)
                24 -> trainingVideoUrl = nullableStringAdapter.fromJson(reader)
                25 -> maxLogSizeLimit = nullableIntAdapter.fromJson(reader)
                26 -> preferredVideoResolution =
                    nullablePreferredVideoResolutionAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace; without it the caller's reader would still be
        // positioned inside this object.
        reader.endObject()
        // id is the only value checked here. If its key never appeared, _id is still null and
        // missingProperty is thrown. For example, {"name":"A"} fails, while {"id":7} passes id 7
        // and null for every other argument.
        return Enterprise(
            id = _id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            addressLine1 = addressLine1,
            addressLine2 = addressLine2,
            city = city,
            state = state,
            zipCode = zipCode,
            country = country,
            timeZone = timeZone,
            website = website,
            profilePicture = profilePicture,
            favIcon = favIcon,
            active = active,
            opiNumber = opiNumber,
            providerFlag = providerFlag,
            interpreterProviderFlag = interpreterProviderFlag,
            specialistProviderFlag = specialistProviderFlag,
            agentWaitTime = agentWaitTime,
            providerStationUrl = providerStationUrl,
            questionPrompt = questionPrompt,
            brandingVersion = brandingVersion,
            feedbackSoftTimeout = feedbackSoftTimeout,
            supportNumber = supportNumber,
            supportDetails = supportDetails,
            trainingVideoUrl = trainingVideoUrl,
            maxLogSizeLimit = maxLogSizeLimit,
            preferredVideoResolution = preferredVideoResolution
        )
    }

    /**
     * Uses the same adapters and key names as fromJson, so a written object can be read back. A
     * null value is rejected; callers who need JSON null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Enterprise?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones. Moshi's JsonWriter drops a null value
        // together with its name unless serializeNulls is enabled on the writer.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("address_line_1")
        nullableStringAdapter.toJson(writer, value_.addressLine1)
        writer.name("address_line_2")
        nullableStringAdapter.toJson(writer, value_.addressLine2)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("zip_code")
        nullableStringAdapter.toJson(writer, value_.zipCode)
        writer.name("country")
        nullableIntAdapter.toJson(writer, value_.country)
        writer.name("time_zone")
        nullableAnyAdapter.toJson(writer, value_.timeZone)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value_.website)
        writer.name("profile_picture")
        nullableStringAdapter.toJson(writer, value_.profilePicture)
        writer.name("fav_icon")
        nullableStringAdapter.toJson(writer, value_.favIcon)
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value_.active)
        writer.name("opi_number")
        nullableStringAdapter.toJson(writer, value_.opiNumber)
        writer.name("provider_flag")
        nullableBooleanAdapter.toJson(writer, value_.providerFlag)
        writer.name("interpreter_provider_flag")
        nullableBooleanAdapter.toJson(writer, value_.interpreterProviderFlag)
        writer.name("specialist_provider_flag")
        nullableBooleanAdapter.toJson(writer, value_.specialistProviderFlag)
        writer.name("agent_wait_time")
        nullableIntAdapter.toJson(writer, value_.agentWaitTime)
        writer.name("provider_station_url")
        nullableStringAdapter.toJson(writer, value_.providerStationUrl)
        writer.name("question_prompt")
        nullableIntAdapter.toJson(writer, value_.questionPrompt)
        writer.name("branding_version")
        nullableStringAdapter.toJson(writer, value_.brandingVersion)
        writer.name("feedback_soft_timeout")
        nullableIntAdapter.toJson(writer, value_.feedbackSoftTimeout)
        writer.name("support_number")
        nullableStringAdapter.toJson(writer, value_.supportNumber)
        writer.name("support_details")
        nullableStringAdapter.toJson(writer, value_.supportDetails)
        writer.name("training_video_url")
        nullableStringAdapter.toJson(writer, value_.trainingVideoUrl)
        writer.name("max_log_size_limit")
        nullableIntAdapter.toJson(writer, value_.maxLogSizeLimit)
        writer.name("preferred_video_resolution")
        nullablePreferredVideoResolutionAdapter.toJson(writer, value_.preferredVideoResolution)
        // Closes the object opened above; the keys are emitted in exactly the order of the options
        // table.
        writer.endObject()
    }
}
