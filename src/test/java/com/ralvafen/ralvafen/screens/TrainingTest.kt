package com.ralvafen.ralvafen.screens

import android.widget.Button
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.exoplayer2.ui.PlayerView
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.currentScreen
import com.ralvafen.ralvafen.testing.navHost
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.shownDialog
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.trainingdocuments.item.TrainingDocumentItemFragment
import com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsListFragment
import com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsListFragmentDirections
import com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsViewModel
import com.ralvafen.ralvafen.ui.trainingvideo.TrainingVideoActivity
import es.voghdev.pdfviewpager.library.PDFViewPagerZoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Training documents (list, open one as PDF, a failed download) and the training video, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    @get:Rule val backend = BackendRule()
    /**
     * An empty Compose rule: the tests launch their own activities through ActivityScenario and
     * use this rule for its clock and waiting helpers.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun documentOpensAsPdf() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.trainingDocumentsListFragment)
        // Title button of the list row at adapter position i, or null while the list, its adapter
        // or that row's view holder is not there yet, so it can be polled until it appears.
        fun title(i: Int) = shell.activity().findViewById<RecyclerView>(R.id.trainingDocsRecyclerView)
            ?.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<Button>(R.id.supportDocTitle)
        // Row 1 having its title means at least two documents have loaded; row 0's text then
        // checks their order.
        compose.waitFor { title(1)?.text == "Troubleshooting video calls" }
        assertEquals("Quick start", title(0)!!.text)
        // The click runs on the main thread through the scenario, where view code has to run.
        shell.onActivity { title(0)!!.performClick() }
        // The viewer is found as the one PDFViewPagerZoom directly under the item fragment's
        // rootLayout. It is null while another screen is current, and also while there are zero or
        // several such children.
        fun pager() = (shell.currentScreen() as? TrainingDocumentItemFragment)?.view?.findViewById<android.view.ViewGroup>(R.id.rootLayout)
            ?.let { root -> (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<PDFViewPagerZoom>().singleOrNull() }
        compose.waitFor { pager() != null }
        // Robolectric has no PDF engine (PdfRenderer finds no pages here): the pager is given the saved download.
        val saved = java.io.File(context().getDir("pdfs", 0), "Quick start").readText(Charsets.ISO_8859_1)
        assertTrue(saved.startsWith("%PDF") && saved.contains("(Quick start) Tj"))

        // A document the server no longer has: the error is told and the list comes back.
        shell.onActivity {
            // Back first returns to the list, so the navigation action below starts from the list
            // screen it belongs to.
            it.onBackPressed()
            it.navHost().navController.navigate(TrainingDocumentsListFragmentDirections.actionDocsListFragmentToDocsItemFragment(backend.url + "/files/gone.pdf", "Gone"))
        }
        // Both must hold: the app has gone back to the list, and its latest toast is the open
        // error.
        compose.waitFor { shell.currentScreen() is TrainingDocumentsListFragment && ShadowToast.getTextOfLatestToast() == "Unable to open selected document" }

        // The server can't be reached: that error is told too and the list comes back.
        backend.stub.stop()
        shell.onActivity {
            it.navHost().navController.navigate(TrainingDocumentsListFragmentDirections.actionDocsListFragmentToDocsItemFragment(backend.url + "/files/quick-start.pdf", "Quick start"))
        }
        // A toast different from the 404 case marks the connection failure.
        compose.waitFor { shell.currentScreen() is TrainingDocumentsListFragment && ShadowToast.getTextOfLatestToast() == "Unable to download selected document" }
    }

    @Test
    fun videoPlaysTheProfileUrl() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.trainingVideoActivity)
        // Picking the drawer item makes the app start the activity, which Robolectric only
        // records. started() takes that intent, extras included, and the scenario launches it.
        ActivityScenario.launch<TrainingVideoActivity>(compose.started(TrainingVideoActivity::class.java)).use { screen ->
            val player = screen.activity().findViewById<PlayerView>(R.id.playerView).player!!
            assertEquals(backend.url + "/files/training-video.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
            // Presses the player's close control on the main thread.
            screen.onActivity { it.findViewById<android.view.View>(R.id.exo_close).performClick() }
            // Closing starts MainActivity and finishes the video screen.
            assertEquals(MainActivity::class.java.name, nextStartedActivity()!!.component!!.className)
            assertTrue(screen.activity().isFinishing)
        }
    }

    /**
     * Signs in as bob instead of the default alice.
     */
    @Test
    fun noDocumentListIsAnEmptyList() = compose.signedIn("bob", "Bob-pass-2") { shell ->
        // The drawer hides the item for such an enterprise; the screen is opened as the drawer would.
        shell.onActivity { it.navHost().navController.navigate(R.id.trainingDocumentsListFragment) }
        // The nav host's primary fragment is the list once navigation has settled.
        compose.waitFor { shell.currentScreen() is TrainingDocumentsListFragment }
        // The fragment is the ViewModelProvider owner, so the view model is looked up in the
        // fragment's own store.
        val documents = ViewModelProvider(shell.currentScreen()!!)[TrainingDocumentsViewModel::class.java].supportDocuments
        // A non-null value means the answer has arrived, so the zero count below is the loaded
        // result and not the state before loading.
        compose.waitFor { documents.value != null }
        assertEquals(0, shell.activity().findViewById<RecyclerView>(R.id.trainingDocsRecyclerView).adapter!!.itemCount)
    }

    /**
     * The video activity is launched directly, without the drawer, while bob is signed in.
     */
    @Test
    fun noVideoUrlSaysSo() = compose.signedIn("bob", "Bob-pass-2") { _ ->
        ActivityScenario.launch(TrainingVideoActivity::class.java).use { screen ->
            val text = compose.shownDialog().contentView!!.text.toString()
            // The dialog text is read first, once shownDialog has found the dialog; by then no
            // player has been set on the view.
            assertEquals(null, screen.activity().findViewById<PlayerView>(R.id.playerView).player)
            assertEquals("Video has failed to load. Please contact your system administrator.", text)
        }
    }
}
