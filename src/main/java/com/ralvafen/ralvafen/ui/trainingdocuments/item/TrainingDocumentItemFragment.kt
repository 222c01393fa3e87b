/*
 * Shows a PDF document whose url and title come from navigation arguments. The view model
 * downloads the file and publishes its state through supportDocument, which this fragment
 * observes. Loading shows a progress bar, and an error shows a toast and navigates back. On
 * success a zoomable pager is built for the file and added to the root layout. The selected page
 * index lives in the view model, so each newly built pager opens at the last viewed page.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.vo.Status
import dagger.hilt.android.AndroidEntryPoint
import es.voghdev.pdfviewpager.library.PDFViewPagerZoom
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class TrainingDocumentItemFragment: Hilt_TrainingDocumentItemFragment() {


    private val viewModel: TrainingDocumentItemViewModel by viewModels()
    private val args: TrainingDocumentItemFragmentArgs by navArgs()
    /**
     * This holds the viewer most recently built on success; it stays null until the first success
     * arrives.
     */
    private var pdfViewPager: PDFViewPagerZoom? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_training_document_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The download is requested on every view creation, before the observer is attached.
        viewModel.downloadPdf(args.url, args.title)
        viewModel.supportDocument.observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    requireView()
                        .findViewById<ProgressBar>(R.id.progressBar)
                        .visibility = View.GONE

                    (pdfViewPager?.adapter as? PDFPagerAdapter)?.close()
                    // The document's absolute file path is handed to the viewer; when
                    // resource.data is null, the path passed is null.
                    pdfViewPager = PDFViewPagerZoom(context, resource.data?.absolutePath)

                    pdfViewPager?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
                        override fun onPageSelected(position: Int) {
                            // The toast shows a 1-based page count; for example, position 2 in a
                            // 10-page document displays "3/10".
                            Toast.makeText(
                                context,
                                "${position + 1}/${pdfViewPager?.adapter!!.count}",
                                Toast.LENGTH_SHORT
                            ).show()

                            // Recording the index lets a later success restore this page.
                            viewModel.currentPageIndex = position
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {  }

                        override fun onPageScrollStateChanged(state: Int) {   }
                    })

                    // The saved index is applied before the initial toast, so that toast reports
                    // the restored page.
                    pdfViewPager?.currentItem = viewModel.currentPageIndex

                    Toast.makeText(
                        context,
                        "${viewModel.currentPageIndex + 1}/${pdfViewPager?.adapter!!.count}",
                        Toast.LENGTH_SHORT
                    ).show()


                    // The viewer is attached only after its listener and current item are set.
                    requireView().findViewById<ConstraintLayout>(R.id.rootLayout).addView(pdfViewPager)
                }

                Status.LOADING -> {
                    requireView()
                        .findViewById<ProgressBar>(R.id.progressBar)
                        .visibility = View.VISIBLE

                }

                // On failure the message is shown and the fragment leaves through the activity's
                // back handling.
                Status.ERROR -> {
                    Toast.makeText(context, resource.message, Toast.LENGTH_SHORT).show()
                    activity?.onBackPressed()
                }

                // A null resource status is only logged and changes nothing on screen.
                null -> {
                    Timber.i("Status is null")
                }
            }
        }


        (activity as AppCompatActivity).supportActionBar?.title = args.title
    }

    override fun onDestroy() {
        super.onDestroy()

        // The adapter of the last viewer kept in pdfViewPager is closed in onDestroy; earlier ones
        // are closed when replaced. The cast expects a PDFPagerAdapter.
        pdfViewPager?.adapter?.let {
            (it as PDFPagerAdapter).close()
        }
    }
}
