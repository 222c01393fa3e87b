// Stands in for the Kotlin Android Extensions plugin's output for layout activity_video (the plugin
// no longer exists): the view accessors VideoCallActivity reads, each a findViewById with the layout's id.
package kotlinx.android.synthetic.main.activity_video

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.view.widgets.DialPadWidget

/**
 * Each read calls findViewById again. In an activity, the plugin's accessors read a view cache
 * that the activity keeps instead.
 */
val Activity.rootLayoutVideoActivity: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.rootLayoutVideoActivity)

val Activity.preIvvrQuestions: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.preIvvrQuestions)

val Activity.videoView: PlayerView
    get() = findViewById<PlayerView>(R.id.videoView)

val Activity.ivvrMessageBackgroundView: FrameLayout
    get() = findViewById<FrameLayout>(R.id.ivvrMessageBackgroundView)

val Activity.ivvrMessageTextView: TextView
    get() = findViewById<TextView>(R.id.ivvrMessageTextView)

val Activity.reconnectingBackgroundView: TextView
    get() = findViewById<TextView>(R.id.reconnectingBackgroundView)

val Activity.cancelCallBtn: Button
    get() = findViewById<Button>(R.id.cancelCallBtn)

val Activity.inCallLayout: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.inCallLayout)

val Activity.videoSurfaceOthersContainer: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.videoSurfaceOthersContainer)

val Activity.videoSurfaceCustomerContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.videoSurfaceCustomerContainer)

val Activity.videoSurfaceCustomerPlaceholder: TextView
    get() = findViewById<TextView>(R.id.videoSurfaceCustomerPlaceholder)

val Activity.videoSurfaceOwn: FrameLayout
    get() = findViewById<FrameLayout>(R.id.videoSurfaceOwn)

val Activity.videoSurfaceOwnContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.videoSurfaceOwnContainer)

val Activity.videoSurfaceOwnPlaceholder: TextView
    get() = findViewById<TextView>(R.id.videoSurfaceOwnPlaceholder)

val Activity.chatTextView: TextView
    get() = findViewById<TextView>(R.id.chatTextView)

val Activity.dialPadWidget: DialPadWidget
    get() = findViewById<DialPadWidget>(R.id.dialPadWidget)

val Activity.userInfoContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.userInfoContainer)

val Activity.userNameTextView: TextView
    get() = findViewById<TextView>(R.id.userNameTextView)

val Activity.indicatorImageView: ImageView
    get() = findViewById<ImageView>(R.id.indicatorImageView)

val Activity.buttonContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.buttonContainer)

val Activity.videoButton: ImageButton
    get() = findViewById<ImageButton>(R.id.videoButton)

val Activity.btnDialPad: Button
    get() = findViewById<Button>(R.id.btnDialPad)

val Activity.refreshBtn: Button
    get() = findViewById<Button>(R.id.refreshBtn)

val Activity.endBtn: Button
    get() = findViewById<Button>(R.id.endBtn)

val Activity.snackBar: TextView
    get() = findViewById<TextView>(R.id.snackBar)

val Activity.network_waiting: ComposeView
    get() = findViewById<ComposeView>(R.id.network_waiting)
