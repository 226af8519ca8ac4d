/*
 * Shows or hides the ad banner on the alarm list screen as callbacks arrive. A failed load hides
 * it, and a received ad is shown with 4dp top and bottom margins when it came from the adfit
 * network, in any letter case, and with zero margins otherwise.
 */
package app.alarm.data;

import android.view.View;
import android.view.ViewGroup;

import app.core.util.DensityUtils;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.alarm.AlarmList;

public class AlarmListAdListener implements AdViewListener {
	
	public final AlarmList alarmList;
	
	public AlarmListAdListener(AlarmList alarmList) {
		this.alarmList = alarmList;
	}

	@Override
	public void onClickedAd(String adNetwork, AdView adView) {}
	
	@Override
	public void onFailedToReceiveAd(int errorCode, String message, AdView adView) {
		adView.setVisibility(View.GONE);
	}
	
	@Override
	public void onReceivedAd(String adNetwork, AdView adView) {
		// A null network name leaves the margins as they were, while the banner is still made
		// visible below.
		if(adNetwork != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)adView.getLayoutParams();
			if("adfit".equals(adNetwork.toLowerCase())) {
				int px = DensityUtils.dpToPx(alarmList, 4.0);
				params.topMargin = px;
				params.bottomMargin = px;
			} else {
				params.topMargin = 0;
				params.bottomMargin = 0;
			}
		}
		
		adView.setVisibility(View.VISIBLE);	
	}

}
