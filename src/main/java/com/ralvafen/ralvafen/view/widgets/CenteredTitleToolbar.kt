package com.ralvafen.ralvafen.view.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.MaterialToolbar

/**
 * The main screen's toolbar. Its title can be centred or start-aligned at run time with
 * setTitleCentered, which MaterialToolbar provides.
 */
class CenteredTitleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialToolbar(context, attrs)
