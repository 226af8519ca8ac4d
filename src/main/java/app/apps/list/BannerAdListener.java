/*
 * Shows or hides a banner AdView based on the ad result. A received ad becomes visible, with its
 * vertical margins set from the ad network type. A failed ad is set to GONE.
 */
package app.apps.list;

import android.view.View;
import android.view.ViewGroup;

import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.apps.Apps_Main;

import app.core.util.DensityUtils;

public class BannerAdListener implements AdViewListener {

    public final Apps_Main app;

    public BannerAdListener(Apps_Main app) {
        this.app = app;
    }

    @Override
    public void onReceivedAd(String type, AdView view) {
        // A null type skips the margin change, but the banner is still shown.
        if (type != null) {
            // The cast requires the AdView's parent to give it MarginLayoutParams, or it throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Matches "adfit" in any letter case and gives it 4dp above and below. Every other
            // type gets zero margins.
            if ("adfit".equals(type.toLowerCase())) {
                marginParams.topMargin = marginParams.bottomMargin = DensityUtils.dpToPx(app, 4.0);
            } else {
                marginParams.bottomMargin = marginParams.topMargin = 0;
            }
        }

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickedAd(String adCode, AdView adView) {
    }

    @Override
    public void onFailedToReceiveAd(int errorCode, String message, AdView view) {
        // GONE rather than INVISIBLE, so a failed banner takes up no space in the layout.
        view.setVisibility(View.GONE);
    }

}
