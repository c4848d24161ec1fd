/*
 * Keeps unlock and debug flags as booleans in a private SharedPreferences file named keystore, and
 * treats a package name containing full as already unlocked. Setters write with commit(), so the
 * value has been written by the time they return.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStore {

	public static boolean isFullVersion(Context context) {

		boolean isFullVersion = false;

		// This is a plain substring test: any package name with full anywhere in it counts.
		if (context.getPackageName().contains("full")) {
			isFullVersion = true;
		}

		return isFullVersion;

	}

	public static boolean isKeyUnblocked(Context context) {

		boolean isKeyUnblocked = false;

		final SharedPreferences sPref = context.getSharedPreferences(
				"keystore", Context.MODE_PRIVATE);

		isKeyUnblocked = sPref.getBoolean("key", false);

		// A stored true returns at once; otherwise the answer falls back to the package-name
		// check, so storing false cannot lock a full build.
		if (isKeyUnblocked) {
			return true;
		}

		return isFullVersion(context);

	}

	public static void setKeyStatus(Context context, boolean isKeyUnblocked) {
		final SharedPreferences sPref = context.getSharedPreferences(
				"keystore", Context.MODE_PRIVATE);

		final SharedPreferences.Editor ed = sPref.edit();

		ed.putBoolean("key", isKeyUnblocked);

		ed.commit();

	}

	public static void setDebugStatus(Context context, boolean isDebug) {
		final SharedPreferences sPref = context.getSharedPreferences(
				"keystore", Context.MODE_PRIVATE);

		final SharedPreferences.Editor ed = sPref.edit();

		ed.putBoolean("debug", isDebug);

		ed.commit();
	}

	public static boolean isDebug(Context context) {

		final SharedPreferences sPref = context.getSharedPreferences(
				"keystore", Context.MODE_PRIVATE);

		return sPref.getBoolean("debug", false);

	}

}
