/*
 * Builds the bridge address with the advertising ID from AdManager as its aid value;
 * buildBridgeUrl is static, so it needs no shared instance.
 */
package app.ad.request;

import android.content.Context;

import ads.tracking.AdManager;

/**
 * 브릿지 URL을 생성하는 클래스.
 * Build Bridge Url Class
 */
public class BridgeUrlProvider {

    public static BridgeUrlProvider instance = null;

    public static BridgeUrlProvider getInstance() {
        if (instance == null)
            instance = new BridgeUrlProvider();

        return instance;
    }

    public static String buildBridgeUrl(Context context) {
        return "http://bridge.example/Service/opt/opt_bridge?aid=" + AdManager.getInstance().loadAdId(context);
    }
}
