/*
 * Carries an event name plus non-null jti and message strings.
 */
package com.ralvafen.stele.androidlibrary.websocket

class SocketEventOidcResumeAttempt(event: String, val jti: String, val message: String) : SocketEvent(event)
