// Stand-in for the AdMixer SDK's banner view (not served by any registry). There is no ad server:
// it shows nothing and tells its listener, once set, that no ad was received, so the app hides it.
package com.admixer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public static final int NO_AD = -1;

	private AdInfo adInfo;
	private boolean alwaysShowAdView;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}

	public void setAdViewListener(final AdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveAd(NO_AD, "no ad", AdView.this);
			}
		});
	}

	public void setAlwaysShowAdView(boolean alwaysShow) {
		alwaysShowAdView = alwaysShow;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
