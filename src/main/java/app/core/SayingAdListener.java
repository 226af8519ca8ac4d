/*
 * Handles ad banner results on the Saying screen. A failed load hides the banner. A received ad
 * makes it visible, after setting its vertical margins by network name.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.Saying;

import app.core.util.DensityUtils;

public class SayingAdListener implements AdViewListener {
	public final Saying saying;

	public SayingAdListener(Saying saying) {
		this.saying = saying;
	}

	@Override
	public void onClickedAd(String adapterName, AdView adView) {
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView adview) {
		// GONE also frees the banner's layout space, so the screen closes up around it.
		adview.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adview) {
		// With a null network name the margins are left as they were and the banner is only made
		// visible.
		if (adapterName != null) {
			ViewGroup.MarginLayoutParams admixerLayoutParams = (ViewGroup.MarginLayoutParams)adview.getLayoutParams();
			// An "adfit" name, matched case-insensitively, gets 4dp above and below, converted to
			// pixels for this screen's density; any other name gets zero margins.
			if ("adfit".equals(adapterName.toLowerCase())) {
				admixerLayoutParams.topMargin = admixerLayoutParams.bottomMargin = DensityUtils.dpToPx(saying, 4.0D);
			}
			else {
				admixerLayoutParams.topMargin = admixerLayoutParams.bottomMargin = 0;
			}
		}
		adview.setVisibility(View.VISIBLE);
	}
}
