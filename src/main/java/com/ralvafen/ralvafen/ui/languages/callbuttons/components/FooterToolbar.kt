/*
 * Draws a white footer bar holding up to three branding images, a version label and a language
 * button, placed by a ConstraintSet whose links change with the window width class. Each image
 * slot resolves to a decoded ImageBitmap, a bundled drawable id or null through getImg, and the
 * matching Image overload is then chosen by type. Children are tied to their constraint references
 * only through the shared string layout ids. The whole bar is composed only while opiBtnState
 * holds Shown; in any other state nothing is drawn.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.window.core.layout.WindowWidthSizeClass
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.languages.callbuttons.OpiBtnState
import com.ralvafen.ralvafen.ui.languages.callbuttons.OpiBtnState.Hidden
import com.ralvafen.ralvafen.ui.languages.callbuttons.OpiBtnState.Shown
import com.ralvafen.ralvafen.ui.login.AppVersionDetails
import com.ralvafen.ralvafen.ui.MidnightBlue
import com.ralvafen.ralvafen.ui.standardSpacing
import com.ralvafen.ralvafen.ui.versionTextStyle
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import java.io.File
import timber.log.Timber

/**
 * Layout ids shared by createRefFor and Modifier.layoutId; a child whose id does not match one of
 * these gets no constraints from the set.
 */
const val idImgLeft = "imgLeft"
const val idImgCenter = "imgCenter"
const val idImgRight = "imgRight"
const val idVersion = "tvVersion"
const val idBtnOpi = "btnOpi"

@Suppress("ModifierParameter")
@Composable
fun FooterToolbar(
    modifier: Modifier,
    opiBtnState: MutableState<OpiBtnState>,
    appVersionState: MutableState<AppVersionDetails>,
    widthSizeClass: WindowWidthSizeClass,
    appConf: AppConf?,
    opiButtonClick: () -> Unit,
) {
    // Built inside the composable, so the links are re-evaluated against the current
    // widthSizeClass on every recomposition.
    val constraints = ConstraintSet {
        val imgRight = createRefFor(idImgRight)
        val imgCenter = createRefFor(idImgCenter)
        val imgLeft = createRefFor(idImgLeft)
        val tvVersion = createRefFor(idVersion)
        val btnOpi = createRefFor(idBtnOpi)

        // In COMPACT the left image is never composed, so the version text is pinned to the
        // parent's start and bottom instead of sitting after imgLeft.
        constrain(tvVersion) {
            centerVerticallyTo(btnOpi)
            if (widthSizeClass == WindowWidthSizeClass.COMPACT) {
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
            } else {
                // MEDIUM adds a top link below the button on top of the vertical centring;
                // EXPANDED keeps only the start/end links between imgLeft and the button.
                if (widthSizeClass == WindowWidthSizeClass.MEDIUM) {
                    top.linkTo(btnOpi.bottom)
                }
                start.linkTo(imgLeft.end)
                end.linkTo(btnOpi.start)
            }
        }
        // The button is the anchor of the bar: it hugs the parent's end and spans its height, and
        // every other child is centred or placed against it.
        constrain(btnOpi) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        }

        constrain(imgCenter) {
            centerVerticallyTo(btnOpi)
            start.linkTo(imgRight.end)
            end.linkTo(btnOpi.start)
        }
        constrain(imgLeft) {
            centerVerticallyTo(btnOpi)
            end.linkTo(tvVersion.start)
            start.linkTo(parent.start)
        }
        // EXPANDED places imgRight between the button's start and imgCenter's start; MEDIUM puts
        // it after the button, against the parent's end; COMPACT and any other class end it at the
        // button's start with matching top and bottom.
        constrain(imgRight) {
            centerVerticallyTo(btnOpi)
            if (widthSizeClass == WindowWidthSizeClass.EXPANDED) {
                end.linkTo(imgCenter.start)
                start.linkTo(btnOpi.start)
            } else if (widthSizeClass == WindowWidthSizeClass.MEDIUM) {
                end.linkTo(parent.end)
                start.linkTo(btnOpi.end)
            } else {
                top.linkTo(btnOpi.top)
                bottom.linkTo(btnOpi.bottom)
                end.linkTo(btnOpi.start)
            }
        }
    }

    // Without an AppConf every slot uses the bundled logo; with one, getImg can return null, in
    // which case neither branch of the later type checks matches and that slot draws nothing.
    val resImgRight = if (appConf == null) R.drawable.amn_logo else getImg(appConf.brandingFooterImageRight)
    val resImgCenter = if (appConf == null) R.drawable.amn_logo else getImg(appConf.brandingFooterImageCenter)
    val resImgLeft = if (appConf == null) R.drawable.amn_logo else getImg(appConf.brandingFooterImageLeft)

    // Only the Shown state composes the bar; otherwise the function emits no UI at all, not even
    // the white background.
    val showOpiBtn = (opiBtnState.value is Shown)

    if (showOpiBtn) {
        Box(
            modifier = modifier.background(Color.White),
            contentAlignment = Alignment.TopStart
        ){
            ConstraintLayout(
                constraintSet = constraints,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(standardSpacing),
            ){
                // resImgRight is typed Any?, so the branch is picked at runtime: a decoded file
                // goes to the bitmap overload, a drawable id goes through painterResource.
                when(resImgRight) {
                    is ImageBitmap -> {
                        Image(
                            bitmap = resImgRight,
                            contentDescription = stringResource(R.string.cont_desc_logo),
                            modifier = Modifier
                                .layoutId(idImgRight)
                                .padding(start = standardSpacing),
                        )
                    }
                    is Int -> {
                        Image(
                            painter = painterResource(id = resImgRight),
                            contentDescription = stringResource(R.string.cont_desc_logo),
                            modifier = Modifier
                                .layoutId(idImgRight)
                                .padding(start = standardSpacing),
                        )
                    }
                }

                // The left and center logos are composed only on MEDIUM and wider screens, which
                // matches the constraints that reference imgLeft for those widths.
                if (widthSizeClass != WindowWidthSizeClass.COMPACT) {
                    when (resImgLeft) {
                        is ImageBitmap -> {
                            Image(
                                bitmap = resImgLeft,
                                contentDescription = stringResource(R.string.cont_desc_logo),
                                modifier = Modifier
                                    .layoutId(idImgLeft)
                                    .padding(end = standardSpacing),
                            )
                        }

                        is Int -> {
                            Image(
                                painter = painterResource(id = resImgLeft),
                                contentDescription = stringResource(R.string.cont_desc_logo),
                                modifier = Modifier
                                    .layoutId(idImgLeft)
                                    .padding(end = standardSpacing),
                            )
                        }
                    }

                    when (resImgCenter) {
                        is ImageBitmap -> {
                            Image(
                                bitmap = resImgCenter,
                                contentDescription = stringResource(R.string.cont_desc_logo),
                                modifier = Modifier
                                    .layoutId(idImgCenter)
                                    .padding(start = standardSpacing),
                            )
                        }

                        is Int -> {
                            Image(
                                painter = painterResource(id = resImgCenter),
                                contentDescription = stringResource(R.string.cont_desc_logo),
                                modifier = Modifier
                                    .layoutId(idImgCenter)
                                    .padding(start = standardSpacing),
                            )
                        }
                    }
                }

                val appVersionDetails = appVersionState.value
                // Example: appVersion "1.2", buildNum 34, envKey "qa" gives "v1.2 (34-qa)"; a null
                // or blank envKey drops the suffix, giving "v1.2 (34)".
                val versionText =
                    with(appVersionDetails) {
                        "v$appVersion ($buildNum${
                            envKey.isNullOrBlank().let { if (it) "" else "-$envKey" }
                        })"
                    }

                Text(
                    text = versionText,
                    modifier = Modifier
                        .layoutId(idVersion)
                        .padding(end = standardSpacing),
                    style = versionTextStyle,
                    textAlign = TextAlign.Center
                )

                // The button itself does nothing on click beyond calling the caller's
                // opiButtonClick lambda.
                Button(
                    modifier = Modifier
                        .layoutId(idBtnOpi),
                    onClick = opiButtonClick,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MidnightBlue,
                        contentColor = Color.White
                    )
                ) {
                    // Read again for the label; because the outer check already requires Shown,
                    // the Hidden branch leaves the button empty and is not reached from this
                    // function.
                    when (val btnState = opiBtnState.value){
                        is Shown -> {
                            Text(text = btnState.opiLabel)
                        }
                        Hidden -> {}
                    }
                }
            }
        }
    }
}

// Returns an ImageBitmap for an existing decodable file, the default logo resource id for the default keys, otherwise null.
private fun getImg(imageFullPath: String?): Any? {
    // A null or empty path yields null, so that slot is left out rather than falling back to the
    // bundled logo.
    if (imageFullPath.isNullOrEmpty()) {
        return null
    }

    val imgFile = File(imageFullPath)

    // The file check runs first, so a file that really exists under one of the default key names
    // is decoded rather than mapped to the bundled drawable.
    val band: Any? =
        if (imgFile.exists()) {
            Timber.i("Applied image %s", imgFile.path)
            // decodeFile returns null for content it cannot decode, which makes the result null
            // and the slot draws nothing even though the file exists.
            val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            myBitmap?.asImageBitmap()
        } else if (imageFullPath.equals("defaultLogoTop", true)) {
            Timber.i("Applied default Northwind Logo %s:", imageFullPath)
            R.drawable.amn_logo
        } else if (imageFullPath.equals("defaultLogoInApp", true)) {
            Timber.i("Applied default Northwind Logo %s:", imageFullPath)
            R.drawable.amn_logo
        } else {
            // Any other string that is not an existing file, such as a stale path, yields null.
            null
        }
    return band
}

/**
 * Phone preview: a COMPACT width class and no AppConf, so only the right slot shows the bundled
 * logo beside the version text and button.
 */
@Preview(
    name = "footerToolbarPreviewSmartPhone",
    showBackground = true,
)
@Composable
fun footerToolbarPreviewSmartPhone() {
    // Arguments after modifier are positional; "Test" becomes envKey, so the label reads
    // "v<versionName> (<versionCode>-Test)".
    FooterToolbar(
        modifier = Modifier,
        mutableStateOf(Shown("Other Language (Audio)")),
        mutableStateOf(AppVersionDetails(MyAppBuildConfig.versionName, MyAppBuildConfig.versionCode, "Test")),
        WindowWidthSizeClass.COMPACT,
        null,
        {}
    )
}
/**
 * Tablet preview with EXPANDED width, which composes the left, center and right logos, all the
 * bundled drawable because AppConf is null.
 */
@Preview(
    showBackground = true,
)
@Composable
fun footerToolbarPreviewTablet() {
    FooterToolbar(
        modifier = Modifier,
        mutableStateOf(Shown("Other Language (Audio)")),
        mutableStateOf(AppVersionDetails(MyAppBuildConfig.versionName, MyAppBuildConfig.versionCode, "Test")),
        WindowWidthSizeClass.EXPANDED,
        null,
        {}
    )
}
