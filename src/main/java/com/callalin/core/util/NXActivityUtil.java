/*
 * Static helpers for activity and main-thread work. They check that an intent resolves to an
 * activity, read the launcher activity's class name, test whether an activity is still usable, and
 * run code on the main thread through one shared, lazily created Handler.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.toylog.ToyLog;

import java.util.List;

public class NXActivityUtil {

	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits matches to activities that declare the default category, which
		// are the ones a plain startActivity call can reach.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if(list == null)
			return false;

		return list.size() > 0;
	}

	/***
	 * get launcher activity class full name.
	 */
	public static String getLauncherActivityName(Context context) {
		// Any failed step is caught and logged, and null is returned. One example is a package
		// without a launch intent, which makes getLaunchIntentForPackage return null.
		try{
            //패키지 명을 읽어온다.
            String packageName = context.getPackageName();
            //패키지명에 해당하는 정보에 들어가서 앱의 Activity 정보를 가져온다.
            return  context.getPackageManager()
                    .getLaunchIntentForPackage(packageName)
                    .getComponent()
                    .getClassName();		
        } catch (Exception e) {
            ToyLog.d("In getLauncherActivityName, exception:" + e.toString());
        }

        return null;
	}

	/**
	 * check running activity
	 */
	public static boolean isRunningActivity(Activity activity){
		if(activity == null)
			return false;

		if(activity.isFinishing())
			return false;

		if(activity.isDestroyed())
			return false;

		return true;
	}
	public static boolean isNotRunningActivity(Activity activity) {return !isRunningActivity(activity); }

	/**
	 * ui thread 동작 함수. 실행중이면 현재 thread 에서. 아니면 ui thread 로 post.
	 */
	public static void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs synchronously before this method returns. From any
		// other thread it is only queued, so callers must not expect it to have run yet.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		}
		else {
			getMainHandler().post(runnable);
		}
	}

	private static Handler mainHandler = null;
	public static Handler getMainHandler() {
		if(mainHandler == null) {
			synchronized (NXActivityUtil.class) {
				if(mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mainHandler;
	}
}
