/*
 * Robolectric tests that launch WebViewActivity with different intents, run it through its
 * lifecycle with setup(), and read the outcome from the WebView's shadow. They check which URL was
 * loaded, whether a browser ACTION_VIEW intent was started, and what back presses do.
 */
package com.WelraVia.WelraVia

import android.content.Intent
import android.net.Uri
import com.WelraVia.WelraVia.WebViewActivity.Companion.APP_URL
import kotlinx.android.synthetic.main.activity_web_view.webView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * A getter, not a stored value, so each use builds a new Intent and extras set for one launch
     * never reach the next.
     */
    private val intent get() = Intent(getApplication(), WebViewActivity::class.java)
    private fun start(i: Intent) = buildActivity(WebViewActivity::class.java, i).setup().get()
    /**
     * Holds only the most recent loadUrl, so each assertion sees the final load.
     */
    private fun loaded(a: WebViewActivity) = shadowOf(a.webView).lastLoadedUrl

    @Test fun launcherStartsPortal() {
        val app = getApplication()
        // The !! fails the test if the package has no launcher activity.
        assertEquals(APP_URL, loaded(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)))
    }

    @Test fun deepLinkIsLoaded() {
        assertEquals("https://x.example/1", loaded(start(intent.setData(Uri.parse("https://x.example/1")))))
    }

    @Test fun pushUrlLoadsInPortalOrOpensBrowser() {
        // The push URL is stored under the APP_URL string itself as the extra key.
        val inside = start(intent.putExtra(APP_URL, APP_URL + "news"))
        assertEquals(APP_URL + "news", loaded(inside))
        assertNull(shadowOf(inside).nextStartedActivity)
        val outside = start(intent.putExtra(APP_URL, "https://x.example/"))
        assertEquals(APP_URL, loaded(outside))
        val view = shadowOf(outside).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://x.example/", view.dataString)
    }

    @Test fun linkInPageOpensInSameWebView() {
        val webView = start(intent).webView
        // True means the client handled the link by loading it into this WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, APP_URL + "a"))
        assertEquals(APP_URL + "a", shadowOf(webView).lastLoadedUrl)
    }

    @Test fun backGoesBackElseFinishes() {
        val activity = start(intent)
        shadowOf(activity.webView).pushEntryToHistory(APP_URL)
        shadowOf(activity.webView).pushEntryToHistory(APP_URL + "a")
        // With two history entries, the first press should go back once.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
