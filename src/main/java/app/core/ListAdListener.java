/*
 * Ad listener for the list screen's banner. It makes the banner visible on a received ad after
 * setting its margins by ad network, hides it with GONE on failure, and ignores clicks.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import app.core.util.DensityUtils;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.List_Main;

public class ListAdListener implements AdViewListener {

	public final List_Main list;

	public ListAdListener(List_Main list) {
		this.list = list;
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		if (adapterName != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
			// An AdFit ad gets 4dp above and below, sized for the list screen's density. Any other
			// network clears both margins, so a banner reused across networks never keeps stale
			// spacing.
			if ("adfit".equals(adapterName.toLowerCase())) {
				lp.topMargin = lp.bottomMargin = DensityUtils.dpToPx(list, 4.0);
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
