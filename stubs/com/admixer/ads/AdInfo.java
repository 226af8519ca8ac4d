// Stand-in for the AdMixer SDK's AdInfo (not served by any registry): it keeps the settings the app passes.
package com.admixer.ads;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {
	public final String adunitId;
	public final Map<String, String> adapterInfo = new HashMap<>();
	public int maxRetryCountInSlot;
	public int interstitialTimeout;

	public AdInfo(String adunitId) {
		this.adunitId = adunitId;
	}

	public void setAdapterAdInfo(String adapter, String key, String value) {
		adapterInfo.put(adapter + "." + key, value);
	}

	public void setMaxRetryCountInSlot(int count) {
		maxRetryCountInSlot = count;
	}

	public void setInterstitialTimeout(int seconds) {
		interstitialTimeout = seconds;
	}
}
