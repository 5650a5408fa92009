/*
 * Writes console log lines prefixed with the current time, in the form "HH:mm:ss: text". out
 * always prints, while debug and whitebox print only when their static flag is set. The flags
 * start as false and are shared across the whole program.
 */
package de.jalrivan.core.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	private static boolean debug = false;
	private static boolean whitebox = false;

	public static boolean getDebug() {
		return Log.debug;
	}

	public static void setDebug(boolean debug) {
		Log.debug = debug;
	}

	public static boolean getWhitebox() {
		return Log.whitebox;
	}

	public static void setWhitebox(boolean whitebox) {
		Log.whitebox = whitebox;
	}

	/**
	 * A new formatter is created on every call, and the returned prefix already ends with ": ".
	 */
	private static String zeit() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date()) + ": ";
	}

	public static void out(String text) {
		System.out.println(zeit() + text);
	}

	public static void debug(String text) {
		if (Log.debug) {
			System.out.println(zeit() + text);
		}
	}

	/**
	 * Stack traces go to standard error, not through the time-stamped standard output.
	 */
	public static void debug(Exception e) {
		if (Log.debug) {
			e.printStackTrace();
		}
	}

	public static void whitebox(String text) {
		if (Log.whitebox) {
			System.out.println(zeit() + text);
		}
	}

	public static void whitebox(Exception e) {
		if (Log.whitebox) {
			e.printStackTrace();
		}
	}
}
