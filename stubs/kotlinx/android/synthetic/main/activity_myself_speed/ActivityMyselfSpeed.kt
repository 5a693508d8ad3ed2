/* Stand-in for what the kotlin-android-extensions plugin generated for layout
 * activity_myself_speed: each view the code uses, as an Activity extension property that looks
 * it up by its id. It is not the plugin's output. */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_myself_speed

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.zalroro.ad.yzz.R

val Activity.webWebView: WebView get() = findViewById<WebView>(R.id.webWebView)!!
val Activity.webProgressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.webProgressBar)!!
val Activity.webViewBack: View get() = findViewById<View>(R.id.webViewBack)!!
val Activity.webViewClose: View get() = findViewById<View>(R.id.webViewClose)!!
val Activity.webDarkModeMask: View get() = findViewById<View>(R.id.webDarkModeMask)!!
