/*
 * Masks a typed user name for display only: the first startIndex characters stay visible and each
 * later one becomes the mask, while the edited value is unchanged.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class MaskedUserNameVisualTransformation(
    val mask: CharSequence = "•",
    private val startIndex: Int = 3
) : VisualTransformation {

    // Every character from startIndex on is replaced by the mask
    override fun filter(text: AnnotatedString): TransformedText {

        val handledText = text.text

        val length = handledText.length
        // For example, "alice7" with startIndex 3 gives "ali" plus three masks, "ali•••". Text no
        // longer than startIndex, such as "ab", is shown as is. A negative startIndex makes
        // replaceRange throw on non-empty text.
        val maskedText = if (length > startIndex) {
            handledText.replaceRange(
                startIndex = startIndex,
                endIndex = length,
                replacement = mask.repeat(length - startIndex)
            )
        } else {
            handledText
        }

        // Offsets map one to one because the default one-character mask keeps the shown text the
        // same length. The new AnnotatedString drops any styling on the input.
        return TransformedText(
            text = AnnotatedString(maskedText),
            offsetMapping = OffsetMapping.Identity
        )
    }

    /**
     * Instances are equal when both mask and startIndex match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaskedUserNameVisualTransformation) {
            return false
        }
        if (mask != other.mask) return false
        if (startIndex != other.startIndex) return false

        return true

    }

    /**
     * Built from a field equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return mask.hashCode()
    }
}
