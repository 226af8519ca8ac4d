/*
 * Holds the settings and state for one interstitial request and drives it from the server response
 * to display. responseListener turns the server's result code into an error code or passes the
 * response on, either to startSspRequest or to handleResponse. handleResponse registers four
 * broadcast receivers and then launches the InterstitialView activity from a new thread. The
 * error, click, finish and chargeable receivers report back through adListener, and the click and
 * finish receivers tear all four down. loadWithAdId and checkAccount gate a load: the account
 * check stores checkResult before it runs the given task.
 */
package ad.interstitial.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.admixer.common.Logger;
import com.admixer.mediation.BaseAdAdapter;
import com.dorretec.android.view.InterstitialView;

import app.util.LocationTracker;
import app.util.WebUtils;
import adlib.base.util.listener.AdListener;
import adlib.base.util.loader.AdLoader;
import app.util.net.model.AdItem;
import adlib.base.util.loader.model.AdMedia;
import adlib.base.util.loader.model.AdResponse;
import adlib.base.util.loader.net.NetworkRequest;
import adlib.base.util.loader.net.ResponseListener;
import adlib.mediation.adapter.network.AdEventListener;
import ads.tracking.AdIdFetchTask;
import ads.tracking.AdIdSaverWithCallback;
import ads.tracking.AdManager;
import app.util.core.loader.task.AdTask;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

public class InterstitialAdView extends View {

	public Context context = null;
	public String userAge = "";
	public String userGender = "";
	public boolean useLocation = false;
	public AdListener adListener = null;

	/**
	 * Shared by all instances. showAd sets it to true, while handleResponse and the constructor's
	 * handler set it to false. The chargeable receiver reads it to decide what to report.
	 */
	public static boolean interstitialOpen = false;

	public String account = "";
	public String mail = "";
	public String sdkId = "";
	public String unitId = "";
	public String appId = "";
	public int mediaType = 0;
	
	/**
	 * Result of the last account check; LoadAdTask reports -1000 when it is false. It starts as
	 * true, so a load without a check goes ahead.
	 */
	public boolean checkResult = true;
	public String userAgeLevel = "";
	public AdLoader adLoader;
	public int loaderTimeout, requestTimeout;
	public String keyword = "";
	public String external = "";
	/**
	 * Filled in by showItem or CreateImageDirTask, and null until one of them runs.
	 */
	public String imageDir;

	public BroadcastReceiver errorReceiver = null;
	public BroadcastReceiver finishReceiver = null;
	public BroadcastReceiver clickReceiver = null;
	public BroadcastReceiver chargeableReceiver = null;
	
	public AdResponse adResponse;
	public int viewStyle = 1;
	/**
	 * Default used when the response carries no close position; getClosePostion overwrites it with
	 * the parsed value.
	 */
	public int closePosition = 3;
	public String storeUrl = "";

	/**
	 * Unregisters only the finish receiver of the given view.
	 */
	public static void stopFinishReceiver(InterstitialAdView adView) {
		adView.unregisterFinishReceiver();
	}
	
	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * A null argument is ignored, so once a listener is set this setter cannot clear it.
	 */
	public void setAdListener(AdListener adListener) {
		if (adListener != null) {
			this.adListener = adListener;
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEmail(String mail) {
		this.mail = mail;
	}

	public String getAccount() {
		return account;
	}

	public String getMail() {
		return mail;
	}

	/**
	 * Each call yields a new random UUID, so the result cannot be used as a stable key.
	 */
	public String getUUIDKey() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Saves "1" or "0" on a background thread, so the value may not be stored yet when this method
	 * returns.
	 */
	public void setLoaction(boolean flag) {
		final boolean f = flag;
		Thread t = new Thread(new Runnable() {
			public void run() {
				String loc = "0";
				if (f)
					loc = "1";
				AdManager.getInstance().savePref(context, "Loaction", "Loaction", loc);
			}
		});
		t.start();
	}

	/**
	 * Like setLoaction, the write happens on a separate thread and is not awaited.
	 */
	public void setPakageInfo(boolean flag) {
		final boolean f=flag;
		Thread t=new Thread(new Runnable() {
			public void run() {
				String pakage="0";
				if(f)pakage="1";
				AdManager.getInstance().savePref(context, "Pakage", "Pakage", pakage);
				
			}
		});
		t.start();
	}

	public int getMedia_type() {
		return this.mediaType;
	}

	public void setUserAge(String age) {
		userAge = age;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserGender(String g) {
		userGender = g;
	}
	
	public void setUserAgeLevel(String userAgeLevel) {
		this.userAgeLevel = userAgeLevel;
	}

	public String getUserGender() {
		return userGender;
	}	

	public void setViewStyle(int viewstyle) {
		this.viewStyle = viewstyle;
	}

	public int getViewStyle() {
		return viewStyle;
	}
	
	
	/**
	 * Field initializers, handler included, run before this body, so handler is set before the
	 * thread uses it. The thread only posts an empty message, and the location check runs on the
	 * handler's own thread.
	 */
	public InterstitialAdView(Context context) {
		super(context);

		this.context = context;

		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that constructs
	 * the view, and that thread must have one.
	 */
	public Handler handler = new Handler() {
		// Overriding dispatchMessage means any message runs this block, whatever its content.
		// useLocation is only ever set to true here, never back to false.
		public void dispatchMessage(Message msg) {

			if (context != null) {
				if ("1".equals(AdManager.getInstance().getLocationFlag(context)))
					useLocation = true;
				if (useLocation)
					LocationTracker.startLocationUpdates(context);
				interstitialOpen = false;
			}
		}
	};

	/**
	 * Both callbacks are empty, so show and hide requests from the loader have no effect on this
	 * view.
	 */
	public AdLoader.DisplayListener displayListener = new AdLoader.DisplayListener() {
		@Override
		public void hide() {
		}

		@Override
		public void show() {
		}
	};

	/**
	 * Result "0" with ssp_flag "1" and ad_type "4" goes to startSspRequest, and any other "0" goes
	 * to handleResponse. Codes "1" to "4" map to -300 to -600. Code "5" goes to the SSP request
	 * when ssp_flag is "1" and otherwise becomes -700; for example, "5" with ssp_flag "0" yields
	 * -700.
	 */
	public ResponseListener responseListener = new ResponseListener() {
		@Override
		public void onResponse(Context context, NetworkRequest.AdResult result, NetworkRequest request, Message msg) {
			int error;
			if (result == NetworkRequest.AdResult.NETWORK_SUCCESS) {
				AdResponse response = (AdResponse) request.data;
				// Stored before the code is checked, so adResponse holds even a failed response.
				// getClosePostion and the chargeable receiver read it later.
				adResponse = response;
				if (response.result != null && response.result.length() > 0) {
					String code = response.result;
					if ("0".equals(code)) {
						if ("1".equals(response.ssp_flag) && "4".equals(response.ad_type)) {
							startSspRequest(InterstitialAdView.this);
						} else {
							handleResponse(InterstitialAdView.this, response);
						}
						return;
					}
					if ("1".equals(code)) {
						error = -300;
					} else if ("2".equals(code)) {
						error = -400;
					} else if ("3".equals(code)) {
						error = -500;
					} else if ("4".equals(code)) {
						error = -600;
					} else if ("5".equals(code)) {
						if ("1".equals(response.ssp_flag)) {
							startSspRequest(InterstitialAdView.this);
							return;
						}
						error = -700;
					} else {
						// An unknown result code returns without calling the listener, so the
						// caller is never told.
						return;
					}
				} else {
					// A missing or empty result code is reported like a network failure, as -200.
					error = -200;
				}
			} else if (result == NetworkRequest.AdResult.TIMEOUT) {
				error = -2000;
			} else {
				error = -200;
			}
			notifyListener(InterstitialAdView.this, error);
		}

		@Override
		public void onFailure(Context context, NetworkRequest request, Message msg) {
			// A request that failed outright is reported as -100, the same code used when no
			// network is available.
			notifyListener(InterstitialAdView.this, -100);
		}
	};

	/**
	 * Calling this again first unregisters the previous receiver, so at most one error receiver
	 * per view is registered.
	 */
	public final void registerErrorReceiver() {
		if (errorReceiver != null) {
			unregisterErrorReceiver();
		}

		IntentFilter intent = new IntentFilter("com.dorretec.android.action.ADERROR");

		errorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra counts as -800. Any non-zero value also removes the finish, click
				// and chargeable receivers. This receiver always removes itself after one broadcast.
				final int error = intent.getIntExtra("aderror_type", -800);
				if (error != 0) {
					stopFinishReceiver(InterstitialAdView.this);
					unregisterClickReceiver();
					unregisterChargeableReceiver();
				}				
				notifyListener(error);
				unregisterErrorReceiver();
			}
		};
		try {
			// A registration failure falls back to unregisterErrorReceiver instead of throwing to
			// the caller.
			context.registerReceiver(errorReceiver, intent);
		} catch (Exception e) {
			unregisterErrorReceiver();
		}
	}

	/**
	 * Each step is guarded by a null check, so this can run after some receivers were already
	 * removed, as when click or finish follows an error.
	 */
	public void unregisterReceivers() {
		if (finishReceiver != null)
			unregisterFinishReceiver();
		if (errorReceiver != null)
			unregisterErrorReceiver();
		if (clickReceiver != null)
			unregisterClickReceiver();
		if (chargeableReceiver != null)
			unregisterChargeableReceiver();
	}

	/**
	 * The listener must be an AdEventListener; any other AdListener makes the cast throw
	 * ClassCastException.
	 */
	public final void notifyListener(final int errorCode) {

		if (adListener != null) {
			((AdEventListener) adListener).notifyListener(InterstitialAdView.this, errorCode);
		}
	}

	/**
	 * Static form of notifyListener(int) for callers that hold only the view.
	 */
	public static void notifyListener(InterstitialAdView adView, int errorCode) {
		if (adView.adListener != null) {
			((AdEventListener) adView.adListener).notifyListener(adView, errorCode);
		}
	}

	/**
	 * A click is reported as code 3 through the normal listener path, and the log line is written
	 * only when a listener exists.
	 */
	public static void notifyClick(InterstitialAdView adView) {
		adView.notifyListener(3);
				
		if(adView.getAdListener() != null)
		{
			Logger.writeLog(Logger.LogLevel.Debug, "Man onAdClick");
		}
	}
	
	/**
	 * Unlike the other notifications, this calls the adapter's close callback directly instead of
	 * passing a code.
	 */
	public static void notifyClose(InterstitialAdView adView) {
		if(adView.getAdListener() != null) {
			BaseAdAdapter adapter = (AdEventListener) adView.getAdListener();
			Logger.writeLog(Logger.LogLevel.Debug, "Man onInterClose");
			adapter.fireOnInterstitialAdClosed();
		}
	}	
	
	public final void onChargeable(final boolean chargeable) {

		if (adListener != null) {
			// the adapter takes no action on chargeable events
			AdEventListener listener = (AdEventListener) adListener;
		}
	}

	/**
	 * A click ends the ad's life: after reporting it, the receiver removes all four receivers,
	 * itself included.
	 */
	public final void registerClickReceiver() {
		if (clickReceiver != null) {
			unregisterClickReceiver();
		}

		IntentFilter intent = new IntentFilter("com.dorretec.android.action.ADCLICK");

		clickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notifyClick(InterstitialAdView.this);
				unregisterReceivers();
			}
		};
		try {
			context.registerReceiver(clickReceiver, intent);
		} catch (Exception e) {
			unregisterClickReceiver();
		}
	}

	public final void registerFinishReceiver() {
		if (finishReceiver != null) {
			unregisterFinishReceiver();
		}

		IntentFilter intent = new IntentFilter("com.dorretec.android.action.FINISH");

		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra defaults to 1, so only an explicit 0 reports the close. Any
				// value still removes all receivers.
				int value = intent.getIntExtra("adfinish_value", 1);
				if (value == 0) {
					notifyClose(InterstitialAdView.this);
				}

				unregisterReceivers();
			}
		};
		try {
			context.registerReceiver(finishReceiver, intent);
		} catch (Exception e) {
			unregisterFinishReceiver();
		}
	}

	public final void registerChargeableReceiver() {
		if (chargeableReceiver != null) {
			unregisterChargeableReceiver();
		}

		IntentFilter intent = new IntentFilter("com.dorretec.android.action.CHARGEABLE");

		chargeableReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// While interstitialOpen is true the event counts as chargeable. Otherwise ad_type
				// decides: "4" gives false, any other non-empty type gives true, and an empty or
				// null type reports nothing. adResponse must be set by then. Only this receiver is
				// removed afterwards.
				if (interstitialOpen) {
					onChargeable(true);
				} else {
					String adType = adResponse.ad_type;
					if (adType != null && adType.length() > 0) {
						onChargeable(!adType.equalsIgnoreCase("4"));
					}
				}
				unregisterChargeableReceiver();
			}
		};
		try {
			context.registerReceiver(chargeableReceiver, intent);
		} catch (Exception e) {
			unregisterChargeableReceiver();
		}
	}

	/**
	 * The field is cleared only after the platform accepts the unregister. If the call throws
	 * IllegalArgumentException, the field keeps its value.
	 */
	public final void unregisterErrorReceiver() {
		if (errorReceiver != null) {
			try {
				context.unregisterReceiver(errorReceiver);
				errorReceiver = null;
			} catch (IllegalArgumentException e) {
				// Ignore the exception since the receiver is already
				// unregistered.
			}
		}
	}

	public final void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			try {
				context.unregisterReceiver(finishReceiver);
				finishReceiver = null;
			} catch (IllegalArgumentException e) {
				// Ignore the exception since the receiver is already
				// unregistered.
			}
		}
	}

	public final void unregisterClickReceiver() {
		if (clickReceiver != null) {
			try {
				context.unregisterReceiver(clickReceiver);
				clickReceiver = null;
			} catch (IllegalArgumentException e) {
				// Ignore the exception since the receiver is already
				// unregistered.
			}
		}
	}

	public final void unregisterChargeableReceiver() {
		if (chargeableReceiver != null) {
			try {
				context.unregisterReceiver(chargeableReceiver);
				chargeableReceiver = null;
			} catch (IllegalArgumentException e) {
				// Ignore the exception since the receiver is already
				// unregistered.
			}
		}
	}

	/**
	 * Parses close_position from the last response when it is non-blank and caches it in
	 * closePosition; otherwise it returns the cached value or the default 3. A non-numeric value
	 * makes parseInt throw, and adResponse must not be null.
	 */
	public int getClosePostion() {
		if (adResponse.close_position != null && adResponse.close_position.trim().length() > 0) {
			closePosition = Integer.parseInt(adResponse.close_position);
		}
		return closePosition;
	}

	public String getStoreurl() {
		return storeUrl;
	}

	public void setStoreurl(String storeurl) {
		this.storeUrl = storeurl;
	}

	
	public void setExternal(String external) {
		this.external = external;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Adds the extras shared by both display paths, adding response_time only when it is
	 * non-blank, and starts the activity. FLAG_ACTIVITY_NEW_TASK is what allows an activity to
	 * start from a context that is not itself an activity.
	 */
	public static void launchActivity(InterstitialAdView adView, Intent intent, String viewinfo) {
		intent.putExtra("closePostion", adView.getClosePostion());
		if (adView.adResponse.response_time != null && adView.adResponse.response_time.trim().length() > 0)
			intent.putExtra("response_time", Integer.valueOf(adView.adResponse.response_time));
		intent.putExtra("viewinfo", viewinfo);
		intent.putExtra("isdialog", adView.getViewStyle());
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		adView.context.startActivity(intent);
	}

	/**
	 * Fetches the advertising id when the network is up, then checks the account and runs the task.
	 */
	public final void loadWithAdId(final Callable<Boolean> task) {
		// Without a network the listener gets -100 and task never runs.
		if (WebUtils.isNetworkAvailable(getContext())) {
			try {
				AdManager manager = AdManager.getInstance();
				Handler callbackHandler = new Handler();
				Context viewContext = getContext();
				AdManager.IdCallback callback = new AdManager.IdCallback() {
					@Override
					public void onIdLoaded(String adId) {
						checkAccount(InterstitialAdView.this, task);
					}
				};
				// The fetch runs asynchronously, and checkAccount runs only when the id callback
				// fires.
				new AdIdFetchTask(viewContext, new AdIdSaverWithCallback(manager, viewContext, callbackHandler, callback)).execute(new Void[0]);
			} catch (Exception e) {
				// If setting up the fetch throws, for example because this thread has no looper
				// for the new Handler, the account check runs without the id.
				checkAccount(task);
			}
		} else {
			notifyListener(-100);
		}
	}

	public static void checkAccount(InterstitialAdView adView, Callable callable) {
		adView.checkAccount(callable);
	}

	/**
	 * Asks AdManager to check the app, SDK and unit ids. The answer is stored in checkResult
	 * before task runs, so a task such as LoadAdTask sees it. If task throws, checkResult is reset
	 * to true.
	 */
	public final void checkAccount(final Callable<Boolean> task) {
		AdManager.getInstance().triggerAd(context, appId, sdkId, unitId, 0, "java", new AdManager.AdCallback() {
			@Override
			public void onAdLoaded(AdTask.Result result) {
				int error;
				// onAdLoaded always reports an error: -2000 for a timeout and -200 for anything
				// else.
				if (result == NetworkRequest.AdResult.TIMEOUT) {
					error = -2000;
				} else {
					error = -200;
				}
				notifyListener(InterstitialAdView.this, error);
			}

			@Override
			public void onRequestChecked(boolean valid) {
				try {
					checkResult = valid;
					task.call();
				} catch (Exception e) {
					checkResult = true;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Error -700 means the response held no media, and -3000 means the first media item has no
	 * view info. Only the first item is shown, and its width and height must be numeric strings or
	 * Integer.valueOf throws.
	 */
	public static void handleResponse(InterstitialAdView adView, AdResponse data) {

		int error = -700;
		if (data.mediaList.size() > 0) {

			AdMedia media = data.mediaList.get(0);
			if (media.viewInfo == null || media.viewInfo.length() <= 0) {
				error = -3000;
				adView.notifyListener(error);
				return;
			}
			final String viewInfo = media.viewInfo;
			int width = Integer.valueOf(media.width);
			int height = Integer.valueOf(media.height);
			String bgcolor = media.bgcolor;
			
			// The receivers are in place before the display thread starts, so no broadcast from
			// the activity goes unheard.
			adView.registerErrorReceiver();
			adView.registerClickReceiver();
			adView.registerFinishReceiver();
			adView.registerChargeableReceiver();

			// Marks this path as not opened through showAd, so the chargeable receiver decides by
			// ad_type.
			interstitialOpen = false;
			Thread t = new Thread(new ShowInterstitialTask(adView, width, height, bgcolor, viewInfo));
			t.start();

		} else {
			adView.notifyListener(error);
		}
		return;
	}

	/**
	 * Unlike handleResponse, this sets interstitialOpen to true, so every chargeable broadcast is
	 * reported as chargeable. The item's width and height must be numeric.
	 */
	public final void showAd(final AdItem item, final String viewInfo, final int mediaType) {
		registerErrorReceiver();
		registerFinishReceiver();
		registerClickReceiver();
		registerChargeableReceiver();

		interstitialOpen = true;
		Thread t = new Thread(new Runnable() {
			public void run() {
				Intent intent = new Intent(getContext(), InterstitialView.class);
				intent.putExtra("sspimp", item.sspImpUrl);
				intent.putExtra("dspimp", item.dspImpUrl);
				intent.putExtra("landingurl", item.landingUrl);
				intent.putExtra("dspclick", item.dspClickUrl);
				intent.putExtra("sspclick", item.sspClickUrl);
				intent.putExtra("chksspclick", item.chkSspClickUrl);
				intent.putExtra("mediatype", mediaType);
				intent.putExtra("width", Integer.valueOf(item.width));
				intent.putExtra("height", Integer.valueOf(item.height));
				if (item.productAttr != null && item.productAttr.trim().length() > 0) {
					intent.putExtra("product_attr", item.productAttr);
				}
				if (item.bgcolor != null && item.bgcolor.trim().length() > 0) {
					intent.putExtra("bgcolor", item.bgcolor);
				}
				// Forces style 1 on this path, overwriting any value set earlier through
				// setViewStyle.
				setViewStyle(1);
				launchActivity(InterstitialAdView.this, intent, viewInfo);
			}
		});
		t.start();
	}

	public static void showItem(InterstitialAdView adView, AdItem item) {
		//0 : Text, 2 : Video, otherwise image
		if (0 == Integer.valueOf(item.mediaType)) {
			adView.showAd(item, item.text, 0);
		} else if (2 == Integer.valueOf(item.mediaType)) {
			adView.showAd(item, item.video, 2);
		} else {

			// For an image, the last path segment of the URL becomes the cache file name; for
			// example, .../img/banner.jpg gives banner.jpg.
			final String imageUrl = item.imageUrl;
			String[] tempArray = imageUrl.split("/");
			final String imageName = tempArray[tempArray.length - 1];

			ImageResultHandler handler = new ImageResultHandler(adView, item, imageName);

			// If the URL, the name or the media list is empty, nothing is downloaded or shown and
			// the listener is not told.
			if (AdManager.getInstance().isNotEmpty(imageUrl)
					&& AdManager.getInstance().isNotEmpty(imageName)
					&& adView.adResponse.mediaList.size() > 0) {

				// Same directory that CreateImageDirTask builds. It is created here before the
				// download thread writes into it.
				String imageDir = adView.imageDir = adView.getContext().getFilesDir().getAbsolutePath() + "/" + "/mezzo/"
						+ adView.sdkId + "/" + adView.unitId + "/" + adView.appId + "/" + "inter/" + "image";
				File dir = new File(imageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// ImageResultHandler receives the download outcome in the message's arg1.
				Thread t = new Thread(new ImageDownloadTask(adView, imageUrl, imageName, handler, imageDir));
				t.start();
			}
		}
	}

	/**
	 * Runs SspUrlTask on a new thread, giving it handlers bound to this view for the request
	 * result and for completion.
	 */
	public static void startSspRequest(InterstitialAdView adView) {
		final AdRequestHandler requestHandler = new AdRequestHandler(adView);
		final CompletionHandler completionHandler = new CompletionHandler(adView);

		final Thread adFireThread = new Thread(new SspUrlTask(adView, requestHandler, completionHandler));
		adFireThread.start();
	}	
}
