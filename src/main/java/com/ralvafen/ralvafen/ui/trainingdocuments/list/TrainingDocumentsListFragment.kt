/*
 * Shows support documents in a vertical RecyclerView and navigates to the item screen with the
 * tapped document's url and title. onCreateView inflates the layout. onViewCreated then builds the
 * adapter with its click handler, attaches it and starts observing the view model. Each list the
 * view model emits replaces the adapter's contents.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvafen.ralvafen.R
import com.ralvafen.stele.androidlibrary.data.entity.response.SupportDocument

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class TrainingDocumentsListFragment : Hilt_TrainingDocumentsListFragment() {

    private val viewModel: TrainingDocumentsViewModel by viewModels()

    /**
     * Starts empty and is handed to the adapter as its initial list.
     */
    private var supportDocuments: MutableList<SupportDocument> = ArrayList()
    private lateinit var trainingDocumentsRecyclerViewAdapter: TrainingDocumentsRecyclerViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_training_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trainingDocumentsRecyclerViewAdapter =
            TrainingDocumentsRecyclerViewAdapter(supportDocuments) { supportDocument ->
                val action =
                    TrainingDocumentsListFragmentDirections
                        .actionDocsListFragmentToDocsItemFragment(supportDocument.url, supportDocument.title)
                findNavController().navigate(action)
            }

        // getView() is non-null here because onCreateView returned an inflated view.
        val trainingDocsRecyclerView =
            getView()!!.findViewById<RecyclerView>(R.id.trainingDocsRecyclerView)
        with(trainingDocsRecyclerView) {
            setHasFixedSize(true)
            adapter = trainingDocumentsRecyclerViewAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // This call must come after the adapter is assigned, because the observer uses the
        // lateinit adapter.
        observeUI()
    }

    private fun observeUI() {
        with(viewModel) {
            // Inside with(viewModel), this name refers to the view model's LiveData, not the
            // fragment's list. Observing with viewLifecycleOwner stops updates once the view is
            // destroyed.
            supportDocuments.observe(viewLifecycleOwner, {
                trainingDocumentsRecyclerViewAdapter.updateSupportDocumentsList(it)
            })
        }
    }
}
