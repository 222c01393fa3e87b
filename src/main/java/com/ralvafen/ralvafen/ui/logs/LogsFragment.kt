/*
 * Shows a list of previously uploaded logs and lets the user start a new log upload, reporting its
 * progress and outcome in a dialog. After the layout is inflated, onViewCreated wires the upload
 * button and the list, then observes two streams from LogsViewModel: the history state drives the
 * spinner and list, and the upload state drives the dialog. A single uploadDialog field is shared
 * by the loading, success and failure states, so a loading dialog can be turned into a result
 * dialog in place. The dialog is dismissed when a NONE upload event arrives, when a new loading
 * dialog replaces it, or when the fragment detaches.
 */
package com.ralvafen.ralvafen.ui.logs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.ralvafen.stele.androidlibrary.data.entity.UploadedLog
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.vo.Status
import com.ralvafen.ralvafen.ui.vo.StatusEvent
import com.ralvafen.ralvafen.view.adapters.LogsHistoryViewAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_logs.view.*
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class LogsFragment : Hilt_LogsFragment() {

  private val viewModel: LogsViewModel by viewModels()

  private var uploadedLogs = mutableListOf<UploadedLog>()

  private lateinit var logsHistoryAdapter: LogsHistoryViewAdapter

  private var uploadDialog: MaterialDialog? = null

  private var referenceNumber: String? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(
        R.layout.fragment_logs,
        container,
        false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().uploadLogBtn.setIconResource(R.drawable.ic_file_upload_white)
    requireView().uploadLogBtn.setOnClickListener {
      viewModel.uploadLog()
    }
    // The adapter is created around uploadedLogs, and later history results are passed to it
    // through swap in showLogHistory.
    logsHistoryAdapter = LogsHistoryViewAdapter(uploadedLogs)
    requireView().recentLogsRecycler.apply {
      layoutManager = LinearLayoutManager(
          context
      )
      adapter = logsHistoryAdapter
      addItemDecoration(
          DividerItemDecoration(
              context,
              DividerItemDecoration.VERTICAL
          )
      )
    }
    viewModel.logsHistory
        .observe(
            viewLifecycleOwner,
            {
              when (it?.status) {
                Status.SUCCESS -> {
                  // A success state must carry non-null data, because the non-null assertion on
                  // the next line throws otherwise.
                  requireView().progressBar.visibility = View.GONE
                  showLogHistory(it.data!!)
                }
                Status.LOADING -> {
                  // INVISIBLE keeps the list's layout space while the spinner shows;
                  // showLogHistory makes the list visible again.
                  requireView().recentLogsRecycler.visibility = View.INVISIBLE
                  requireView().progressBar.visibility = View.VISIBLE
                }
                Status.ERROR -> {
                  requireView().progressBar.visibility = View.GONE
                  // An error is shown as an empty history, so the header switches to the
                  // no-recent-logs text.
                  showLogHistory(listOf())
                }
                null -> {
                  Timber.i("Status is null")
                }
              }
            }
        )
    viewModel.lastUploadedLog
        .observe(
            viewLifecycleOwner,
            { lce ->
              when (lce?.statusEvent) {
                StatusEvent.SUCCESS -> {
                  // The data may be null here; showUploadSuccessful then shows an empty reference
                  // number.
                  showUploadSuccessful(lce?.data)
                }
                StatusEvent.LOADING -> {
                  showLoadingDialog()
                }
                StatusEvent.ERROR -> {
                  // An error event must carry a message, or the non-null assertion throws.
                  showUploadFailed(
                      lce?.message!!
                  )
                }
                StatusEvent.NONE -> {
                  uploadDialog?.dismiss()
                }
                null -> {
                  Timber.i("Status is null")
                }
              }
            }
        )
  }

  override fun onDetach() {
    super.onDetach()
    // A dialog that is still showing is dismissed so it does not outlive the fragment's
    // attachment.
    uploadDialog?.dismiss()
  }

  private fun showLoadingDialog() {
    // Any earlier dialog is closed before a new one is built, so only one is ever held in
    // uploadDialog.
    uploadDialog?.dismiss()
    uploadDialog = MaterialDialog.Builder(
        requireContext()
    )
        .contentColor(
            ContextCompat.getColor(
                requireContext(), android.R.color.black
            )
        )
        .title("Uploading")
        .content(R.string.please_wait_for_upload)
        .contentGravity(GravityEnum.CENTER)
        .cancelable(true)
        .progress(true, 0)
        .build()
    uploadDialog?.show()
  }

  private fun showLogHistory(logs: List<UploadedLog>) {
    requireView().recentLogsRecycler.visibility = View.VISIBLE
    if (logs.isEmpty()) {
      requireView().recyclerHeader.text = getString(R.string.no_recent_logs_header)
    } else {
      requireView().recyclerHeader.text = getString(R.string.recent_logs_header)
    }
    logsHistoryAdapter.swap(logs)
    // Scrolls back to the first entry after the new history is swapped in.
    requireView().recentLogsRecycler.layoutManager?.scrollToPosition(0)
  }

  private fun showUploadSuccessful(data: String?) {
    referenceNumber = data
    val content = HtmlCompat.fromHtml(
        "${getString(R.string.log_upload_content)} Reference number: <b>${referenceNumber ?: ""}</b> ",
        HtmlCompat.FROM_HTML_MODE_LEGACY
    )
    // The loading dialog is normally reused here, but a plain dialog is built if none exists, for
    // example after a NONE event cleared it.
    if (uploadDialog == null)
      uploadDialog = MaterialDialog.Builder(
          requireContext()
      )
          .contentColor(
              ContextCompat.getColor(
                  requireContext(), android.R.color.black
              )
          )
          .build()
    uploadDialog?.apply {
      setTitle(R.string.log_upload_title)
      setContent(content)
      getActionButton(
          DialogAction.POSITIVE
      )?.text = getString(android.R.string.ok)
      getActionButton(
          DialogAction.POSITIVE
      )?.setOnClickListener {
        // The OK button asks the view model to dismiss the dialog; it does not close the dialog
        // directly.
        viewModel.dismissDialogs()
      }
      // Hides the spinner left over when the loading dialog is reused.
      progressBar?.visibility = View.GONE
    }
    uploadDialog?.show()
  }

  private fun showUploadFailed(errorMessage: String) {
    if (uploadDialog == null)
      uploadDialog = MaterialDialog.Builder(
          requireContext()
      )
          .contentColor(
              ContextCompat.getColor(
                  requireContext(), android.R.color.black
              )
          )
          .build()
    uploadDialog?.apply {
      // Hides the title, so a reused loading dialog does not keep its Uploading heading above the
      // error.
      titleView?.visibility = View.GONE
      setContent(errorMessage)
      getActionButton(
          DialogAction.POSITIVE
      )?.text = getString(android.R.string.ok)
      getActionButton(
          DialogAction.POSITIVE
      )?.setOnClickListener {
        viewModel.dismissDialogs()
      }
      progressBar?.visibility = View.GONE
    }
    uploadDialog?.show()
  }
}
