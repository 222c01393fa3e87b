/*
 * Converts PostCallFeedback to and from JSON with Moshi, handing each snake_case key to a nested
 * adapter built once per adapter instance. Reading collects fields into locals and rejects a
 * missing or null session_id or created_timestamp. A bit mask records whether the defaulted
 * questions key appeared, which decides between calling the constructor directly and calling a
 * reflectively cached defaults constructor. Writing emits all five keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDateTime

public class PostCallFeedbackJsonAdapter(moshi: Moshi) : JsonAdapter<PostCallFeedback>() {
  /**
   * Order matters: selectName returns the position in this list, so session_id is 0 through
   * message at 4, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "questions",
      "created_timestamp", "queueable", "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "sessionId")

  private val nullableListOfQuestionAdapter: JsonAdapter<List<Question>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Question::class.java), emptySet(),
      "questions")

  private val localDateTimeAdapter: JsonAdapter<LocalDateTime> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "createdTimestamp")

  private val nullableQueueableAdapter: JsonAdapter<Queueable?> =
      moshi.adapter(Queueable::class.java, emptySet(), "queueable")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Holds the defaults constructor once it has been looked up by a read that lacked questions;
   * volatile so a value stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<PostCallFeedback>? = null

  /**
   * Capacity 38 is exactly the length of GeneratedJsonAdapter(PostCallFeedback): 21 + 16 + 1
   * characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PostCallFeedback").append(')')
  }

  override public fun fromJson(reader: JsonReader): PostCallFeedback {
    var sessionId: Int? = null
    var questions: List<Question>? = null
    var createdTimestamp: LocalDateTime? = null
    var queueable: Queueable? = null
    var message: String? = null
    // Every bit starts set, meaning use the default; bit 1 (value 2) stands for questions, the
    // only constructor parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required field fails here, while an absent key fails later
          // with missingProperty.
          sessionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
              "session_id", reader)
        }
        1 -> {
          // Note the mask change
          questions = nullableListOfQuestionAdapter.fromJson(reader)
          // Clearing bit 1 turns -1 into -3, so questions counts as supplied even when the JSON
          // value is null.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          createdTimestamp = localDateTimeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("createdTimestamp", "created_timestamp", reader)
        }
        3 -> {
          queueable = nullableQueueableAdapter.fromJson(reader)
        }
        4 -> {
          message = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body containing questions gives -3 and uses the plain constructor; a body without it keeps
    // -1 and falls through to the reflective path.
    if (mask0 == -3) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostCallFeedback(
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          questions = questions,
          createdTimestamp = createdTimestamp ?: throw Util.missingProperty("createdTimestamp",
              "created_timestamp", reader),
          queueable = queueable,
          message = message
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PostCallFeedback> =
        this.constructorRef ?: PostCallFeedback::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        List::class.java,
        LocalDateTime::class.java,
        Queueable::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments are the five values, then the mask, then a null marker; with bit 1 still set,
    // questions takes its default of null.
    return localConstructor.newInstance(
      sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
      questions,
      createdTimestamp ?: throw Util.missingProperty("createdTimestamp",
          "created_timestamp", reader),
      queueable,
      message,
      mask0,
      /* DefaultConstructorMarker */ null)
  }

  /**
   * Accepts non-null input only; each key is written with its value even when that value is null,
   * leaving null output to the nested adapters and the writer.
   */
  override public fun toJson(writer: JsonWriter, value_: PostCallFeedback?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    intAdapter.toJson(writer, value_.sessionId)
    writer.name("questions")
    nullableListOfQuestionAdapter.toJson(writer, value_.questions)
    writer.name("created_timestamp")
    localDateTimeAdapter.toJson(writer, value_.createdTimestamp)
    writer.name("queueable")
    nullableQueueableAdapter.toJson(writer, value_.queueable)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
