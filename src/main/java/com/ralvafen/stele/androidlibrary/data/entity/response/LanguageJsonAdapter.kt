/*
 * Converts between JSON objects and Language values using Moshi. The constructor gets one delegate
 * adapter per field type from the supplied Moshi. fromJson scans the object's names, stores each
 * recognized value in a local, and builds the Language once the object closes. toJson writes the
 * six fields back under their snake_case keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanguageJsonAdapter(moshi: Moshi) : JsonAdapter<Language>() {
    /**
     * Names are matched by position: selectName returns 0 for pk up to 5 for schedule_set, so this
     * order must agree with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk", "language_pair",
        "hidden", "display_text", "display_subtext", "schedule_set")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

    private val languagePairAdapter: JsonAdapter<LanguagePair> = moshi.adapter(LanguagePair::class.java, emptySet(), "languagePair")

    /**
     * javaObjectType asks for the boxed Boolean type, so a JSON null for hidden can come back as
     * null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hidden")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "displayText")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "displaySubtext")

    private val scheduleSetAdapter: JsonAdapter<ScheduleSet> = moshi.adapter(ScheduleSet::class.java, emptySet(), "scheduleSet")

    override fun toString(): kotlin.String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("Language").append(')')
        }


    override fun fromJson(reader: JsonReader): Language {
        // Each local starts null, so a null after the loop means the key never appeared; if a key
        // repeats, the later value overwrites the earlier one.
        var localLanguagePk: Int? = null
        var localLanguagePair: LanguagePair? = null
        var localHiden: Boolean? = null
        var localDisplayText: String? = null
        var localDisplaySubText: String? = null
        var localScheduleSet: ScheduleSet? = null

        reader.apply {
            beginObject()

            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // selectName returned -1 for an unrecognized name, so the name and its
                        // value are both skipped and extra keys such as "extra": 1 are ignored.
                        skipName()
                        skipValue()
                    }
                    // An explicit null for a required field fails here with unexpectedNull, which
                    // is a separate error from the missingProperty raised after the loop for an
                    // absent key.
                    0 -> localLanguagePk = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pk", "pk", reader)
                    1 -> localLanguagePair = languagePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("languagePair", "language_pair", reader)
                    // hidden and display_subtext accept both an explicit null and an absent key,
                    // and in either case the field stays null.
                    2 -> localHiden = nullableBooleanAdapter.fromJson(reader)
                    3 -> localDisplayText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayText", "display_text", reader)
                    4 -> localDisplaySubText = nullableStringAdapter.fromJson(reader)
                    5 -> localScheduleSet = scheduleSetAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheduleSet", "schedule_set", reader)
                }
            }

            endObject()

            // Example: {"pk":3,"language_pair":{...},"display_text":"A","schedule_set":{...}}
            // yields hidden and displaySubtext as null; dropping display_text instead throws
            // missingProperty here.
            return Language(
                pk = localLanguagePk ?: throw Util.missingProperty("pk", "pk", reader),
                languagePair = localLanguagePair ?: throw Util.missingProperty("languagePair", "language_pair", reader),
                hidden = localHiden,
                displayText = localDisplayText ?: throw Util.missingProperty("displayText", "display_text", reader),
                displaySubtext = localDisplaySubText,
                scheduleSet = localScheduleSet ?: throw Util.missingProperty("scheduleSet", "schedule_set", reader)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Language?) {
        writer.apply {
            // A null Language is rejected rather than written, so callers that need null output
            // must wrap this adapter with nullSafe().
            value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            beginObject()
            name("pk")
            intAdapter.toJson(writer, value_.pk)
            name("language_pair")
            languagePairAdapter.toJson(writer, value_.languagePair)
            name("hidden")
            nullableBooleanAdapter.toJson(writer, value_.hidden)
            name("display_text")
            stringAdapter.toJson(writer, value_.displayText)
            name("display_subtext")
            nullableStringAdapter.toJson(writer, value_.displaySubtext)
            name("schedule_set")
            scheduleSetAdapter.toJson(writer, value_.scheduleSet)
            endObject()
        }
    }
}
