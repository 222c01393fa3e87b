/*
 * Converts WSChatMessage to and from JSON whose only known key is "chat", and hands the chat
 * object itself to the Chat adapter obtained from Moshi at construction. Reading requires a
 * non-null chat and ignores other keys, and writing emits just the chat key.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WSSResponse_WSChatMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSChatMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("chat")

  private val chatAdapter: JsonAdapter<Chat> = moshi.adapter<Chat>(Chat::class.java, emptySet(),
      "chat")

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("WSSResponse.WSChatMessage").append(')')
  }


  override fun fromJson(reader: JsonReader): WSSResponse.WSChatMessage {
    var chat: Chat? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null chat fails here with unexpectedNull, and a later duplicate chat key
          // overwrites an earlier one.
          chat =
              chatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chat", "chat", reader)

        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing chat key leaves the local null, so missingProperty is thrown instead of building
    // the message.
    return WSSResponse.WSChatMessage(
        chat = chat ?: throw Util.missingProperty("chat", "chat", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSChatMessage?) {
    writer.beginObject()
    writer.name("chat")
    chatAdapter.toJson(writer, value_!!.chat)
    writer.endObject()
  }
}
