/*
 * Another empty no-argument callback whose invoke does nothing.
 */
package com.ralvafen.ralvafen.ui.components

import kotlin.jvm.internal.Lambda

internal object TextButtonPreviewLambda : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
    }
}
