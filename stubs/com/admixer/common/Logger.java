// Stand-in for the AdMixer SDK's logger (not served by any registry): AdMixer's log is off here, so it writes nothing.
package com.admixer.common;

public class Logger {
	public enum LogLevel { Debug }

	public static void writeLog(LogLevel level, String message) {
	}
}
