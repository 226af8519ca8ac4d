// Stand-in for Kakao AdFit's internal Volley fork (not served by any registry): the network over an HTTP stack.
package com.kakao.adfit.common.network;

import android.content.Context;

public class BasicNetwork {
	public final Context context;
	public final HttpStack stack;

	public BasicNetwork(Context context, HttpStack stack) {
		this.context = context;
		this.stack = stack;
	}
}
