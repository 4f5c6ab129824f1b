/*
 * Static logger that sends every level through one private method, writing to Android's log under
 * one shared tag. The public methods only choose the priority and pass an optional throwable; log
 * joins the message parts and appends the stack trace.
 */
package com.lanrirel.audioplayer.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {

	public static final String TAG = "music_andy";

	/**
	 * Checked on every call in log; setting it to false silences all output from this class.
	 */
	public static final boolean DEBUG = true;

	public static void v(Object... messages) {
		log(TAG, Log.VERBOSE, null, messages);
	}

	public static void d(Object... messages) {
		log(TAG, Log.DEBUG, null, messages);
	}

	public static void i(Object... messages) {
		log(TAG, Log.INFO, null, messages);
	}

	public static void w(Object... messages) {
		log(TAG, Log.WARN, null, messages);
	}

	public static void e(Object... messages) {
		log(TAG, Log.ERROR, null, messages);
	}

	public static void e(Throwable t, Object... messages) {
		log(TAG, Log.ERROR, t, messages);
	}

	private static void log(String tag, int level, Throwable t, Object... messages) {
		if (DEBUG) {
			String message;
			// Fast path for one part with no throwable: String.valueOf writes a null part as the
			// text null.
			if (t == null && messages != null && messages.length == 1) {
				message = String.valueOf(messages[0]);
			} else {
				StringBuilder sb = new StringBuilder();
				if (messages != null)
					for (Object m : messages) {
						// The separator goes only between parts, so parts a and b give a--b.
						if (!TextUtils.isEmpty(sb)) {
							sb.append("--");
						}
						sb.append(m);
					}
				if (t != null) {
					sb.append("\n").append(Log.getStackTraceString(t));
				}
				message = sb.toString();
			}
			Log.println(level, tag, message);
		}
	}

}
