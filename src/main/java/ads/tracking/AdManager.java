/*
 * Holds the ad session state: the advertising id, the preferences store, and the current app, sdk
 * and unit ids. It also starts ad requests. triggerAd records the ids and builds three handlers:
 * config, unit and completion. It then runs PeriodCheckTask on a new thread, which messages one of
 * them. The config and unit handlers fetch through AdRepository and report to an ActionListener.
 * Results reach AdCallback.onAdLoaded. Errors run a per-request time-limit check whose outcome
 * reaches AdCallback.onRequestChecked.
 */
package ads.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ad.device.DeviceInfo;
import app.sdk.ads.format.FormatTable;
import app.util.core.loader.task.AdTask;
import app.util.core.storage.PrefsStore;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdManager {
	public static AdManager instance;
	
	/**
	 * Stays empty until loadAdId, AdIdLoader or one of the id receivers fills it.
	 */
	public String adId;
	/**
	 * Null until loadAdId, AdIdLoader or AdIdSaverWithCallback creates it; AdIdSaver persists the
	 * id only when it is set.
	 */
	public PrefsStore storage;
	
	/**
	 * Overwritten by triggerAd; PeriodCheckTask messages no handler while appId or sdkId is empty.
	 */
	public String sdkId = "";
	public String unitId = "";
	public String appId = "";
	
	public FormatTable formatTable = null;
	public DeviceInfo deviceInfo;
	
	/**
	 * session singleton.
	 */
	public static AdManager getInstance() {
		if(null == instance) {
			instance = new AdManager();
		}
		return instance;
	}
	
	public AdManager() {
		adId = "";
		storage = null;
		
		new Handler(Looper.getMainLooper());
	}
	
	public String getDeviceInfo() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		String about = "Android AdSDKVer=2.0";
		
		String devName =  android.os.Build.MODEL;
		// Spaces are removed so the model stays one token. For example, model "A B" on release
		// "13" gives "AB 13 Android AdSDKVer=2.0".
		devName = devName.replaceAll(" ", "");
		return new StringBuilder(devName)
						.append(" ")
						.append(osVersion)
						.append(" ")
						.append(about)
						.toString();
	}
	
	/**
	 * Always replaces storage with a new PrefsStore. With no saved "ad_id", it returns the current
	 * adId unchanged.
	 */
	public String loadAdId(Context context) {
		storage = new PrefsStore(context);
		if (storage.prefs != null && storage.prefs.contains("ad_id")) {
			adId = storage.prefs != null ? storage.prefs.getString("ad_id", "") : "";
		}
		return adId;
	}
	
	public String getLocationFlag(Context context)
	{
		String result = "0";
		SharedPreferences pref = null;
		pref = context.getSharedPreferences("Loaction", Context.MODE_PRIVATE);
		// Only the exact string "1" yields "1". A missing key reads as "" and yields "0".
		result = pref.getString("Loaction", "");
		
		if(result != null && "1".equals(result)) {
			result = "1";
		} else {
			result = "0";
		}
			
		return result;
	}
	
	public String getResponseFormat(int format) {
		if (formatTable == null) {
			formatTable = new FormatTable();
		}
		// format indexes the table directly, so a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		return "i_response_format=" + formatTable.formats[format];
	}
	
	public void triggerAd(
				final Context context,
				final String appId, 
				final String sdkId, 
				final String unitId, 
				final int format,
				final String unitKey,
				final AdCallback callback
	) {
		// These overwrite the shared ids that the handlers read when they run, so a later call
		// changes them for a request still pending. The rate check below keeps this call's ids.
		this.appId = appId;
		this.sdkId = sdkId;
		this.unitId = unitId;
		
		// Built on the calling thread, so that thread needs a Looper, and onRequestChecked runs
		// there.
		final Handler resultHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// msg.obj is the Boolean set by the rate-check thread below.
				boolean isAllowed = (Boolean) msg.obj;
				callback.onRequestChecked(isAllowed);
				super.dispatchMessage(msg);
			}
		};
		
		AdManager.ActionListener actionListener = new ActionListener() {
			@Override
			public void onError() {
				// The check reads and writes preferences on its own thread and reports back
				// through resultHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						AdRepository timeRepository = new AdRepository();
						boolean isAllowed = true;
						try {
							// a request is held back while the last saved request time is within the interval
							SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault() );
							String checkReqCallTime = simpleDate.format(new Date());
							// One key per combination of ids, format and unitKey. For example,
							// appId "a", sdkId "s", unitId "u", format 2 and unitKey "k" give
							// "ad_timeasu_2_k".
							String timeKey = "ad_time"+appId+sdkId+unitId+"_"+format + "_"+unitKey;
							
							if(!"".equals(timeRepository.getPref(context, timeKey))) {
								String strCheckReqCallTime = timeRepository.getPref(context, timeKey);
								if(strCheckReqCallTime != null && !"".equals(strCheckReqCallTime)) {
									// If the saved time fails to parse, parse returns null and
									// getTime throws. The catch then leaves isAllowed true and
									// stores no new time.
									long beforeTime = simpleDate.parse(strCheckReqCallTime, new ParsePosition(0)).getTime();
									long secDiffTime = (Calendar.getInstance().getTime().getTime() - beforeTime)/1000L;
									// A non-numeric limit makes Integer.valueOf throw, which also
									// ends as an allowed request.
									int timeLimitInterval = Integer.valueOf(timeRepository.getTimeLimit(context, appId, sdkId, unitId, format, unitKey));
									
									// With a limit of 30, a request 20 seconds after the last one
									// is blocked. At 31 seconds it is allowed, and now is stored
									// as the new time. A limit of 0 or less never blocks.
									if(timeLimitInterval > 0 && secDiffTime <= timeLimitInterval) {
										isAllowed = false;
									} else {
										timeRepository.setPref(context, timeKey, checkReqCallTime);
									}
								} else {
									timeRepository.setPref(context, timeKey, checkReqCallTime);
								}
							} else {
								timeRepository.setPref(context, timeKey, checkReqCallTime);
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						message.obj = isAllowed;
						resultHandler.sendMessage(message);
					}
				}).start();
			}
			
			@Override
			public void onResult(AdTask.Result result) {
				callback.onAdLoaded(result);
			}
		};
		
		AdRepository repository = new AdRepository();
		Handler configHandler = new ConfigHandler(this, repository, context, format, unitKey, actionListener);
		Handler unitHandler = new UnitHandler(this, repository, context, unitKey, actionListener);
		Handler errorHandler = new CompletionHandler(this, actionListener);
		
		// PeriodCheckTask receives configHandler as its done handler, unitHandler as its expired
		// handler and errorHandler as its default handler.
		PeriodCheckTask configStarter = new PeriodCheckTask(this, repository, context, configHandler, unitHandler, errorHandler);
		(new Thread(configStarter)).start();
	}
	
	public void savePref(Context context, String fileName, String name, String value)
	{
		SharedPreferences mPref = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=mPref.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public boolean isNotEmpty(String str) {
		return str != null && !"".equals(str);
	}
	
	/**
	 * Returns the largest multiple of standard not above maximum. For example, standard 50 and
	 * maximum 175.5 give 150. The result is 0 when standard exceeds maximum. standard must be
	 * positive for the loop to end.
	 */
	public int largestMultiple(int standard, float maximum) {
		int multiple = 1;
		int result = 0;
		while((multiple*standard) <= maximum) {
			result = multiple*standard;
			multiple = multiple+1;
		}
		return result;
	}
	
	public interface AdCallback {
		void onAdLoaded(AdTask.Result result);
		void onRequestChecked(boolean isAllowed);
	}
	
	public interface IdCallback {
		void onIdLoaded(String adId);
	}
	
	public interface ActionListener {
		void onError();
		void onResult(AdTask.Result result);
	}
}
