/*
 * Background task that builds a banner ad request URL from the owner view's settings, its current
 * size and the query. On success it posts prefix plus URL as a message obj to resultHandler; any
 * exception sends empty message 0 to errorHandler instead, so exactly one handler hears back.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import app.ad.request.AdRequestBuilder;

public class RequestTask implements Runnable {

	public final AdBannerView owner;
	public final String prefix;
	public final String query;

	public final Handler resultHandler;
	public final Handler errorHandler;

	public RequestTask(AdBannerView view, String prefix, String query, Handler resultHandler, Handler errorHandler) {
		this.owner = view;
		this.prefix = prefix;
		this.query = query;
		this.resultHandler = resultHandler;
		this.errorHandler = errorHandler;
	}

	@Override
	public void run() {
		try {
			AdRequestBuilder requestBuilder = new AdRequestBuilder(this.owner.context);
			// Width and height are read when the task runs; a view not yet laid out reports 0 for
			// both.
			String url = requestBuilder.buildBannerUrl(this.owner.sdkId, this.owner.unitId, this.owner.appId, String.valueOf(this.owner.adType), this.owner.locale, this.owner.country, this.owner.format, String.valueOf(this.owner.requestTime), this.query, String.valueOf(this.owner.getWidth()), String.valueOf(this.owner.getHeight()), this.owner.extra1, this.owner.extra2, this.owner.extra3, this.owner.extra4);

			Message message = new Message();
			// prefix is joined as is, e.g. prefix "p:" and URL "u" give "p:u".
			message.obj = this.prefix + url;

			this.resultHandler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			this.errorHandler.sendEmptyMessage(0);
		}
	}

}
