/*
 * Exit-confirmation dialog with a dimmed backdrop, a "quit app?" message, exit and cancel buttons,
 * and a medium-rectangle AdMixer banner. onCreate builds the whole view, configures and starts the
 * ad, and shapes the corners. The window attach and detach hooks then resume and pause the ad with
 * the dialog's visibility. Exiting is left to the caller through the callback field.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.util.DensityUtils;
import app.core.util.ShapeUtils;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.selvoza.couple.R;

import java.util.Locale;

/**
 * 클로즈 버튼 누를 때 나타나는 다이얼로그
 */
public class CloseDialog extends Dialog {
    /**
     * Set by the caller before the exit button is pressed; while it is null, the exit button does
     * nothing.
     */
    public Callback callback;

    public TextView exitGuideText;
    public Button exitButton;
    public Button cancelButton;
    public FrameLayout bannerFrame;

    /**
     * Inflated into bannerFrame during onCreate, so it is null until the dialog has been created.
     */
    public AdView adView;

    /**
     * Must be an Activity, because setAdInfo below casts it to one.
     */
    public Context context;
    public String appName;

    public CloseDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes, dimming what is behind the dialog
        // to 80%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        if (getWindow() != null)
            getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_close);

        exitGuideText = findViewById(R.id.dialog_close_exit_guide_text_view);

        bannerFrame = findViewById(R.id.dialog_close_banner_frame_layout);
        // The banner layout is attached directly into the frame, so the ad view is looked up
        // inside the frame afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.view_admixer_banner, bannerFrame, true);
        adView = bannerFrame.findViewById(R.id.admixer_banner_view);

        cancelButton = findViewById(R.id.dialog_close_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(), unlike dismiss(), also fires any cancel listener set on the dialog.
                cancel();
            }
        });

        exitButton = findViewById(R.id.dialog_close_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshes every widget and closes the main screen
                if (null != callback) {
                    callback.callback();
                }
            }
        });

        appName = context.getString(R.string.app_name);

        AdInfo info = new AdInfo("26117432");
        info.setMaxRetryCountInSlot(-1);

        info.setAdapterAdInfo("admob", "adSize", "MEDIUM_RECTANGLE");
        info.setAdapterAdInfo("facebook", "adSize", "RECTANGLE_HEIGHT_250");

        // Both ad-size hints are set before setAdInfo, so the AdMob and Facebook adapters request
        // rectangle-sized ads that suit a dialog body.
        adView.setAdInfo(info, (Activity) context);

        // Same margin rule as the per-screen listeners: 4dp vertical margins for AdFit, none
        // otherwise. A failed ad is hidden with GONE so the frame collapses.
        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onReceivedAd(String adapterName, AdView adView) {
                if (adapterName != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                    if ("adfit".equals(adapterName.toLowerCase())) {
                        lp.topMargin = lp.bottomMargin = DensityUtils.dpToPx(context, 4.0);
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
        });

        adView.setAlwaysShowAdView(false);
        adView.onResume();

        exitGuideText.setText(String.format(Locale.getDefault(),
                "%s앱을 종료 하시겠습니까?", appName));

        // Measuring with unspecified specs yields the text's natural height before any layout
        // pass, so the corner radius can be computed now.
        exitGuideText.measure(0, 0);

        // Half the measured height makes the rounded corners pill-shaped; for example, a 60px-tall
        // label gives a 30px radius.
        final float radius = exitGuideText.getMeasuredHeight() / 2f;

        // The message and both buttons share one radius so their rounded corners line up as a
        // single shape.
        ShapeUtils.applyRoundedBackground(exitGuideText, R.color.colorAccent,
                radius, radius, 0f, 0f);

        ShapeUtils.applyRoundedBackground(exitButton, R.color.colorCloseButtonBackground,
                0f, 0f, 0f, radius);

        ShapeUtils.applyRoundedBackground(cancelButton, R.color.colorCloseButtonBackground,
                0f, 0f, radius, 0f);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Dialog#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The ad runs only while the dialog is attached, paired with the pause in
        // onDetachedFromWindow.
        adView.onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        // The ad is paused before the superclass detaches the window.
        adView.onPause();

        super.onDetachedFromWindow();
    }
}
