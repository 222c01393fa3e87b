package com.ralvafen.ralvafen.ui.languages.callbuttons

import android.content.res.Configuration
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.window.core.layout.WindowWidthSizeClass
import com.ralvafen.ralvafen.ui.languages.callbuttons.components.FilterField
import com.ralvafen.ralvafen.ui.languages.callbuttons.components.FilterLayout
import com.ralvafen.ralvafen.ui.languages.callbuttons.components.LanguageList
import com.ralvafen.ralvafen.ui.vo.Status
import com.ralvafen.stele.androidlibrary.data.entity.response.Language

/**
 * The content area of the languages screen, laid out by LanguageScreen's ConstraintSet through the
 * layout ids: the text filter on compact widths, the A-Z filter on wider ones while it is shown,
 * the language list, and the progress spinner or error text over it. The refresh icon animates
 * (initAvd) while the list loads and stops (clearAvd) when it has loaded or failed.
 */
@Composable
internal fun LanguageContent(
    viewModel: LanguagesFragmentViewModel,
    clearAvd: () -> Unit,
    initAvd: () -> Unit,
    windowSize: WindowWidthSizeClass,
    showFilterState: MutableState<Boolean>,
    config: Configuration,
    onLanguageClicked: (Language) -> Unit
) {
    val languageState = viewModel.languageState.value
    LaunchedEffect(languageState.status) {
        if (languageState.status == Status.LOADING) initAvd() else clearAvd()
    }

    if (windowSize == WindowWidthSizeClass.COMPACT) {
        FilterField(Modifier.layoutId(idFilterFieldAtTop), viewModel.filterTextState)
    } else if (showFilterState.value) {
        FilterLayout(
            Modifier.layoutId(idFilterLayout),
            isVertical = config.orientation != Configuration.ORIENTATION_PORTRAIT,
            enabledState = viewModel.filterIndexState,
            itemClick = { viewModel.resetTimer() }
        )
    }

    LanguageList(
        Modifier.layoutId(idLangList),
        languageState.data ?: listOf(),
        viewModel.filterTextState,
        onLanguageClicked
    )

    when (languageState.status) {
        Status.LOADING -> CircularProgressIndicator(Modifier.layoutId(idProgressBar), color = Color.White)
        Status.ERROR -> Text(languageState.message ?: "", Modifier.layoutId(idProgressBar), color = Color.White)
        Status.SUCCESS -> {}
    }
}

/** Centres the progress spinner (or error text) on the language list. */
internal fun ConstrainScope.progressConstraints(languageList: ConstrainedLayoutReference) {
    centerTo(languageList)
}

/** The text filter spans the top of the content area. */
internal val filterFieldConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    width = Dimension.fillToConstraints
}

/** The A-Z filter: a row across the top in portrait, a column down the start side in landscape. */
internal fun ConstrainScope.filterLayoutConstraints(configuration: Configuration) {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    } else {
        bottom.linkTo(parent.bottom)
        height = Dimension.fillToConstraints
    }
}
