// Stand-in for the banner ad view of the bundled ad network's SDK (not served by any registry), with the members
// the bundled banner tasks use. Nothing in the app creates one.
package ad.interstitial.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import ad.core.net.model.AdResult;
import ad.core.net.task.AdRequestListener;
import adlib.base.util.loader.AdLoader;
import app.util.net.model.AdItem;

public class AdBannerView extends RelativeLayout {
	public interface EventListener {
		void onEvent(EventType eventType);
	}

	public enum EventType { VIEW, CLICK }

	public interface AdLinkListener {
		void onClicked(Object clickInfo, String url);
	}

	public static String clientKey;

	public Context context;
	public String appId, appName, appVersion, marketType, publisherId, mediaId, sectionId, adFormat, age, gender, keyword, region;
	public String sdkId, unitId, zoneId, baseUrl, serverUrl, locale, country, format, extra1, extra2, extra3, extra4, filesPath;
	public int adType, renderMode, mediaType, state, errorCode;
	public long requestTime;
	public boolean loading, loadEnabled = true, running = true, firstRequest = true, adEnabled, locationEnabled, paused, ready, loaded,
			clickInProgress, useLinkListener;
	public Bitmap imageBitmap;
	public AdWebLayer webLayer;
	public View imageLayout, closeLayout;
	public ad.core.net.AdLoader adLoader;
	public AdLoader.DisplayListener loaderListener;
	public AdRequestListener requestListener;
	public AdResult currentResult;
	public AdItem currentAd;
	public Object clickInfo;
	public AdLinkListener adLinkListener;
	public Handler refreshHandler = new Handler(), uiHandler = new Handler(), adShownHandler = new Handler(), decodeDoneHandler = new Handler(),
			failHandler = new Handler(), imageLoadedHandler = new Handler(), imageReadyHandler = new Handler();
	public Runnable refreshRunnable = new RefreshTask(this);

	public AdBannerView(Context context) {
		super(context);
		this.context = context;
	}

	public int getMedia_type() {
		return mediaType;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void sendImpression(String url, Message message) {
		new Thread(new UrlPingTask(this, url)).start();
	}

	public void sendTracking(String url, Message message) {
		new Thread(new UrlPingTask(this, url)).start();
	}

	// Stores the file at url under the image path AdViewUpdater and LocalImageLoader read.
	public void cacheFile(String url, String name, boolean replace) {
		try {
			File dir = new File(baseUrl + "/mezzo/" + zoneId + "/" + unitId + "/" + sdkId + "/image");
			dir.mkdirs();
			File file = new File(dir, name);
			if (file.exists() && !replace) return;
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refresh() {
		new Thread(new BannerLoadTask(this, "")).start();
	}

	public void onLoadError(int code) {
		notifyError(this, code);
	}

	public AdLinkListener getAdLinkListener() {
		return adLinkListener;
	}

	public static void sendErrorBroadcast(AdBannerView view, int type) {
		Intent intent = new Intent("com.dorretec.android.action.ADERROR");
		intent.putExtra("aderror_type", type);
		view.context.sendBroadcast(intent);
	}

	public static void notifyError(AdBannerView view, int code) {
		sendErrorBroadcast(view, code);
	}

	public static void handleClick(AdBannerView view, AdItem item) {
		if (view.clickInProgress || item.landingUrl == null || item.landingUrl.length() == 0) return;
		view.clickInProgress = true;
		view.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void onAdResult(AdBannerView view, AdResult result) {
		view.currentResult = result;
		new Thread(new ParseTask(view, result)).start();
	}

	public static void requestNextAd(AdBannerView view) {
		view.refresh();
	}

	public static void resetClickState(AdBannerView view) {
		view.clickInProgress = false;
	}

	public static String getClickUrl(AdBannerView view, int which) {
		return view.currentAd.clickUrl;
	}

	public static void setErrorCode(AdBannerView view, int code) {
		view.errorCode = code;
	}

	// Shows the ad page; it reports VIEW when the page has loaded and CLICK, opening the landing url, on a link.
	public class AdWebLayer extends WebView {
		public EventListener listener;
		public String landingUrl;

		public AdWebLayer(Context context, String url, boolean local, String landingUrl, EventListener listener) {
			super(context);
			this.listener = listener;
			this.landingUrl = landingUrl;
			setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (AdWebLayer.this.listener != null) AdWebLayer.this.listener.onEvent(EventType.VIEW);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (AdWebLayer.this.listener != null) AdWebLayer.this.listener.onEvent(EventType.CLICK);
					return true;
				}
			});
			load(url, local);
		}

		public void setLandingUrl(String landingUrl) {
			this.landingUrl = landingUrl;
		}

		public void load(String url, boolean local) {
			loadUrl(url);
		}
	}

	public static class ContentHolder {
		public AdBannerView adView;
		public ImageView imageView;
	}

	public static class ContentWebView extends WebView {
		public AdBannerView adView;
		public Context hostContext;

		public ContentWebView(Context context) {
			super(context);
			hostContext = context;
		}

		public static class ContentWebViewClient extends WebViewClient {
			public ContentWebView webView;

			public static class UrlOpener {
				public ContentWebViewClient client;
			}
		}
	}
}
