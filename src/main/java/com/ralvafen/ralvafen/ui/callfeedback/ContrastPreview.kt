package com.ralvafen.ralvafen.ui.callfeedback

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews a composable twice, on the light and on the dark theme, to check the contrast of both.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ContrastPreview
