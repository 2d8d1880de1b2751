package com.qz.sdk.log;

import android.util.Log;

public class GameLog {

	private static LogLevel m_logLevel = LogLevel.WARNING;

	public static void setLogLevel(String str) {
		try {
			m_logLevel = Enum.valueOf(LogLevel.class, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLogLevel(LogLevel logLevel) {
		GameLog.m_logLevel = logLevel;
	}

	public static void d(String msg) {
		if (m_logLevel == LogLevel.DEBUG) {
			Log.d("DEBUG", msg);
		}
	}

	public static void w(String msg) {
		if (m_logLevel == LogLevel.DEBUG || m_logLevel == LogLevel.WARNING) {
			Log.w("DEBUG", msg);
		}
	}

	public static void e(String msg) {
		if (m_logLevel != LogLevel.CLOSE) {
			Log.e("DEBUG", msg);
		}
	}

}
