/*
 * Verbose Android logging under one fixed tag for this plugin.
 */
package com.callalin.modplugin;

import android.util.Log;

class MODCommonHelper {
	public static void DebugLog(String arg_msg)
	{
		Log.v("MODAOSPlugin", arg_msg);
	}
}
