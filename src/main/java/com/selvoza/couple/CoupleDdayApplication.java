/*
 * Sets up process-wide state when the app starts. On Android P and later, it gives WebView its own
 * data directory in any process other than the main one. It then registers the ad network adapters
 * with AdMixer and initializes AdMixer, Google Mobile Ads and Audience Network.
 */
package com.selvoza.couple;

import androidx.multidex.MultiDexApplication;

import android.app.ActivityManager;
import android.os.Build;
import android.webkit.WebView;

import app.core.main.adapter.AdmobFacebookAdapter;
import app.core.main.adapter.AdfitAdapter;
import app.core.main.adapter.CaulyAdapter;
import app.core.main.adapter.ManAdapter;

import com.admixer.ads.AdMixer;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;

public class CoupleDdayApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // From Android P, processes cannot share a WebView data directory. Each process finds its
        // own name by matching its pid and, unless it is the main process named after the package,
        // uses that name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = null;
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    processName = procInfo.processName;
                    break;
                }
            }
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Registration happens before AdMixer.init below. The "admob" and "facebook" names map to
        // the same adapter class.
        AdMixer.registerAdapter("admob", AdmobFacebookAdapter.class.getName());
        AdMixer.registerAdapter("adfit", AdfitAdapter.class.getName());
        AdMixer.registerAdapter("cauly", CaulyAdapter.class.getName());
        AdMixer.registerAdapter("facebook", AdmobFacebookAdapter.class.getName());
        AdMixer.registerAdapter("man", ManAdapter.class.getName());
        AdMixer.init(this, "YOUR_ADMIXER_APP_KEY", new ArrayList<>(Arrays.asList(
                "YOUR_AD_UNIT_ID_1",
                "YOUR_AD_UNIT_ID_2",
                "YOUR_AD_UNIT_ID_3"
        )));

        // The completion listener is empty, so nothing waits for Mobile Ads to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(this);
    }
}
