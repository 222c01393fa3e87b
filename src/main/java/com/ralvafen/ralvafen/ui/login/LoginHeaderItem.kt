/*
 * Draws the login header: a 200 dp square image centred in a full-width box that is 200 dp tall.
 * The image is a stored branding file or the bundled logo, chosen from LoginState.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.ralvafen.ralvafen.R
import java.io.File

/**
 * The logo above the login form: the branding top image when one is stored, else the app logo.
 */
@Composable
fun LoginHeaderItem(state: LoginState) {
    // This is null when there is no branding at all or when the branding has no top image. In both
    // cases the bundled logo is shown.
    val topImagePath = state.customBranding?.topImage
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        contentAlignment = Alignment.Center
    ) {
        // Coil loads the branding image from the local file. The choice depends only on whether a
        // path is set, so a path whose file fails to load still takes the Coil branch and does not
        // fall back to the bundled logo.
        Image(
            painter = if (topImagePath != null) rememberImagePainter(File(topImagePath))
            else painterResource(R.drawable.amn_logo),
            contentDescription = stringResource(R.string.cont_desc_logo),
            modifier = Modifier.size(200.dp)
        )
    }
}
