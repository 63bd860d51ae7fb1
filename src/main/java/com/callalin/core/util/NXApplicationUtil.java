/*
 * Reads application-level information: typed manifest meta-data values, the app label, a text dump
 * of the packaged AndroidManifest.xml, and whether the app has a foreground process while the
 * screen is interactive. The typed getters all go through getAppMetaData, which picks a Bundle
 * accessor by type code. Each getter turns a failed lookup into its own default instead of
 * throwing.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.PowerManager;

import com.callalin.core.toylog.ToyLog;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AndroidManifest.xml dealing utility class
 */
@SuppressWarnings("unused")
public class NXApplicationUtil {

	/**
	 * Data type of target meta data
	 */
	private static final int APP_INFO_META_TYPE_INT = 0;
	private static final int APP_INFO_META_TYPE_STRING = 1;
	private static final int APP_INFO_META_TYPE_BOOLEAN = 2;
	private static final int APP_INFO_META_TYPE_DOUBLE = 3;
	private static final int APP_INFO_META_TYPE_FLOAT = 4;

	/**
	 * When getAppMetaData returns null, the unboxing cast throws, and the exception is caught so
	 * the caller gets -1. A key missing from otherwise present meta-data gives 0 instead, which is
	 * the Bundle default.
	 */
	public static int getAppMetaDataTypeInteger(Context context , String name) {
		try {
			return  (Integer) getAppMetaData(context, APP_INFO_META_TYPE_INT, name);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Unlike the other getters, this one checks the type, so a missing key, a non-string value or
	 * a failed lookup all give null.
	 */
	public static String getAppMetaDataTypeString(Context context , String name) {
		Object str =  getAppMetaData(context, APP_INFO_META_TYPE_STRING, name);
		if(str instanceof  String)
			return  (String) str;
		else
			return  null;
	}
	
	public static boolean getAppMetaDataTypeBoolean(Context context , String name) {
		try {
			return  (Boolean) getAppMetaData(context, APP_INFO_META_TYPE_BOOLEAN, name);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static double getAppMetaDataTypeDouble(Context context , String name){
		try {
			return  (Double) getAppMetaData(context, APP_INFO_META_TYPE_DOUBLE, name);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static float getAppMetaDataTypeFloat(Context context , String name){
		try {
			return  (Float) getAppMetaData(context, APP_INFO_META_TYPE_FLOAT, name);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * internal utility function of getAppMetaDataTypeXXX function
	 * @param context android context
	 * @param type 0: int, 1: string, 2: boolean, 3: double, 4: float
	 * @param name meta data key
	 */
	private static Object getAppMetaData(Context context, int type, String name){
		try {
			// GET_META_DATA is needed for the metaData Bundle to be filled in.
			// NameNotFoundException is caught and becomes a null result.
			final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
			// An unknown type falls through the switch to null; if the manifest has no meta-data,
			// ai.metaData is null and null is returned, which the typed getters handle.
			if (ai.metaData == null) return null;
			switch (type) {
				case APP_INFO_META_TYPE_INT:
					return ai.metaData.getInt(name);
				case APP_INFO_META_TYPE_STRING:
					return ai.metaData.getString(name);
				case APP_INFO_META_TYPE_BOOLEAN:
					return ai.metaData.getBoolean(name);
				case APP_INFO_META_TYPE_DOUBLE:
					return ai.metaData.getDouble(name);
				case APP_INFO_META_TYPE_FLOAT:
					return ai.metaData.getFloat(name);
			}
		}catch (PackageManager.NameNotFoundException nnfe){
			nnfe.printStackTrace();
		}
		return null;
	}

	/**
	 * get application name from context
	 */
	public static String getApplicationName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		if(applicationInfo == null) {
			return "";
		}
		return applicationInfo.loadLabel(context.getPackageManager()).toString();
	}
	
	/**
	 * return AndroidManifest.xml as string.
	 */
	public static String getAndroidManifest(Activity activity) {
		try {
			// Opens the compiled manifest from the app's own package as an XmlResourceParser.
			// nextToken walks every token, including text and comments, but only start and end
			// tags change the output.
			XmlResourceParser xmlPullParser = activity.getApplicationContext().createPackageContext( activity.getPackageName(), 0).getAssets().openXmlResourceParser( "AndroidManifest.xml" );
			
			String str = "";
			String indent = "";
			String nodeName = "";
			
			StringBuilder builder = new StringBuilder();			

			int eventType;
			
			while ( ( eventType = xmlPullParser.nextToken() ) != XmlPullParser.END_DOCUMENT) {				
				
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// A start tag flushes the previous pending tag text, closed with '>', and
						// begins a new pending string indented four spaces deeper.
						if( str.length() > 0 ) builder.append(str+">\n");
						indent += "    ";
						
						nodeName = xmlPullParser.getName();
						
						str = indent + "<" + nodeName ;
						
						break;
				}
				
				String attr_indent = " " ;
				// Continuation lines are padded by one space per character of the tag name plus
				// one so that attributes line up under the first one. For example, 'manifest'
				// gives nine spaces.
				for( int i = 0 ; i < nodeName.length() ; i++ ) attr_indent += " ";

				
				// getAttributeCount returns -1 for events other than a start tag, so attributes
				// are only added right after one. Each attribute after the first starts on a new
				// line.
				for( int i = 0 ; i < xmlPullParser.getAttributeCount() ; i++ ) {
					String att = i > 0 ? str + "" + indent + attr_indent + " android:" : str + " android:" ;
					att += xmlPullParser.getAttributeName( i ) + "=\"" + xmlPullParser.getAttributeValue( i );
					
					str = i == xmlPullParser.getAttributeCount()-1 ? att + "\"" :  att + "\"\n";
				}
												
				// An end tag shrinks the indent by four spaces, never below empty. Closing tags
				// are not written, so nesting shows only through indentation.
				if( eventType == XmlPullParser.END_TAG ) {
					int indent_len = indent.length();
					if( indent_len > 3 ) indent_len -= 4;
					else indent_len = 0;					
					indent = indent.substring(0, indent_len);
				}
			}
			xmlPullParser.close();
			return builder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "Manifest Read fail."+e.toString();
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			return "Manifest Read fail."+e.toString();
		}
		catch (IOException e) {
			e.printStackTrace();
			return "Manifest Read fail."+e.toString();
		}catch (RuntimeException e) {
			e.printStackTrace();
			return "Manifest Read fail."+e.toString();
		}catch (Exception e) {
			e.printStackTrace();
			return "Manifest Read fail."+e.toString();
		}catch (Throwable e) {
			e.printStackTrace();
			return "Manifest Read fail. "+e.toString();
		}
	}

	/**
	 * check app is running in foreground.
	 */
	public static boolean isRunningForeground(Context context) {
		ToyLog.d("isRunningForeground. build version:" + Build.VERSION.SDK_INT);

		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);	//Screen check
		// A non-interactive screen counts as background even if a process is marked foreground.
		if(powerManager.isInteractive()==false) return false;

		ActivityManager activtyManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activtyManager.getRunningAppProcesses();
		// The result is true only if some process with IMPORTANCE_FOREGROUND lists this package in
		// pkgList. A null or empty process list gives false.
		if(runningProcesses != null && runningProcesses.size() > 0) {
			for(ActivityManager.RunningAppProcessInfo processInfo: runningProcesses) {
				if(processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					continue;

				for(String activeProcess: processInfo.pkgList) {
					if(activeProcess.equals(context.getPackageName()))
						return true;
				}
			}
		}
		return false;
	}
}
