/*
 * Ordered from most to least verbose; GameLog also accepts them by name.
 */
package com.qz.sdk.log;

public enum LogLevel {
	DEBUG, WARNING, CLOSE
}
