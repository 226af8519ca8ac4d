// Stand-in for Kakao AdFit's internal Volley fork (not served by any registry): the request queue. No code here
// adds requests to it, so starting it only marks it started.
package com.kakao.adfit.common.network;

public class RequestQueue {
	public final DiskBasedCache cache;
	public final BasicNetwork network;
	public boolean started;

	public RequestQueue(DiskBasedCache cache, BasicNetwork network) {
		this.cache = cache;
		this.network = network;
	}

	public void start() {
		started = true;
	}
}
