// Stand-in for Kakao AdFit's application-context holder (the SDK is not served by any registry).
package com.kakao.adfit.common.util;

import android.content.Context;

public class AppContextHolder {
	public static final AppContextHolder instance = new AppContextHolder();

	public Context context;

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
