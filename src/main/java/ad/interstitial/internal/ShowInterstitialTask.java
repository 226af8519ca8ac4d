/*
 * Builds the intent for the InterstitialView activity with the ad's size, an optional product
 * attribute from adView.adResponse and an optional background color. It then hands the intent to
 * InterstitialAdView.launchActivity, which adds the remaining extras and starts the activity.
 * handleResponse runs it on its own thread.
 */
package ad.interstitial.internal;

import android.content.Intent;

import com.dorretec.android.view.InterstitialView;

public class ShowInterstitialTask implements Runnable {
	public final InterstitialAdView adView;
	public final int h;
	public final int w;
	public final String bgcolor;
	public final String viewInfo;
	
	@Override
	public void run() {
		final Intent intent = new Intent(adView.getContext(), InterstitialView.class);
		intent.putExtra("width", w);
		intent.putExtra("height", h);
		
		// A blank product attribute or color is left out, so the activity gets no extra at all
		// rather than an empty one.
		if (adView.adResponse.product_attr != null
				&& adView.adResponse.product_attr.trim().length() > 0) {
				intent.putExtra("product_attr",
						adView.adResponse.product_attr);
		}
		
		if (bgcolor != null && bgcolor.trim().length() > 0) {
			intent.putExtra("bgcolor", bgcolor);
		}
		
		InterstitialAdView.launchActivity(adView, intent, viewInfo);
	}
	
	public ShowInterstitialTask(InterstitialAdView adView, final int w, final int h, final String bgcolor, final String viewInfo) {
		this.adView = adView;
		this.w = w;
		this.h = h;
		this.bgcolor = bgcolor;
		this.viewInfo = viewInfo;
	}
}
