/*
 * Builds the interstitial image cache path under the app's private files directory from sdkId,
 * unitId and appId, stores it in adView.imageDir, and creates any missing directories.
 */
package ad.interstitial.internal;

import java.io.File;

public class CreateImageDirTask implements Runnable {
	public final InterstitialAdView adView;

	@Override
	public void run() {
		adView.imageDir = (adView.getContext().getFilesDir().getAbsolutePath()
				+ "/" + "/mezzo/" + adView.sdkId
				+ "/" + adView.unitId + "/" + adView.appId + "/"
				+ "inter/" + "image");

		File dir = new File(adView.imageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public CreateImageDirTask(InterstitialAdView adView) {
		this.adView = adView;
	}
}
