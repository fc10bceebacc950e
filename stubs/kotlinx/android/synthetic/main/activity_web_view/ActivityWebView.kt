// Stand-in for Kotlin Android Extensions' generated view accessors of res/layout/activity_web_view.xml.
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.VideoView
import com.WelraVia.WelraVia.R

/**
 * Looked up on each access and throws when absent; generated accessors cache views and give null.
 */
val Activity.webView: WebView get() = requireViewById(R.id.webView)
val Activity.splashPage: View get() = requireViewById(R.id.splashPage)
val Activity.videoView: VideoView get() = requireViewById(R.id.videoView)
