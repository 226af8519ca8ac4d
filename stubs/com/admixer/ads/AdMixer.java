// Stand-in for the AdMixer SDK's entry point (not served by any registry): it records the adapters and does nothing else.
package com.admixer.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMixer {
	private static final Map<String, String> adapters = new HashMap<>();

	public static void registerAdapter(String name, String className) {
		adapters.put(name, className);
	}

	public static void init(Context context, String appKey, List<String> adunitIds) {
	}
}
