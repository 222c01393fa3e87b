/*
 * Converts Enterprise objects to and from JSON objects with snake_case keys. fromJson walks the
 * object once. It matches each key against the options table by position and keeps each value in a
 * local variable, then builds the Enterprise after endObject. toJson writes the same keys back in
 * the same fixed order. The property adapters are resolved from the supplied Moshi once, when the
 * adapter is constructed, and every call shares them. Only id is required; every other field
 * accepts a missing key or a JSON null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EnterpriseJsonAdapter(moshi: Moshi) : JsonAdapter<Enterprise>() {
  /**
   * Key table consulted by selectName. A key's position here is its branch number in fromJson, so
   * the table and the when branches must change together. For example, "address_line_1" sits at
   * position 2 and lands in addressLine1; inserting a key in the middle would shift every later
   * branch onto the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "address_line_1", "address_line_2",
      "city", "state", "zip_code", "country", "time_zone", "website", "profile_picture",
      "fav_icon", "active", "opi_number", "provider_flag", "interpreter_provider_flag",
      "specialist_provider_flag", "agent_wait_time", "provider_station_url", "question_prompt",
      "branding_version", "feedback_soft_timeout", "support_number", "support_details",
      "training_video_url", "max_log_size_limit", "support_documents", "preferred_video_resolution")

  /**
   * Plain Int adapter for the required id. The other integer fields use the boxed adapter below so
   * that a JSON null can be kept as null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter is shared by all fifteen optional text fields in both fromJson and toJson.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Boxed Int adapter for the optional numeric fields. A number with a fraction, such as 1.5, is
   * rejected rather than truncated.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "country")

  /**
   * time_zone is read without a fixed type, so the stored value has whatever shape arrives: a
   * string stays a String, a number becomes a Double, an object becomes a Map and an array becomes
   * a List.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "timeZone")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")

  /**
   * The element type is built with Types so the adapter knows each list element is a
   * SupportDocument. If Moshi has no adapter for it, construction fails rather than the first
   * parse.
   */
  private val nullableListOfSupportDocumentAdapter: JsonAdapter<List<SupportDocument>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SupportDocument::class.java),
      emptySet(), "supportDocuments")

  private val nullablePreferredVideoResolutionAdapter: JsonAdapter<PreferredVideoResolution?> =
      moshi.adapter(PreferredVideoResolution::class.java, emptySet(), "preferredVideoResolution")

  /**
   * Capacity 32 is exactly the length of "GeneratedJsonAdapter(Enterprise)": 21 characters of
   * prefix, 10 for the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Enterprise").append(')') }

  /**
   * Each key is read into a local first, because the Enterprise constructor can only run once
   * every key has been seen, and keys may arrive in any order. A repeated key overwrites the
   * earlier value, and any key left out stays null.
   */
  override fun fromJson(reader: JsonReader): Enterprise {
    var id: Int? = null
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
    var supportDocuments: List<SupportDocument>? = null
    var preferredVideoResolution: PreferredVideoResolution? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for id is refused here. A missing id is caught only after the loop,
          // when the object is built.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          name = nullableStringAdapter.fromJson(reader)
        }

        2 -> {
          addressLine1 = nullableStringAdapter.fromJson(reader)
        }

        3 -> {
          addressLine2 = nullableStringAdapter.fromJson(reader)
        }

        4 -> {
          city = nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          state = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
          zipCode = nullableStringAdapter.fromJson(reader)
        }

        7 -> {
          country = nullableIntAdapter.fromJson(reader)
        }

        8 -> {
          timeZone = nullableAnyAdapter.fromJson(reader)
        }

        9 -> {
          website = nullableStringAdapter.fromJson(reader)
        }

        10 -> {
          profilePicture = nullableStringAdapter.fromJson(reader)
        }

        11 -> {
          favIcon = nullableStringAdapter.fromJson(reader)
        }

        12 -> {
          active = nullableBooleanAdapter.fromJson(reader)
        }

        13 -> {
          opiNumber = nullableStringAdapter.fromJson(reader)
        }

        14 -> {
          providerFlag = nullableBooleanAdapter.fromJson(reader)
        }

        15 -> {
          interpreterProviderFlag = nullableBooleanAdapter.fromJson(reader)
        }

        16 -> {
          specialistProviderFlag = nullableBooleanAdapter.fromJson(reader)
        }

        17 -> {
          agentWaitTime = nullableIntAdapter.fromJson(reader)
        }

        18 -> {
          providerStationUrl = nullableStringAdapter.fromJson(reader)
        }

        19 -> {
          questionPrompt = nullableIntAdapter.fromJson(reader)
        }

        20 -> {
          brandingVersion = nullableStringAdapter.fromJson(reader)
        }

        21 -> {
          feedbackSoftTimeout = nullableIntAdapter.fromJson(reader)
        }

        22 -> {
          supportNumber = nullableStringAdapter.fromJson(reader)
        }

        23 -> {
          supportDetails = nullableStringAdapter.fromJson(reader)
        }

        24 -> {
          trainingVideoUrl = nullableStringAdapter.fromJson(reader)
        }

        25 -> {
          maxLogSizeLimit = nullableIntAdapter.fromJson(reader)
        }

        26 -> {
          supportDocuments = nullableListOfSupportDocumentAdapter.fromJson(reader)
        }

        27 -> {
          preferredVideoResolution = nullablePreferredVideoResolutionAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so skipName must run before skipValue.
          // skipValue then discards the value, including any nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    // endObject must follow the loop so the reader is positioned past this object for whatever the
    // caller reads next.
    reader.endObject()
    // id is the only value checked before construction. With no "id" key at all this throws, and
    // no Enterprise is built even if every other field was read.
    return Enterprise(
        id = id ?: throw Util.missingProperty("id", "id", reader),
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
        supportDocuments = supportDocuments,
        preferredVideoResolution = preferredVideoResolution
    )
  }

  /**
   * Writes all 28 keys in the options order, whatever order they were read in. Null optional
   * fields are still handed to the writer, so whether those keys appear in the output depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Enterprise?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    // time_zone is written by the runtime type of the stored value, so a Map read earlier goes
    // back out as an object and a Double as a number.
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
    writer.name("support_documents")
    nullableListOfSupportDocumentAdapter.toJson(writer, value_.supportDocuments)
    writer.name("preferred_video_resolution")
    nullablePreferredVideoResolutionAdapter.toJson(writer, value_.preferredVideoResolution)
    writer.endObject()
  }
}
