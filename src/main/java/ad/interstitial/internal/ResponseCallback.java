/*
 * Handles the answer to a request made for one ad item. On a successful network result it sets the
 * item's chkSspClickUrl to "1" and stores clientKey in the static AdBannerView.clientKey, which
 * every banner view shares. Any other result, and onFailure, leave all state unchanged.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Message;

import app.util.net.model.AdItem;
import adlib.base.util.loader.net.NetworkRequest;
import adlib.base.util.loader.net.ResponseListener;

public class ResponseCallback implements ResponseListener {
	public final AdBannerView adView;
	public final AdItem adData;
	public final String clientKey;

	public ResponseCallback(AdBannerView adView, AdItem adData, String clientKey) {
		this.adView = adView;
		this.adData = adData;
		this.clientKey = clientKey;
	}

	@Override
	public void onResponse(Context context, NetworkRequest.AdResult result, NetworkRequest data, Message msg) {
		if (result == NetworkRequest.AdResult.NETWORK_SUCCESS) {
			final String impUrl = adData.sspClickUrl;
			adData.chkSspClickUrl = "1";
			AdBannerView.clientKey = clientKey;
		} else {
			final String impUrl = adData.sspClickUrl;
		}
	}

	@Override
	public void onFailure(Context context, NetworkRequest request, Message msg) {
		final String impUrl = adData.sspClickUrl;
	}
}
