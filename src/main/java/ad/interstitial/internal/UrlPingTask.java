/*
 * Sends a GET to the given URL with the device info as User-Agent and discards the response.
 * Failures are only printed.
 */
package ad.interstitial.internal;

import java.net.URL;
import java.net.URLConnection;

import ads.tracking.AdManager;

public class UrlPingTask implements Runnable {

    public final AdBannerView ad;
    public final String url;

    public UrlPingTask(final AdBannerView ad, final String url) {
        this.ad = ad;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URLConnection con = new URL(url).openConnection();
            con.setRequestProperty("User-Agent", AdManager.getInstance().getDeviceInfo());
            // Connecting may take up to 4 seconds and each read up to 3 seconds before an
            // exception ends the ping.
            con.setConnectTimeout(4000);
            con.setReadTimeout(3000);
            // Opening the input stream is what sends the request, and closing it at once discards
            // the body.
            con.getInputStream().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
