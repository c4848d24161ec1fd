// Small working replacement for the AppRater rating-prompt library (org.codechimp.apprater),
// which no registry reachable here serves; only the members this app calls. It counts launches
// and days since the first launch, prompts to rate once both limits are passed, and opens the
// store page.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	private static final int DAYS_UNTIL_PROMPT = 3;

	private static final String PREF_NAME = "apprater";

	private static OnAppRater onAppRater;

	public interface OnAppRater {
		void show();

		void remindLater();

		void rateNow();

		void dontReminder();

		void cancel();
	}

	public static void setOnAppRaterEvents(OnAppRater listener) {
		onAppRater = listener;
	}

	/**
	 * Counts this launch; shows the prompt once 7 launches and 3 days since the first one have
	 * passed, unless the user said "no thanks" or has rated.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", now);
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	public static void rateNow(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						if (onAppRater != null) onAppRater.rateNow();
						rateNow(context);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs.edit().remove("launch_count").remove("date_firstlaunch").commit();
						if (onAppRater != null) onAppRater.remindLater();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						if (onAppRater != null) onAppRater.dontReminder();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (onAppRater != null) onAppRater.cancel();
					}
				})
				.create();
		// the listener is read when the dialog shows, after the caller has set it
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				if (onAppRater != null) onAppRater.show();
			}
		});
		dialog.show();
	}
}
