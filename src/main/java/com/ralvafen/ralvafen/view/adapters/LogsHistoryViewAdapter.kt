/*
 * Shows uploaded log entries in a RecyclerView, one item_uploaded_log row each, with a local time
 * stamp, the reference number and a size in KB or MB. The adapter holds the current list, and
 * onBindViewHolder hands the entry at a position to its holder's bindView, which fills the three
 * TextViews. swap replaces the list and lets DiffUtil work out which rows to insert, remove or
 * move, matching entries by reference number.
 */
package com.ralvafen.ralvafen.view.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralvafen.stele.androidlibrary.data.entity.UploadedLog
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.util.formatLogUtcToLocalDateTime
import com.ralvafen.utils.format

class LogsHistoryViewAdapter(private var uploadedLogs: List<UploadedLog>) : RecyclerView.Adapter<LogsHistoryViewAdapter.UploadedLogViewHolder>() {

    /**
     * Looks up its three TextViews once at creation, so rebinding a recycled row only sets text.
     */
    inner class UploadedLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeStampTv: TextView = itemView.findViewById(R.id.timeStampTv)
        private val refNumberTv: TextView = itemView.findViewById(R.id.refNumberTv)
        private val fileSizeTv: TextView = itemView.findViewById(R.id.fileSizeTv)

        fun bindView(uploadedLog: UploadedLog) {
            // A null timestamp, or a null file size, clears that view's text.
            timeStampTv.text = ""
            uploadedLog.createdTimestamp.let {
                it?.run {
                    timeStampTv.text = formatLogUtcToLocalDateTime(it)
                }
            }
            refNumberTv.text = uploadedLog.referenceNumber
            fileSizeTv.text = ""
            uploadedLog.fileSize?.let {
                // Sizes are taken as KB. Values under 1000 show as they are, so 999 gives "999
                // KB"; 2000 divides evenly to "2 MB"; 1500 goes through format(1) for its MB text.
                val showValueInMB = it >= 1000
                val perfectlyDivisibleTo1000 = it % 1000 == 0
                if (!showValueInMB) {
                    fileSizeTv.text = "$it KB"
                } else {
                    val sizeStr = if (perfectlyDivisibleTo1000) { //ignore decimal point
                        it/1000
                    } else { //pick one decimal point
                        (it.toDouble()/1000).format(1)
                    }
                    fileSizeTv.text = "$sizeStr MB"
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadedLogViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutId = R.layout.item_uploaded_log
        val inflatedView = layoutInflater.inflate(layoutId, parent, false)
        return UploadedLogViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: UploadedLogViewHolder, position: Int) {
        holder.bindView(uploadedLogs[position])
    }

    fun swap(newLogs: List<UploadedLog>) {
        val oldLogs = uploadedLogs
        // The field changes before dispatchUpdatesTo runs, so getItemCount and onBindViewHolder
        // during the dispatch already read the new list, while the callback keeps oldLogs for
        // comparison.
        uploadedLogs = newLogs
        //calculate the diff
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldLogs.size

            override fun getNewListSize(): Int = newLogs.size

            // TextUtils.equals treats two null reference numbers as equal, so such entries match
            // each other.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItemReferenceNo = oldLogs[oldItemPosition].referenceNumber
                val newItemReferenceNo = newLogs[newItemPosition].referenceNumber
                return TextUtils.equals(oldItemReferenceNo, newItemReferenceNo)
            }

            // Contents are judged by reference number only, the same test as areItemsTheSame, so
            // an entry whose time stamp or size changes under the same number is not rebound.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItemReferenceNo = oldLogs[oldItemPosition].referenceNumber
                val newItemReferenceNo = newLogs[newItemPosition].referenceNumber
                return TextUtils.equals(oldItemReferenceNo, newItemReferenceNo)
            }

        })
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = uploadedLogs.size
}
