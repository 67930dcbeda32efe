/*
 * Holds process-wide static settings: launch count, version and device strings, the platform SDK
 * level read once at class load, and the debug switch.
 */
package com.valvilia.sexy;

import android.os.Build;

public class AppConfig {

	public static int launchCount = 0;
	public static String appVersion = "";
	public static String deviceId = "";
	
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	
	public static boolean debugEnabled = false;
}
