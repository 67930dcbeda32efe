package com.valvilia.sexy;

import android.util.Log;

public class AppLog {
	/**
	 * Exceptions and info are always written to the log; debug messages only while
	 * AppConfig.debugEnabled is set.
	 */
	public static void logException(Throwable e) {
		Log.e("com.valvilia", "Exception", e);
	}
	
	public static void debug(String message) {
		if (AppConfig.debugEnabled)
			Log.d("com.valvilia", message);
	}
	
	public static void info(String message) {
		Log.i("com.valvilia", message);
	}
}
