/*
 * Converts between JSON objects and Question values for Moshi, mapping wire keys such as "pk" and
 * "answer_slug" to Kotlin properties. fromJson reads the object's names once and matches each
 * against a precomputed options table. It hands each value to a type-specific adapter, which it
 * got from the shared Moshi instance at construction. toJson writes the same nine keys back in a
 * fixed order. The six required fields reject both JSON null and absence, while the choices list
 * and the two help strings may be null or missing.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class QuestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Question>() {
  /**
   * selectName returns a position in this table, so the order must match the when branches in
   * fromJson: 0 is "pk" and 8 is "helpText". Reordering it without updating those branches would
   * put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "answer_slug",
      "question", "order", "answer_type", "mandatory", "available_choices", "help_text",
      "helpText")

  /**
   * The last argument only names the property in error messages; this one adapter serves id, order
   * and answerType.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "answerSlug")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "mandatory")

  private val nullableListOfChoiceAdapter: JsonAdapter<List<Choice>?> =
      moshi.adapter<List<Choice>?>(Types.newParameterizedType(List::class.java, Choice::class.java),
      emptySet(), "availableChoices")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "help_text")

  /**
   * Capacity 30 is exactly the length of "GeneratedJsonAdapter(Question)": 21 + 8 + 1.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Question").append(')') }

  override fun fromJson(reader: JsonReader): Question {
    // Each local starts as null, so after the loop a null still means the key never appeared; if a
    // key repeats, the later value overwrites the earlier one.
    var id: Int? = null
    var answerSlug: String? = null
    var question: String? = null
    var order: Int? = null
    var answerType: Int? = null
    var mandatory: Boolean? = null
    var availableChoices: List<Choice>? = null
    var help_text: String? = null
    var helpText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for a required key fails here at once, naming both the
            // property and the wire key, instead of waiting for the missing-key check.
            val res = intAdapter.fromJson(reader)
            id = res ?: throw Util.unexpectedNull("id", "pk", reader)
        }
        1 -> {
            val res = stringAdapter.fromJson(reader)
            answerSlug = res ?: throw Util.unexpectedNull("answerSlug", "answer_slug", reader)
        }
        2 -> {
            val res = stringAdapter.fromJson(reader)
            question = res ?: throw Util.unexpectedNull("question", "question", reader)
        }
        3 -> {
            val res = intAdapter.fromJson(reader)
            order = res ?: throw Util.unexpectedNull("order", "order", reader)
        }
        4 -> {
            val res = intAdapter.fromJson(reader)
            answerType = res ?: throw Util.unexpectedNull("answerType", "answer_type", reader)
        }
        5 -> {
            val res = booleanAdapter.fromJson(reader)
            mandatory = res ?: throw Util.unexpectedNull("mandatory", "mandatory", reader)
        }
        // Nullable fields treat JSON null and absence alike and keep null.
        6 -> availableChoices = nullableListOfChoiceAdapter.fromJson(reader)
        // "help_text" and "helpText" are read into separate fields; neither falls back to the
        // other.
        7 -> help_text = nullableStringAdapter.fromJson(reader)
        8 -> helpText = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unrecognised key is consumed along with its value, so the reader is left at the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A required property never seen in the object raises missingProperty here. For example, an
    // object with only "pk" fails on answerSlug first, since the checks run in argument order.
    return Question(
        id = id ?: throw Util.missingProperty("id", "pk", reader),
        answerSlug = answerSlug ?: throw Util.missingProperty("answerSlug", "answer_slug",
            reader),
        question = question ?: throw Util.missingProperty("question", "question", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        answerType = answerType ?: throw Util.missingProperty("answerType", "answer_type",
            reader),
        mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
        availableChoices = availableChoices,
        help_text = help_text,
        helpText = helpText
    )
  }

  /**
   * Every key is written each time, including the nullable ones; whether null entries appear in
   * the output depends on the writer's null handling.
   */
  override fun toJson(writer: JsonWriter, value_: Question?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.id)
    writer.name("answer_slug")
    stringAdapter.toJson(writer, value_.answerSlug)
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("answer_type")
    intAdapter.toJson(writer, value_.answerType)
    writer.name("mandatory")
    booleanAdapter.toJson(writer, value_.mandatory)
    writer.name("available_choices")
    nullableListOfChoiceAdapter.toJson(writer, value_.availableChoices)
    writer.name("help_text")
    nullableStringAdapter.toJson(writer, value_.help_text)
    writer.name("helpText")
    nullableStringAdapter.toJson(writer, value_.helpText)
    writer.endObject()
  }
}
