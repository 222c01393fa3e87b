/*
 * Shows support documents as a list of title buttons and hands the tapped document to the caller's
 * callback. The adapter keeps one mutable list. updateSupportDocumentsList replaces its contents
 * in place, sorts them by order and redraws every row. Each view holder binds one document's title
 * and click action.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ralvafen.stele.androidlibrary.data.entity.response.SupportDocument
import com.ralvafen.ralvafen.R

class TrainingDocumentsRecyclerViewAdapter(
    private val supportDocuments: MutableList<SupportDocument>,
    private val itemClick: ((SupportDocument) -> Unit)
) : RecyclerView.Adapter<TrainingDocumentsRecyclerViewAdapter.TrainingDocumentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingDocumentViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_support_document, parent, false)
        return TrainingDocumentViewHolder(itemView, itemClick)
    }

    override fun onBindViewHolder(holder: TrainingDocumentViewHolder, position: Int) {
        holder.bindView(supportDocuments[position])
    }

    override fun getItemCount(): Int {
        return supportDocuments.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSupportDocumentsList(newSupportDocuments: List<SupportDocument>) {
        supportDocuments.clear()
        supportDocuments.addAll(newSupportDocuments)
        if (supportDocuments.size > 1) {
            supportDocuments.sortBy {
                it.order
            }
        }
        notifyDataSetChanged()
    }

    inner class TrainingDocumentViewHolder(
        itemView: View,
        private val itemClick: ((SupportDocument) -> Unit)
    ) : RecyclerView.ViewHolder(itemView) {
        private val supportDocTitle: Button = itemView.findViewById(R.id.supportDocTitle)

        fun bindView(supportDocument: SupportDocument) {
            supportDocTitle.text = supportDocument.title

            // The listener is set again on every bind because holders are recycled. The lambda
            // captures the document bound at that moment, not the first one.
            supportDocTitle.setOnClickListener {
                itemClick.invoke(supportDocument)
            }
        }
    }
}
