/*
 * Shows a speed-test web page in a WebView with JavaScript enabled, plus a back button that closes
 * the activity. On first creation it loads the URL from AppConf, or finishes at once if that URL
 * is null or blank. After recreation it skips loading, and the WebView state saved in
 * onSaveInstanceState comes back in onRestoreInstanceState.
 */
package com.ralvafen.ralvafen.ui.contact

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
public class SpeedTestActivity : Hilt_SpeedTestActivity() {
  @Inject
  public lateinit var appConf: AppConf

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.activity_speed_test)
    this.findViewById<MaterialButton>(R.id.backBtn).setOnClickListener {
      finish()
    }
    // JavaScript is turned on before the early return, so a restored page also runs with it.
    this.findViewById<WebView>(R.id.speedTestWebView).settings.javaScriptEnabled = true
    // A recreated activity gets its page back in onRestoreInstanceState.
    if (savedInstanceState != null) return
    val speedTestUrl = this.appConf.speedTestUrl
    if (speedTestUrl.isNullOrBlank()) this.finish()
    else this.findViewById<WebView>(R.id.speedTestWebView).loadUrl(speedTestUrl)
  }

  public override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    this.findViewById<WebView>(R.id.speedTestWebView).saveState(outState)
  }

  public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    this.findViewById<WebView>(R.id.speedTestWebView).restoreState(savedInstanceState)
  }
}
