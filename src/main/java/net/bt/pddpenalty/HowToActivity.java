/*
 * Shows a help page by reading howto.html from the app assets into a WebView, and keeps an
 * analytics session open from onStart to onStop. onCreate loads the page once. The back key
 * reloads the same page unless the WebView reports about:blank, in which case the key goes to the
 * default Activity handling. wwInfo, assigned in onCreate, is the state onKeyDown reads, so
 * onKeyDown relies on onCreate having run first.
 */
package net.bt.pddpenalty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tordelin.flurryapi.FlurryUtils;

import net.bt.pddpenalty.utils.Utils;

public class HowToActivity extends Activity {

	private WebView wwInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		wwInfo = (WebView) findViewById(R.id.wwInfo);

		// Using the assets folder as base URL lets relative links and images inside the HTML
		// resolve to files under assets.
		final String baseUrl = "file:///android_asset/";

		wwInfo.loadDataWithBaseURL(baseUrl, Utils.readTextFromAssetsFile(this,
				"howto.html"), "text/html", "UTF-8", null);

	}

	/**
	 * The four-argument overload that takes a parent exists only from Honeycomb on, so older
	 * releases fall back to the three-argument form. The annotation silences the lint check on the
	 * newer call.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? super
				.onCreateView(parent, name, context, attrs) : super
				.onCreateView(name, context, attrs);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.onStartSession(this);

		FlurryUtils.logEvent("InfoActivity onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryUtils.logEvent("onResume");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final String url = wwInfo.getUrl();

			// A null URL counts like any page other than about:blank: the help page is loaded
			// again and false is returned without calling super, so super's back handling does not
			// run for this press.
			if ((url == null) || (!url.equals("about:blank"))) {

				final String baseUrl = "file:///android_asset/";

				wwInfo.loadDataWithBaseURL(baseUrl, Utils.readTextFromAssetsFile(
						this, "howto.html"), "text/html", "UTF-8", null);

				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.logEvent("onStop");
		// Ends the session opened in onStart. The stop event is logged first so it still falls
		// inside that session.
		FlurryUtils.onEndSession(this);
	}

	/**
	 * Sets keep screen on flag
	 * 
	 * @param keepScreenOn
	 */
	public void setKeepScreenFlags(boolean keepScreenOn) {
		// The flag lives on the window, so it only applies while this activity's window is shown;
		// passing false clears it again.
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@SuppressWarnings("unused")
	private Context self() {
		return this;
	}

}
