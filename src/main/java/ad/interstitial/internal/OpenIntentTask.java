package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

public class OpenIntentTask implements Runnable {

    public final AdBannerView.ContentWebView.ContentWebViewClient.UrlOpener wrapper;
    public final String url;

    public OpenIntentTask(final AdBannerView.ContentWebView.ContentWebViewClient.UrlOpener wrapper, final String url) {
        this.wrapper = wrapper;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // The three listed app schemes start from hostContext, and every other URL starts from
            // the view's own context. Both paths add FLAG_ACTIVITY_NEW_TASK. An intent: URL becomes the
            // intent it describes, limited to browsable activities as a browser does.
            if (this.url.startsWith("intent:") || this.url.startsWith("kakaolink:") || this.url.startsWith("market:")) {
                Intent intent = Intent.parseUri(this.url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                wrapper.client.webView.hostContext.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                wrapper.client.webView.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The click state is reset before -900 is reported, so the error path sees it cleared.
            AdBannerView.resetClickState(wrapper.client.webView.adView);
            AdBannerView.notifyError(wrapper.client.webView.adView, -900);
        }
    }

}
