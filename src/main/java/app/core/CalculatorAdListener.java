/*
 * Ad listener for the Calculator screen's banner. It shows the banner once an ad arrives, setting
 * vertical margins by ad network, and hides it with GONE when loading fails, so the failed slot
 * takes no space.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import app.core.util.DensityUtils;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.Calculator;

public class CalculatorAdListener implements AdViewListener {

	public final Calculator calculator;

	public CalculatorAdListener(Calculator calculator) {
		this.calculator = calculator;
	}

	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		// A null adapter name leaves the current margins alone, but the banner is still made
		// visible.
		if (adapterName != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
			// The check ignores case; for example "AdFit" and "adfit" both get 4dp top and bottom
			// margins, converted to pixels for the calculator's display density.
			if ("adfit".equals(adapterName.toLowerCase())) {
				lp.topMargin = lp.bottomMargin = DensityUtils.dpToPx(calculator, 4.0);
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
