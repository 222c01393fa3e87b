// Stands in for the output of the Kotlin Android Extensions plugin (kotlinx.android.synthetic, no longer supported) for layout fragment_logs: the views LogsFragment reads.
package kotlinx.android.synthetic.main.fragment_logs.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.ralvafen.ralvafen.R

val View.uploadLogBtn: MaterialButton
    get() = findViewById(R.id.uploadLogBtn)

val View.recentLogsRecycler: RecyclerView
    get() = findViewById(R.id.recentLogsRecycler)

val View.recyclerHeader: TextView
    get() = findViewById(R.id.recyclerHeader)

val View.progressBar: ProgressBar
    get() = findViewById(R.id.progressBar)
