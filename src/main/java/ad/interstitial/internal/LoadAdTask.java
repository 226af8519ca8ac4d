/*
 * Runs after the account check. It reports -1000 when the check failed and -100 when there is no
 * network. Otherwise, if sdkId is non-empty, it starts MtagUrlTask on a new thread with request
 * and completion handlers; an empty sdkId does nothing. It always returns true.
 */
package ad.interstitial.internal;

import app.util.WebUtils;

import java.util.concurrent.Callable;

public class LoadAdTask implements Callable {
	public final InterstitialAdView adView;
	
	@Override
	public Object call() {
		if(!adView.checkResult){
			adView.notifyListener(-1000);
		}else if (WebUtils.isNetworkAvailable(adView.getContext())) {
			if (!"".equals(adView.sdkId)) {
				final RequestHandler requestHandler = new RequestHandler(adView);
				final CompletionHandler completionHandler = new CompletionHandler(adView);
				final Thread adFireThread = new Thread(new MtagUrlTask(adView, requestHandler, completionHandler));
				adFireThread.start();
			}
		} else {
			adView.notifyListener(-100);
		}
		return true;
	}
	
	public LoadAdTask(InterstitialAdView adView) {
		this.adView = adView;
	}
}
