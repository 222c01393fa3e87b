/*
 * Lays out the languages screen as two nested ConstraintLayouts whose children are matched to
 * their constraints by the string ids at the end of the file. The outer layout pins the footer
 * toolbar to the bottom and gives the rest of the space to a content area. The inner layout places
 * the language list, the progress indicator and the filter elements, which LanguageContent must
 * tag with the same ids.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalConfiguration
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import androidx.window.core.layout.WindowWidthSizeClass
import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.ralvafen.ui.GrassGreen
import com.ralvafen.ralvafen.ui.standardSpacing
import com.ralvafen.ralvafen.ui.languages.callbuttons.components.FooterToolbar

/**
 * The callbacks and the filter state only pass through to LanguageContent, while the footer reads
 * and calls the view model directly.
 */
@Composable
fun LanguageScreen(
	viewModel: LanguagesFragmentViewModel,
	windowSize: WindowWidthSizeClass,
	showFilterState: MutableState<Boolean>,
	onLanguageClicked: (Language) -> Unit,
	initAvd: () -> Unit,
	clearAvd: () -> Unit
) {
	// The filter layout constraints, the list constraints and LanguageContent all share this one
	// configuration value.
	val config = LocalConfiguration.current

	// Places the content area above the footer.
	val parentConstraints = ConstraintSet {
		val refContent: ConstrainedLayoutReference = createRefFor(idContentLayout)
		val refFooter: ConstrainedLayoutReference = createRefFor(idFooter)

		constrain(refFooter) {
			start.linkTo(parent.start)
			end.linkTo(parent.end)
			bottom.linkTo(parent.bottom)
			width = Dimension.fillToConstraints
		}

		constrain(refContent) {
			start.linkTo(parent.start)
			end.linkTo(parent.end)
			top.linkTo(parent.top)
			// The content's bottom is tied to the footer's top, so the content fills whatever
			// height the footer leaves free.
			bottom.linkTo(refFooter.top)
			width = Dimension.fillToConstraints
			height = Dimension.fillToConstraints
		}
	}

	val constraintsSet = ConstraintSet {
		val refLanguageList: ConstrainedLayoutReference = createRefFor(idLangList)
		val refProgress: ConstrainedLayoutReference = createRefFor(idProgressBar)
		val refFilterAtTop: ConstrainedLayoutReference = createRefFor(idFilterFieldAtTop)
		val refFilterLayout: ConstrainedLayoutReference = createRefFor(idFilterLayout)

		constrain(refProgress) {
			// The progress indicator is placed relative to the list, so the list's ref has to be
			// in this same set.
			progressConstraints(refLanguageList)
		}

		constrain(refFilterAtTop, filterFieldConstraints)

		constrain(refFilterLayout) {
			filterLayoutConstraints(config)
		}

		constrain(ref = refLanguageList) {
			// The list's placement depends on both filter refs as well as on whether the filter is
			// shown.
			languageListConstraints(windowSize, config, showFilterState, refFilterLayout, refFilterAtTop)
		}
	}

	ConstraintLayout(
		modifier = Modifier
			.fillMaxSize()
			.background(GrassGreen),
		constraintSet = parentConstraints
	) {
		// The padding has no bottom part, so the content sits directly on the footer.
		ConstraintLayout(
			modifier = Modifier
				.layoutId(idContentLayout)
				.padding(start = standardSpacing, end = standardSpacing, top = standardSpacing),
			constraintSet = constraintsSet
		) {
			LanguageContent(viewModel, clearAvd, initAvd, windowSize, showFilterState, config, onLanguageClicked)
		}

		FooterToolbar(
			Modifier.layoutId(idFooter),
			viewModel.opiBtnState,
			viewModel.appVersionState,
			windowSize,
			viewModel.appConf,
			opiButtonClick = { viewModel.opiClicked() }
		)
	}
}

/**
 * Each id has to match its layoutId tag exactly for that constraint to apply.
 */
const val idLangList = "languageList"
const val idProgressBar = "progressBar"
const val idFilterFieldAtTop = "filterFieldAtTop"
const val idFilterLayout = "filterLayout"
const val idFooter = "footer"
const val idContentLayout = "contentLayout"
