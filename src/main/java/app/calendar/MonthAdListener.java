/*
 * Shows or hides an ad view by result. On receipt it sets 4dp top and bottom margins for the
 * "adfit" network, matched case-insensitively, or zero margins for any other network, then makes
 * the view visible. On failure it uses GONE, so the view takes no space.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.calendar.Schedules_Month;

import app.core.util.DensityUtils;

public class MonthAdListener implements AdViewListener{
	public final Schedules_Month month;

	public MonthAdListener(Schedules_Month month) {
		this.month = month;
	}

	@Override
	public void onReceivedAd(String network, AdView adview) {
		if(network!=null){
			// The ad view's layout params must be MarginLayoutParams or the cast fails. A null
			// network leaves the margins unchanged.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adview.getLayoutParams();
			if("adfit".equals(network.toLowerCase())){
				params.bottomMargin=params.topMargin=DensityUtils.dpToPx(month, 4.0);							
			}else{
				params.bottomMargin=params.topMargin=0;
			}			
		}
		adview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String error, AdView adview) {
		adview.setVisibility(View.GONE);
	}

	@Override
	public void onClickedAd(String network, AdView adView) {
	}
	
}
