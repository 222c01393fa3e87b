/*
 * Models how a call ended as a sealed family in which each subtype passes its CallEndedByType
 * value up as the base description. The companion's Moshi polymorphic factory keys on that same
 * string under "description" to pick the subtype, so each withSubtype label must match the value
 * the class passes up.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonClass
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/*
   Polymorphic call-end types, told apart by their description when serialized.
 */
sealed class CallEndedBy(val description: String) {
    @JsonClass(generateAdapter = true)
    class INTERPRETER : CallEndedBy(CallEndedByType.INTERPRETER.value)
    @JsonClass(generateAdapter = true)
    class CLIENT : CallEndedBy(CallEndedByType.CLIENT.value)
    /**
     * This is the only case with its own data, and uiMessage is written next to the description
     * label.
     */
    @JsonClass(generateAdapter = true)
    data class TRANSFERRED(val uiMessage: String) : CallEndedBy(CallEndedByType.TRANSFERRED.value)

    @JsonClass(generateAdapter = true)
    class CANCELLED : CallEndedBy(CallEndedByType.CANCELLED.value)
    @JsonClass(generateAdapter = true)
    class CRASHED : CallEndedBy(CallEndedByType.CRASHED.value)
    @JsonClass(generateAdapter = true)
    class QUEUE_UNAVAILABLE : CallEndedBy(CallEndedByType.QUEUE_UNAVAILABLE.value)
    @JsonClass(generateAdapter = true)
    class NETWORK_DROP : CallEndedBy(CallEndedByType.NETWORK_DROP.value)

    companion object {
        /**
         * This is a getter, so each access builds a new factory. An unknown label fails to decode
         * because no default subtype is set.
         */
        val moshiJsonAdapterFactory: PolymorphicJsonAdapterFactory<CallEndedBy>
            get() = PolymorphicJsonAdapterFactory.of(CallEndedBy::class.java, "description")
            .withSubtype(INTERPRETER::class.java, CallEndedByType.INTERPRETER.value)
            .withSubtype(CLIENT::class.java, CallEndedByType.CLIENT.value)
            .withSubtype(TRANSFERRED::class.java, CallEndedByType.TRANSFERRED.value)
            .withSubtype(CANCELLED::class.java, CallEndedByType.CANCELLED.value)
            .withSubtype(CRASHED::class.java, CallEndedByType.CRASHED.value)
            .withSubtype(QUEUE_UNAVAILABLE::class.java, CallEndedByType.QUEUE_UNAVAILABLE.value)
            .withSubtype(NETWORK_DROP::class.java, CallEndedByType.NETWORK_DROP.value)
    }
}
