/*
 * Wraps android.util.Log with one method per level, each forwarding only when LOG is true.
 */
package br.com.renvavex.mobpark.util;

import android.util.Log;

public class LogUtil {

	/**
	 * A compile-time false, so every call here logs nothing, though callers still evaluate the tag
	 * and message arguments they pass.
	 */
	static final boolean LOG = false;

    public static void i(String tag, String string) {
      if (LOG) Log.i(tag, string);
    }
    public static void e(String tag, String string) {
      if (LOG) Log.e(tag, string);
    }
    public static void d(String tag, String string) {
      if (LOG) Log.d(tag, string);
    }
    public static void v(String tag, String string) {
      if (LOG) Log.v(tag, string);
    }
    public static void w(String tag, String string) {
      if (LOG) Log.w(tag, string);
    }

}
