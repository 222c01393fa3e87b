/*
 * Converts a Session to and from a JSON object with snake_case keys. Each property is handed to a
 * child adapter that is fetched from the Moshi instance once, at construction. Reading matches
 * each key against a prebuilt options table and stores its value in a local variable, skipping
 * unknown keys. Only after the closing brace does it check that every required property appeared,
 * then it builds the Session. Writing emits all twenty-one keys in the same order as the options
 * table, and both directions share the same child adapter fields, so properties of one type reuse
 * one adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.ralvafen.stele.androidlibrary.data.entity.response.Enterprise

class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {
    /**
     * Each entry's position is the branch number that fromJson switches on: selectName returns the
     * index of the matching key, or -1 for an unknown one. Inserting, removing or reordering an
     * entry without renumbering the when branches sends values to the wrong property; for example,
     * "status_flag" is the twelfth entry and so lands in branch 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "enterprise",
            "created_timestamp", "created_by", "updated_timestamp", "from_language", "to_language",
            "priority_flag", "scheduled_timestamp", "estimated_duration", "use_video",
            "status_flag", "test_session", "cancelled_timestamp", "on_demand", "conference_room",
            "current_ivvr", "session_detail", "session_type", "initial_session_type",
            "sip_domain")
    /**
     * Requested for the primitive int and shared by all five required integers (id, created_by,
     * status_flag, session_type, initial_session_type). The trailing string is only a label for
     * Moshi's diagnostics, not a JSON key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")
    private val enterpriseAdapter: JsonAdapter<Enterprise> =
            moshi.adapter(Enterprise::class.java, emptySet(), "enterprise")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "createdTimestamp")
    private val nullableFromLanguageAdapter: JsonAdapter<FromLanguage?> =
            moshi.adapter(FromLanguage::class.java, emptySet(), "fromLanguage")
    private val nullableToLanguageAdapter: JsonAdapter<ToLanguage?> =
            moshi.adapter(ToLanguage::class.java, emptySet(), "toLanguage")
    /**
     * Int::class.javaObjectType asks for the boxed Integer type, so this adapter can yield null
     * for priority_flag and estimated_duration, unlike intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "priorityFlag")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "scheduledTimestamp")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "useVideo")
    private val nullableCurrentIvvrAdapter: JsonAdapter<CurrentIvvr?> =
            moshi.adapter(CurrentIvvr::class.java, emptySet(), "currentIvvr")
    private val nullableSessionDetailAdapter: JsonAdapter<SessionDetail?> =
            moshi.adapter(SessionDetail::class.java, emptySet(), "sessionDetail")

    override fun toString(): String = "GeneratedJsonAdapter(Session)"

    /**
     * Keys may arrive in any order and each value lands in its local. A key repeated in one object
     * overwrites the earlier value, so for an optional field a later null erases an earlier value.
     */
    override fun fromJson(reader: JsonReader): Session {
        reader.beginObject()
        var id: Int? = null
        var enterprise: Enterprise? = null
        var createdTimestamp: String? = null
        var createdBy: Int? = null
        var updatedTimestamp: String? = null
        var fromLanguage: FromLanguage? = null
        var toLanguage: ToLanguage? = null
        var priorityFlag: Int? = null
        var scheduledTimestamp: String? = null
        var estimatedDuration: Int? = null
        var useVideo: Boolean? = null
        var statusFlag: Int? = null
        var testSession: Boolean? = null
        var cancelledTimestamp: String? = null
        var onDemand: Boolean? = null
        var conferenceRoom: String? = null
        var currentIvvr: CurrentIvvr? = null
        var sessionDetail: SessionDetail? = null
        var sessionType: Int? = null
        var initialSessionType: Int? = null
        var sipDomain: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A required key that is present but holds JSON null fails here at once,
                    // reporting both the Kotlin name and the JSON key. The same pattern guards the
                    // other seven required properties.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    enterprise = enterpriseAdapter.fromJson(reader)
                    if (enterprise == null) {
                        throw Util.unexpectedNull("enterprise", "enterprise", reader)
                    }
                }
                2 -> {
                    createdTimestamp = stringAdapter.fromJson(reader)
                    if (createdTimestamp == null) {
                        throw Util.unexpectedNull("createdTimestamp", "created_timestamp", reader)
                    }
                }
                3 -> {
                    createdBy = intAdapter.fromJson(reader)
                    if (createdBy == null) {
                        throw Util.unexpectedNull("createdBy", "created_by", reader)
                    }
                }
                4 -> {
                    updatedTimestamp = stringAdapter.fromJson(reader)
                    if (updatedTimestamp == null) {
                        throw Util.unexpectedNull("updatedTimestamp", "updated_timestamp", reader)
                    }
                }
                // Optional properties keep whatever their nullable adapter returns, including
                // null, and stay null when the key never appears.
                5 -> fromLanguage = nullableFromLanguageAdapter.fromJson(reader)
                6 -> toLanguage = nullableToLanguageAdapter.fromJson(reader)
                7 -> priorityFlag = nullableIntAdapter.fromJson(reader)
                8 -> scheduledTimestamp = nullableStringAdapter.fromJson(reader)
                9 -> estimatedDuration = nullableIntAdapter.fromJson(reader)
                10 -> useVideo = nullableBooleanAdapter.fromJson(reader)
                11 -> {
                    // status_flag is required even though it sits among optional keys, so it
                    // reuses the primitive intAdapter plus a null check.
                    statusFlag = intAdapter.fromJson(reader)
                    if (statusFlag == null) {
                        throw Util.unexpectedNull("statusFlag", "status_flag", reader)
                    }
                }
                12 -> testSession = nullableBooleanAdapter.fromJson(reader)
                13 -> cancelledTimestamp = nullableStringAdapter.fromJson(reader)
                14 -> onDemand = nullableBooleanAdapter.fromJson(reader)
                15 -> conferenceRoom = nullableStringAdapter.fromJson(reader)
                16 -> currentIvvr = nullableCurrentIvvrAdapter.fromJson(reader)
                17 -> sessionDetail = nullableSessionDetailAdapter.fromJson(reader)
                18 -> {
                    sessionType = intAdapter.fromJson(reader)
                    if (sessionType == null) {
                        throw Util.unexpectedNull("sessionType", "session_type", reader)
                    }
                }
                19 -> {
                    initialSessionType = intAdapter.fromJson(reader)
                    if (initialSessionType == null) {
                        throw Util.unexpectedNull("initialSessionType", "initial_session_type", reader)
                    }
                }
                20 -> sipDomain = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed; skipping only the name would
                    // leave the value to be read as the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks must run after endObject, because an absent key is only known once the
        // whole object has been read. An absent key raises missingProperty, while a key given as
        // null already raised unexpectedNull in the loop. Example: an object lacking
        // "session_type" passes the loop untouched and fails here.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (enterprise == null) {
            throw Util.missingProperty("enterprise", "enterprise", reader)
        }
        if (createdTimestamp == null) {
            throw Util.missingProperty("createdTimestamp", "created_timestamp", reader)
        }
        if (createdBy == null) {
            throw Util.missingProperty("createdBy", "created_by", reader)
        }
        if (updatedTimestamp == null) {
            throw Util.missingProperty("updatedTimestamp", "updated_timestamp", reader)
        }
        if (statusFlag == null) {
            throw Util.missingProperty("statusFlag", "status_flag", reader)
        }
        if (sessionType == null) {
            throw Util.missingProperty("sessionType", "session_type", reader)
        }
        if (initialSessionType == null) {
            throw Util.missingProperty("initialSessionType", "initial_session_type", reader)
        }
        // The eight checks above smart-cast the required locals to non-null; the thirteen optional
        // locals pass through exactly as read.
        return Session(
                id = id,
                enterprise = enterprise,
                createdTimestamp = createdTimestamp,
                createdBy = createdBy,
                updatedTimestamp = updatedTimestamp,
                fromLanguage = fromLanguage,
                toLanguage = toLanguage,
                priorityFlag = priorityFlag,
                scheduledTimestamp = scheduledTimestamp,
                estimatedDuration = estimatedDuration,
                useVideo = useVideo,
                statusFlag = statusFlag,
                testSession = testSession,
                cancelledTimestamp = cancelledTimestamp,
                onDemand = onDemand,
                conferenceRoom = conferenceRoom,
                currentIvvr = currentIvvr,
                sessionDetail = sessionDetail,
                sessionType = sessionType,
                initialSessionType = initialSessionType,
                sipDomain = sipDomain
        )
    }

    override fun toJson(writer: JsonWriter, value: Session?) {
        // A null Session throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options-table order, whether required or not. Whether an
        // optional property holding null appears as "key": null or is dropped depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("enterprise")
        enterpriseAdapter.toJson(writer, value.enterprise)
        writer.name("created_timestamp")
        stringAdapter.toJson(writer, value.createdTimestamp)
        writer.name("created_by")
        intAdapter.toJson(writer, value.createdBy)
        writer.name("updated_timestamp")
        stringAdapter.toJson(writer, value.updatedTimestamp)
        writer.name("from_language")
        nullableFromLanguageAdapter.toJson(writer, value.fromLanguage)
        writer.name("to_language")
        nullableToLanguageAdapter.toJson(writer, value.toLanguage)
        writer.name("priority_flag")
        nullableIntAdapter.toJson(writer, value.priorityFlag)
        writer.name("scheduled_timestamp")
        nullableStringAdapter.toJson(writer, value.scheduledTimestamp)
        writer.name("estimated_duration")
        nullableIntAdapter.toJson(writer, value.estimatedDuration)
        writer.name("use_video")
        nullableBooleanAdapter.toJson(writer, value.useVideo)
        writer.name("status_flag")
        intAdapter.toJson(writer, value.statusFlag)
        writer.name("test_session")
        nullableBooleanAdapter.toJson(writer, value.testSession)
        writer.name("cancelled_timestamp")
        nullableStringAdapter.toJson(writer, value.cancelledTimestamp)
        writer.name("on_demand")
        nullableBooleanAdapter.toJson(writer, value.onDemand)
        writer.name("conference_room")
        nullableStringAdapter.toJson(writer, value.conferenceRoom)
        writer.name("current_ivvr")
        nullableCurrentIvvrAdapter.toJson(writer, value.currentIvvr)
        writer.name("session_detail")
        nullableSessionDetailAdapter.toJson(writer, value.sessionDetail)
        writer.name("session_type")
        intAdapter.toJson(writer, value.sessionType)
        writer.name("initial_session_type")
        intAdapter.toJson(writer, value.initialSessionType)
        writer.name("sip_domain")
        nullableStringAdapter.toJson(writer, value.sipDomain)
        writer.endObject()
    }
}
