/*
 * Loads an HTML string into the interstitial's WebView as base64 data, so characters such as # and
 * % in the markup are not read as URL syntax. Any exception finishes the view.
 */
package ad.interstitial.internal;

import android.util.Base64;

import com.dorretec.android.view.InterstitialView;

public class HtmlLoadTask implements java.lang.Runnable {

    public final InterstitialView view;
    public final String html;

    public HtmlLoadTask(final InterstitialView view, final String html) {
        this.view = view;
        this.html = html;
    }

    @Override
    public void run() {
        try {
            String encoded = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
            String userAgent = view.webView.getSettings().getUserAgentString();
            view.webView.loadData(encoded, "text/html; charset=utf-8", "base64");
        } catch (Exception e) {
            e.getMessage();
            // On failure the interstitial is closed instead of being left without content.
            view.finish();
        }
    }

}
