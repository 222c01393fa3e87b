/*
 * Fills a lazy list with three items in a fixed order: a header built from LoginState, the login
 * form, and a 200dp footer that may show a branding image. Every constructor value is passed
 * straight through to LoginFormItem, and the state is also read by the header and footer. The
 * form's field, error, toggle and loading states are therefore held by the caller and shared with
 * the form as the same MutableState objects. The class is invoked with a LazyListScope and adds
 * its items to that scope.
 */
package com.ralvafen.ralvafen.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.components.LoadingBtnState
import java.io.File

class LoginLazyColumnContent(
    private val state: LoginState,
    private val onSSoSignInTapped: (String) -> Unit,
    private val usernameState: MutableState<String>,
    private val dirty: Int,
    private val showUserNameErrorState: MutableState<Boolean>,
    private val passwordState: MutableState<String>,
    private val signInOnState: MutableState<Boolean>,
    private val biometricEnabledState: MutableState<Boolean>,
    private val onBiometricBtnTapped: (CredentialsPair) -> Unit,
    private val onSubmit: (CredentialsPair) -> Unit,
    private val loadingBtnState: LoadingBtnState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {
            // The order of the item calls is the order in which the items appear on screen: header
            // first, then form, then footer.
            item { LoginHeaderItem(state) }
            item {
                LoginFormItem(
                    state,
                    onSSoSignInTapped,
                    usernameState,
                    dirty,
                    showUserNameErrorState,
                    passwordState,
                    signInOnState,
                    biometricEnabledState,
                    onBiometricBtnTapped,
                    onSubmit,
                    loadingBtnState,
                )
            }
            item {
                // This is null when there is no custom branding or no bottom image. In that case
                // the footer stays an empty 200dp box, so the list keeps the same height either
                // way.
                val bottomImagePath = state.customBranding?.bottomImage

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    contentAlignment = Alignment.Center
                ) {
                    if (bottomImagePath != null) {
                        // The branding value is treated as a local file path. Coil's
                        // rememberImagePainter loads it from disk and keeps the painter across
                        // recompositions.
                        val file = File(bottomImagePath)

                        Image(
                            painter = rememberImagePainter(file),
                            contentDescription = stringResource(R.string.cont_desc_logo),
                            modifier = Modifier
                                .size(200.dp)
                        )
                    }
                }
            }
        }
    }
}
