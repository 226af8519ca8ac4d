/*
 * Ad listener for the help screen's banner. It reveals the banner when an ad arrives, with margins
 * chosen by ad network, and collapses it with GONE when a request fails. Click reports are
 * ignored.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import app.core.util.DensityUtils;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.Help_Main;

public class HelpAdListener implements AdViewListener {

	public final Help_Main help;

	public HelpAdListener(Help_Main help) {
		this.help = help;
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		if (adapterName != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
			// Only AdFit ads get the 4dp top and bottom margin, converted with the help screen's
			// display density; other networks are reset to zero so a margin from an earlier AdFit
			// ad does not remain.
			if ("adfit".equals(adapterName.toLowerCase())) {
				lp.topMargin = lp.bottomMargin = DensityUtils.dpToPx(help, 4.0);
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
