/*
 * Hosts the post-call question screen in Compose and returns to the main activity once the view
 * model emits a navigation action. A submit shows a thanks toast first, but a skip does not. Any
 * user interaction calls the view model's startSkipTimer.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import com.ralvafen.stele.androidlibrary.BackgroundManager
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class PostQuestionActivity : Hilt_PostQuestionActivity() {

    private val viewModel: PostQuestionsViewModel by viewModels()

    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw edge to edge, behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            PostQuestionsScreen(viewModel)
        }

        viewModel.navAction.observe(this) { action ->
            if (action is PostCallNavAction.Submitted) {
                Toast.makeText(applicationContext, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
            }

            backToMainActivity()
        }
    }

    private fun backToMainActivity() {
        // Returns early while the app is in the background, so neither the start nor the finish
        // happens then.
        if (BackgroundManager.get(application).isInBackground) return

        hideKeyboard()

        val returnToIntent = Intent(this, MainActivity::class.java)
        // Passes on this activity's IntentType extra, or -1 when it received none.
        returnToIntent.putExtra("IntentType", if (intent.hasExtra("IntentType")) {
            intent.getIntExtra("IntentType", -1)
        } else {
            -1
        })
        startActivity(returnToIntent)
        finish()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        viewModel.startSkipTimer()
    }
}
