/*
 * Shows the recommended app and opens a store search for it when its icon or name is tapped. Both
 * views share one listener. It logs the tap, tries the store app's market: search first and, when
 * no app takes that scheme, opens the same search on the store's website.
 */
package net.bt.pddpenalty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tordelin.flurryapi.FlurryUtils;

/**
 * Presents the recommended app; a tap opens the store search for it.
 */
public class RecommendedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended);

		final View.OnClickListener openStore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("OpenRecommendedApp");
				// Encodes the app name so that spaces or non-ASCII letters still make a valid
				// query.
				final String query = Uri.encode(getString(R.string.pddcrossing));
				// ActivityNotFoundException here means no installed app handles market: links.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=" + query)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/search?q=" + query)));
				}
			}
		};
		findViewById(R.id.ivIconPreview2).setOnClickListener(openStore);
		findViewById(R.id.tvAppName2).setOnClickListener(openStore);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.onStartSession(this);
		FlurryUtils.logEvent("RecommendedActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.logEvent("RecommendedActivity onStop");
		FlurryUtils.onEndSession(this);
	}
}
