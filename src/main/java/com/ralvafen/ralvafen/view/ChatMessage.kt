/*
 * Either no message or a Message holding its text.
 */
package com.ralvafen.ralvafen.view

sealed class ChatMessage {
    object NoMessage : ChatMessage()
    data class Message(val text: String) : ChatMessage()
}
