package com.valvilia.sexy;

import android.util.Log;

public class AppLog {
	/**
	 * Exceptions and debug messages are dropped; only info is written to the log.
	 */
	public static void logException(Throwable e) {
	}
	
	public static void debug(String message) {
	}
	
	public static void info(String message) {
		Log.i("com.valvilia", message);
	}
}
