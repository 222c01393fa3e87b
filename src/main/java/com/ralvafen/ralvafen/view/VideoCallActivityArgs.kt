/*
 * Holds four navigation arguments and converts them to and from a Bundle or a SavedStateHandle
 * under the keys displayText, isResumedCall, pk and callType. Arguments are written with toBundle
 * or toSavedStateHandle and read back with the companion's fromBundle or fromSavedStateHandle, so
 * both sides must use the same key strings. When reading, displayText, isResumedCall and pk are
 * required, and a missing key raises IllegalArgumentException. callType falls back to 6 when
 * absent, which matches the constructor default.
 */
package com.ralvafen.ralvafen.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VideoCallActivityArgs(
    val displayText: String?,
    val isResumedCall: Boolean,
    val pk: Int,
    val callType: Int = 6
) : NavArgs {
    /**
     * Every field is written, including a null displayText and a callType left at its default, so
     * fromBundle finds all four keys present.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("displayText", this.displayText)
        result.putBoolean("isResumedCall", this.isResumedCall)
        result.putInt("pk", this.pk)
        result.putInt("callType", this.callType)
        return result
    }

    /**
     * Uses the same four keys as toBundle, so fromSavedStateHandle can read the handle back field
     * for field.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("displayText", this.displayText)
        result.set("isResumedCall", this.isResumedCall)
        result.set("pk", this.pk)
        result.set("callType", this.callType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoCallActivityArgs {
            // Set before any read so that values unparcelled from this Bundle resolve against this
            // class's loader.
            bundle.classLoader = VideoCallActivityArgs::class.java.classLoader
            val __displayText : String?
            if (bundle.containsKey("displayText")) {
                // The key must exist, but its value may be null: a Bundle that holds displayText
                // as null yields a null displayText, not an error.
                __displayText = bundle.getString("displayText")
            } else {
                throw IllegalArgumentException("Required argument \"displayText\" is missing and does not have an android:defaultValue")
            }
            val __isResumedCall : Boolean
            if (bundle.containsKey("isResumedCall")) {
                __isResumedCall = bundle.getBoolean("isResumedCall")
            } else {
                throw IllegalArgumentException("Required argument \"isResumedCall\" is missing and does not have an android:defaultValue")
            }
            val __pk : Int
            if (bundle.containsKey("pk")) {
                __pk = bundle.getInt("pk")
            } else {
                throw IllegalArgumentException("Required argument \"pk\" is missing and does not have an android:defaultValue")
            }
            val __callType : Int
            // callType is the only optional key. A Bundle from toBundle of
            // VideoCallActivityArgs(text, false, 3) carries callType 6, and one built without that
            // key also reads back as 6.
            if (bundle.containsKey("callType")) {
                __callType = bundle.getInt("callType")
            } else {
                __callType = 6
            }
            return VideoCallActivityArgs(__displayText, __isResumedCall, __pk, __callType)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VideoCallActivityArgs {
            val __displayText : String?
            if (savedStateHandle.contains("displayText")) {
                __displayText = savedStateHandle["displayText"]
            } else {
                throw IllegalArgumentException("Required argument \"displayText\" is missing and does not have an android:defaultValue")
            }
            // Values come back from the handle as nullable, so each non-null field gets a second
            // check. A key that is present with a null value throws instead of defaulting, even
            // for callType; only displayText accepts null.
            val __isResumedCall : Boolean?
            if (savedStateHandle.contains("isResumedCall")) {
                __isResumedCall = savedStateHandle["isResumedCall"]
                if (__isResumedCall == null) {
                    throw IllegalArgumentException("Argument \"isResumedCall\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"isResumedCall\" is missing and does not have an android:defaultValue")
            }
            val __pk : Int?
            if (savedStateHandle.contains("pk")) {
                __pk = savedStateHandle["pk"]
                if (__pk == null) {
                    throw IllegalArgumentException("Argument \"pk\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pk\" is missing and does not have an android:defaultValue")
            }
            val __callType : Int?
            if (savedStateHandle.contains("callType")) {
                __callType = savedStateHandle["callType"]
                if (__callType == null) {
                    throw IllegalArgumentException("Argument \"callType\" of type integer does not support null values")
                }
            } else {
                __callType = 6
            }
            return VideoCallActivityArgs(__displayText, __isResumedCall, __pk, __callType)
        }
    }
}
