package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.components.AmnSnackbar

/**
 * Top bar of the questions screen: the title only, since leaving goes through Skip or Submit.
 */
internal val PostQuestionsTopBar: @Composable () -> Unit = {
    TopAppBar(title = { Text(text = stringResource(R.string.feedback_title)) })
}

/**
 * Shows the scaffold's snackbars (the mandatory-answers error) in the app's snackbar style.
 */
internal val PostQuestionsSnackbarHost: @Composable (SnackbarHostState) -> Unit = { hostState ->
    SnackbarHost(hostState = hostState) { data -> AmnSnackbar(data) }
}
