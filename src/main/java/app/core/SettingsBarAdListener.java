/*
 * Handles ad results for the banner on the Settings_bar screen. A failed request removes the
 * banner from layout. A received ad shows it, and any named network first gets its vertical
 * margins set.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.Settings_bar;

import app.core.util.DensityUtils;

public class SettingsBarAdListener implements AdViewListener {
	public final Settings_bar settingsBar;

	public SettingsBarAdListener(Settings_bar settingsBar) {
		this.settingsBar = settingsBar;
	}

	@Override
	public void onClickedAd(String adapterName, AdView adView) {
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView adview) {
		// GONE rather than INVISIBLE, so the failed banner takes no room.
		adview.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adview) {
		// A null network name leaves the margins as they were and goes straight to showing the
		// banner.
		if(adapterName!=null){
			ViewGroup.MarginLayoutParams admixerLayoutParams = (ViewGroup.MarginLayoutParams)adview.getLayoutParams();
			if ("adfit".equals(adapterName.toLowerCase())) {
				// "adfit" in any letter case gets 4dp above and below, converted to pixels for the
				// Settings_bar activity's density; other networks get both margins set to zero.
				admixerLayoutParams.topMargin = admixerLayoutParams.bottomMargin = DensityUtils.dpToPx(settingsBar, 4);
			}
			else {
				admixerLayoutParams.topMargin = admixerLayoutParams.bottomMargin = 0;
			}
		}
		adview.setVisibility(View.VISIBLE);
	}
}
