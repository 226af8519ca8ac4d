/*
 * Shows or hides the Add screen's AdMixer banner as ad requests succeed or fail. A received ad
 * gets margins chosen by its ad network and is made visible. A failed request takes the banner out
 * of the layout, and clicks are ignored.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import app.core.util.DensityUtils;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.Add;

public class AddAdListener implements AdViewListener {

	public final Add add;

	public AddAdListener(Add add) {
		this.add = add;
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		if (adapterName != null) {
			// The banner's layout params must be margin-capable, or this cast throws.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
			// The network name is compared case-insensitively: an AdFit ad gets 4dp above and
			// below, and every other network gets no vertical margin.
			if ("adfit".equals(adapterName.toLowerCase())) {
				lp.topMargin = lp.bottomMargin = DensityUtils.dpToPx(add, 4.0);
			} else {
				lp.topMargin = 0;
				lp.bottomMargin = 0;
			}
		}

		adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView adView) {
		adView.setVisibility(View.GONE);
	}

	@Override
	public void onClickedAd(String adapterName, AdView adView) {

	}
}
