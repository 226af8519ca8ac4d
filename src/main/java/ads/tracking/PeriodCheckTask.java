/*
 * Runs off the main thread and sends an empty message to one of three handlers for the current
 * session. No handler is messaged unless the session has both appId and sdkId. Once the stored
 * conf_period time is reached, doneHandler fires. Before that, pkg_flag and pkg_target_period
 * choose between expiredHandler and defaultHandler. Any exception, such as a non-numeric
 * conf_period, sends to expiredHandler.
 */
package ads.tracking;

import android.content.Context;
import android.os.Handler;

import java.util.Calendar;

public class PeriodCheckTask implements Runnable {
	public final AdManager session;
	public final AdRepository repository;
	public final Context context;
	public final Handler doneHandler;
	public final Handler expiredHandler;
	public final Handler defaultHandler;
	
	public PeriodCheckTask(
			AdManager session, 
			AdRepository repository, 
			Context context, 
			Handler doneHandler, 
			Handler expiredHandler, 
			Handler defaultHandler) {
		super();
		this.session = session;
		this.repository = repository;
		this.context = context;
		this.doneHandler = doneHandler;
		this.expiredHandler = expiredHandler;
		this.defaultHandler = defaultHandler;
	}
	
	@Override
	public void run() {
		try {
			
			long nowTime = Calendar.getInstance().getTimeInMillis();
			
			// This default is read just after nowTime. With no conf_period stored, nowTime >=
			// confPeriod therefore holds only when both reads fall in the same millisecond.
			long confPeriod = Calendar.getInstance().getTimeInMillis();
			
			// conf_period is taken as epoch milliseconds and compared directly with nowTime.
			if(!"".equals(repository.getPref(context, "conf_period")) && repository.getPref(context, "conf_period") != null) {
				if(repository.getPref(context, "conf_period").length() > 0) {
					confPeriod = Long.parseLong(repository.getPref(context, "conf_period"));
				}
			}
				
			if(!"".equals(session.appId) && !"".equals(session.sdkId)) {
				if(nowTime >= confPeriod) {
					doneHandler.sendEmptyMessage(0);
					return;
				} else {
						
					String pkgTargetPeriod = repository.getPref(context, "pkg_target_period");
					boolean isPkgFlag = false;
					// pkg_flag is read from its own preference file rather than through
					// repository, and only when a target period is stored.
					if(!"".equals(pkgTargetPeriod) && pkgTargetPeriod != null)
						isPkgFlag = context.getSharedPreferences("pkg_flag", Context.MODE_PRIVATE).getBoolean("pkg_flag", false);
					
					Handler chosenHandler = null;
					// With pkg_flag set, expiredHandler is picked once pkg_target_period (ms, as
					// PackageStartTask reads it) has passed since the package start time of this
					// publisher and media (sdkId, unitId), or when there is none. Otherwise
					// defaultHandler fires.
					if(isPkgFlag) {
						// For example, with a period of 3600000 ms, an elapsed 1200000 picks
						// defaultHandler, while 3600000 or more picks expiredHandler.
						long elapsed = repository.getElapsedTime(context, session.sdkId, session.unitId);
						if(!"".equals(pkgTargetPeriod) && pkgTargetPeriod != null) {
							if(elapsed == -1 || elapsed >= Long.valueOf(pkgTargetPeriod))
								chosenHandler = expiredHandler;
							else
								chosenHandler = defaultHandler;
						} else {
							chosenHandler = expiredHandler;
						}
						
					} else {
						chosenHandler = defaultHandler;
					}
					
					chosenHandler.sendEmptyMessage(0);
						
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// In triggerAd's setup the expired handler is UnitHandler, so errors here still lead
			// to a unit fetch.
			expiredHandler.sendEmptyMessage(0);
		}
	}
}
