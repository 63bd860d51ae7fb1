/*
 * Runnable that, when user info is present, builds an info-user log and queues it on the message
 * handler thread. It also exposes a start delay, a period and a time unit.
 */
package com.callalin.datasdk.feature.infouser;

import android.os.SystemClock;

import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPAInfoUserLogWorker implements Runnable {

	/**
	 * Static, so it holds the time of the latest run across all workers; it is set before the
	 * empty check, so skipped runs still update it.
	 */
	public static long executeTickTime = 0;
	
	private long infoUserStart = 5000;
	/**
	 * Defaults are a 5000 start and a period of 5 * 60 * 1000 = 300000, both read in
	 * infoUserTimeType units (milliseconds unless changed).
	 */
	private long infoUserPeriod = 5 * 60 * 1000;
	private TimeUnit infoUserTimeType = TimeUnit.MILLISECONDS;

	public NPAInfoUserLogWorker() {

	}

	public long getInfoUserStart() {
		return this.infoUserStart;
	}

	public long getInfoUserPeriod() {
		return this.infoUserPeriod;
	}

	public void setInfoUserPeriod(long infoUserPeriod) {
		this.infoUserPeriod = infoUserPeriod;
	}

	public TimeUnit getInfoUserTimeType() {
		return this.infoUserTimeType;
	}

	public void setInfoUserTimeType(TimeUnit timeUnit) {
		this.infoUserTimeType = timeUnit;
	}

	@Override
	public void run() {

		executeTickTime = SystemClock.elapsedRealtime();
		
		if (NPAInfoUser.getInstance().isEmptyInfoUserData() == true) {
			NPALogger.d("Info User Data is empty. Unable to create Info_User Log.");
			return;
		}

		// Failures in building or queueing are logged, so run never throws.
		try {
			NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
			infoUserLog.createLogBody();

			NPAMsgHandlerThread.getInstance().enqueueInnerLog(infoUserLog);
			NPALogger.d("NxInfoUserLogWorker is Running! current thread : " + Thread.currentThread().getName());
		} catch (Exception e) {
			NPALogger.e("NxInfoUserWorker(), Error : " + e.getMessage());
		}
	}
}
