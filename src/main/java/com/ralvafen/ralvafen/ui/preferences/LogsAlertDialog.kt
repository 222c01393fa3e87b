/*
 * Shows the app's file logs in a WebView inside a dialog and lets the user clear them or send them
 * as an email attachment. The fragment observes two streams from LogsAlertDialogViewModel: log
 * text fills the WebView, and each emitted file starts a share chooser. Pressing send only asks
 * the view model for the file, and the email intent is built later, when the file arrives through
 * the observer. Clearing also pops the dialog off the navigation back stack.
 */
package com.ralvafen.ralvafen.ui.preferences

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(DialogFragment::class)
class LogsAlertDialog : Hilt_LogsAlertDialog() {
    /**
     * Injected by Hilt. It supplies the user id and login flag written into the email body.
     */
    @Inject
    lateinit var appConf: AppConf

    private val viewModel: LogsAlertDialogViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_logs_webview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView() in displayLogs has a view to use.
        viewModel.logs.observe(viewLifecycleOwner) { logs ->
            displayLogs(logs)
        }

        viewModel.logFile.observe(viewLifecycleOwner) { logsFile ->
            sendLogs(logsFile)
        }

        requireView().findViewById<Button>(R.id.clearLogsBtn).setOnClickListener { clearLogs() }
        requireView().findViewById<Button>(R.id.sendLogsBtn).setOnClickListener { viewModel.sendLogs() }
    }

    /**
     * Hides the progress bar once text arrives. The text goes into the HTML body unescaped, so its
     * line breaks must already be <br> tags, which the view model adds.
     */
    private fun displayLogs(readTextFile: String) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        val webSettings = requireView().findViewById<WebView>(R.id.logsWebView).settings
        webSettings.defaultFontSize = 10
        requireView().findViewById<WebView>(R.id.logsWebView).loadDataWithBaseURL(
            null,
            "<head><style type=\"text/css\" text>body{color:%2000000; background-color:\"%23FFFFFF;\"}</style></head>" +
                "<body style=\"text-align:left\">" + readTextFile + "</body></html>",
            "text/html", "utf-8", null
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume because the dialog's window exists by then. It makes the dialog full
        // height and only as wide as its content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun clearLogs() {
        viewModel.clearLogs()
        // Closes the dialog right after the clear request, without waiting for the file to be
        // emptied.
        findNavController().popBackStack()
        Toast.makeText(context, "Logs cleared", Toast.LENGTH_SHORT).show()
    }

    private fun sendLogs(logsFile: File) {
        val appUserName = appConf.userId
        // If userId is null, the suffix is empty and the body ends after the login flag.
        val message = if (appUserName == null) "" else "Username is: $appUserName"
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(
            requireContext(),
            "com.ralvafen.ralvafen",
            logsFile
        )
        Timber.d("Log file uri: $uri")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@support.example"))
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Application name: ${MyAppBuildConfig.appName}." +
                " Is user logged in: ${appConf.isUserLogin}. " + message
        )
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        emailIntent.type = "text/plain"
        // Setting clipData together with FLAG_GRANT_READ_URI_PERMISSION lets the receiving app
        // read the content URI.
        emailIntent.clipData = ClipData.newRawUri("", uri)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }
}
