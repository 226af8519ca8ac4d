// Stand-in for Kakao AdFit's internal Volley fork (not served by any registry): the HttpURLConnection stack.
package com.kakao.adfit.common.network;

import javax.net.ssl.SSLSocketFactory;

public class HurlStack implements HttpStack {
	public final SSLSocketFactory sslSocketFactory;

	public HurlStack() {
		this(null, null);
	}

	public HurlStack(Object urlRewriter, SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}
}
