/*
 * Wraps android.util.Log behind one static switch, so every method here logs nothing until
 * setDebug(true) is called. Overloads take a message, an object prefixed with its class name, an
 * explicit tag, or an exception.
 */
package com.CytaVio.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public final class LLog {
	public static final String TAG = "LLog";
	/**
	 * Static and shared by all callers. It defaults to false, so output stays suppressed until it
	 * is enabled.
	 */
	private static boolean isDebug = false;

	private LLog() {
		// Throwing here blocks instances even when the constructor is reached through reflection.
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	/**
	 * When debugging is on, msg must be non-null, because getClass() is called on it.
	 */
	public static void i(Object msg) {
		if (isDebug)
			Log.i(TAG, msg.getClass().getName() + ":" + msg.toString());
	}

	public static void d(Object msg) {
		if (isDebug)
			Log.d(TAG, msg.getClass().getName() + ":" + msg.toString());
	}

	public static void e(Object msg) {
		if (isDebug)
			Log.e(TAG, msg.getClass().getName() + ":" + msg.toString());
	}

	public static void v(Object msg) {
		if (isDebug)
			Log.v(TAG, msg.getClass().getName() + ":" + msg.toString());
	}

	/**
	 * The parameter TAG shadows the class constant, so the caller's tag is used.
	 */
	public static void i(String TAG, String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String TAG, String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String TAG, String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	public static void e(Exception e) {
		if (isDebug) {
			// A null exception is ignored. Otherwise the message and the stack trace are written
			// as two separate entries through e(String).
			if (e == null) {
				return;
			}
			e(e.getMessage());
			e(Log.getStackTraceString(e));
		}
	}

	public static void setDebug(boolean isDebug) {
		LLog.isDebug = isDebug;
	}
}
