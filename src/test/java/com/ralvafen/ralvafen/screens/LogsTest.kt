/*
 * Exercises the encrypted log file kept by the application's TimberFileLogger. logLines writes
 * lines through Timber and polls getLogText until the last one can be decrypted, so later steps
 * can rely on it. The upload test changes the backend's size limit to get first a refusal and then
 * an upload. The viewer test opens LogsAlertDialog through the nav host, then reads, sends and
 * clears the log, and the truncation test calls the logger directly on plain files.
 */
package com.ralvafen.ralvafen.screens

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.RalvaFenApplication
import com.ralvafen.ralvafen.ui.preferences.LogsAlertDialog
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.navHost
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.press
import com.ralvafen.ralvafen.testing.shownDialog
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.stele.androidlibrary.logging.CryptoManager
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/** The encrypted log file: upload logs from the drawer, the local log viewer, and truncation. */
@RunWith(RobolectricTestRunner::class)
class LogsTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The logger owned by the application, which is the one logLines expects Timber's lines to
     * reach.
     */
    private val fileLogger get() = context().let { it as RalvaFenApplication }.timberFileLogger

    /** Writes [n] marked lines through Timber, as the app logs, and waits until the encrypted file has them. */
    private fun logLines(marker: String, n: Int) {
        repeat(n) { Timber.i("$marker line $it of the test's log, long enough to count") }
        compose.waitFor { runBlocking { fileLogger.getLogText() }.contains("$marker line ${n - 1} ") }
    }

    @Test
    fun uploadRefusedThenUploaded() = compose.signedIn { shell ->
        logLines("upload-marker", 60)
        compose.chooseInDrawer(shell.activity(), R.id.logsFragment)
        // Read fresh on each call, since the header view only exists once the logs screen is
        // shown, and is null before that.
        val header = { shell.activity().findViewById<TextView>(R.id.recyclerHeader)?.text?.toString() }
        compose.waitFor { header() == "No recently uploaded logs" }

        // The enterprise lowered its limit after the app read it: the backend refuses, the app tells why.
        backend.stub.setMaxLogSizeLimit(101, 1)
        shell.onActivity { it.findViewById<android.view.View>(R.id.uploadLogBtn).performClick() }
        compose.shownDialog { it.contentView?.text?.startsWith("Log file is larger than the allowed 1 KB") == true }.press(DialogAction.POSITIVE)

        // With 5000 the same log fits and the upload goes through.
        backend.stub.setMaxLogSizeLimit(101, 5000)
        shell.onActivity { it.findViewById<android.view.View>(R.id.uploadLogBtn).performClick() }
        val done = compose.shownDialog { it.contentView?.text?.contains("Reference number: LOG-") == true }
        @Suppress("UNCHECKED_CAST")
        val upload = (backend.stub.snapshot()["uploads"] as List<Map<String, Any?>>).single { it["uploaded"] == true }
        assertTrue(done.contentView!!.text.contains(upload["reference_number"] as String))
        assertTrue((upload["content"] as String).let { it.contains("upload-marker line 59 of the test's log") && !it.startsWith("--") })
        fun row() = shell.activity().findViewById<RecyclerView>(R.id.recentLogsRecycler)
            .findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.refNumberTv)?.text
        // The new upload must become the first row of the recent list, and the header must switch
        // to match.
        compose.waitFor { row() == upload["reference_number"] && header() == "Recently uploaded logs" }
    }

    /** The local log viewer as settings opens it: shows the decrypted text (errors too), sends it (each time once), clears it. */
    @Test
    fun viewerShowsSendsAndClears() = compose.signedIn { shell ->
        Timber.e("viewer-marker error told without a throwable")
        logLines("viewer-marker", 3)
        // Opens the dialog the way settings does, through the nav host's controller.
        shell.onActivity { it.navHost().navController.navigate(R.id.logsAlertDialog) }
        fun dialog() = shell.activity().navHost().childFragmentManager.fragments.filterIsInstance<LogsAlertDialog>().firstOrNull()
        fun web() = dialog()?.view?.findViewById<WebView>(R.id.logsWebView)
        // The viewer passes the decrypted text to loadDataWithBaseURL, which the shadow records.
        compose.waitFor { web()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("viewer-marker line 2 ") == true }
        assertTrue(shadowOf(web()).lastLoadDataWithBaseURL.data.contains("viewer-marker error told without a throwable"))

        // Each call taps send, waits for a chooser intent and reads the shared file through its
        // content URI; other started activities are dropped while waiting.
        fun sent(): String {
            shell.onActivity { dialog()!!.requireView().findViewById<android.view.View>(R.id.sendLogsBtn).performClick() }
            var chooser: Intent? = null
            compose.waitFor { nextStartedActivity()?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
            val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("com.ralvafen.ralvafen", uri.authority)
            return context().contentResolver.openInputStream(uri)!!.reader().readText()
        }
        assertTrue(sent().contains("viewer-marker line 2 "))
        // Sending twice must not duplicate the text, so the second file holds the marker line
        // once.
        assertEquals(1, sent().split("viewer-marker line 2 ").size - 1)

        shell.onActivity { dialog()!!.requireView().findViewById<android.view.View>(R.id.clearLogsBtn).performClick() }
        // Clearing must close the dialog and remove the marked lines from the file.
        compose.waitFor { dialog() == null && !runBlocking { fileLogger.getLogText() }.contains("viewer-marker") }
    }

    /** Only the last limit*1000 bytes are kept; a file under the limit is left as it is. */
    @Test
    fun truncationKeepsTheTail() = runBlocking {
        // A new logger built on the app's CryptoManager, used here only for its file methods.
        val logger = TimberFileLogger(CryptoManager(context(), appConf()), context())
        // 1200 lines of ten characters each (nine digits and a newline) make 12000 bytes.
        val text = (0 until 1200).joinToString("") { "%09d\n".format(it) }
        val big = File(context().filesDir, "big.txt").apply { writeText(text) }
        val kept = logger.truncateLogFileToSize(5, big)
        assertEquals(text.takeLast(5000), kept.readText())
        // The 5000 bytes kept are reported as 5 KB.
        assertEquals(5, logger.getFileSizeInKB(kept))
        val small = File(context().filesDir, "small.txt").apply { writeText("short") }
        // A 5-byte file is under the limit and comes back unchanged.
        assertEquals("short", logger.truncateLogFileToSize(5, small).readText())
    }
}
