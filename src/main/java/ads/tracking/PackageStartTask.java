/*
 * Decides whether a package-list request for a package name and channel is due. If it is, the task
 * records the start and sends the built request URL to resultHandler as msg.obj. If
 * pkg_target_period is unset, or less time than that period has passed, it sends an empty message
 * to handler instead. It sets the static AdRepository.inProgress flag before checking and clears
 * it only when the period has not yet passed.
 */
package ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.ad.request.AdRequestBuilder;
import app.ad.request.BridgeUrlProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PackageStartTask implements Runnable {
	public final AdRepository repository;
	public final Context context;
	public final Handler handler;
	public final String packageName;
	public final String channel;
	public final Handler resultHandler;
	
	public PackageStartTask(
			AdRepository repository, 
			Context context, 
			Handler handler, 
			String packageName, 
			String channel, 
			Handler resultHandler) {
		this.repository = repository;
		this.context = context;
		this.handler = handler;
		this.packageName = packageName;
		this.channel = channel;
		this.resultHandler = resultHandler;
	}
	
	@Override
	public void run() {
		String pkgTargetPeriod = repository.getPref(context, "pkg_target_period");
		if("".equals(pkgTargetPeriod)) {
			handler.sendEmptyMessage(0);
			return;
		}

		if (!AdRepository.inProgress)
			AdRepository.inProgress = true;
		try {
			// An elapsed value of -1 counts as due. A non-numeric period throws, which is caught,
			// so the request also proceeds.
			long elapsed = repository.getElapsedTime(context, packageName, channel);
			long period = Long.parseLong(pkgTargetPeriod);

			if(elapsed != -1 && elapsed < period) {
				AdRepository.inProgress = false;
				handler.sendEmptyMessage(0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
		Date date = new Date();
		String dateString = simpleDate.format(date);
		
		// Both entries are written before the URL is built, so a failure below still counts as a
		// start.
		repository.setPref(context, "pkgtime" + packageName + channel, dateString);
		repository.setPref(context, "package_start" + packageName + channel, "package_start");

		// Clears the stored package info and pkg_flag ahead of the new request.
		repository.setPref(context, "package_info", "");
		repository.setFlag(context, "pkg_flag", false);
		try {
			Message message = new Message();

			// makes sure the shared URL provider exists before the request URL is built
			BridgeUrlProvider.getInstance();
			
			String baseUrl = "https://tag.adserver.example/pkg_ag_list.do";

			AdRequestBuilder requestBuilder = new AdRequestBuilder(context);
			
			// The URL is the base address followed by the publisher query that AdRequestBuilder
			// builds for this package and channel.
			message.obj = new StringBuilder(baseUrl).append(requestBuilder.buildPublisherUrl(packageName, channel)).toString();

			resultHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
	}
}
