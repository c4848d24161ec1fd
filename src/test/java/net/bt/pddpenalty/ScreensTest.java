/*
 * Launches the app's activities under Robolectric and checks what they show and start. Pages are
 * read back from the shadow WebView's last loadDataWithBaseURL call and compared with the asset
 * text. Buttons are clicked, and the data URI of the next started intent is checked. The
 * promo-code case pumps the main looper until a toast appears, because the answer does not arrive
 * during the click.
 */
package net.bt.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.bt.pddpenalty.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static String shownPage(Activity activity) {
		WebView wwInfo = activity.findViewById(R.id.wwInfo);
		// Every page must be loaded against the asset root so its relative links and images
		// resolve inside the assets folder.
		assertEquals("file:///android_asset/", shadowOf(wwInfo).getLastLoadDataWithBaseURL().baseUrl);
		return shadowOf(wwInfo).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void rulePagesShowTheirAssetAndBackReturnsToTheIndex() {
		Activity pdd = Robolectric.setupActivity(PDDActivity.class);
		assertEquals(Utils.readTextFromAssetsFile(pdd, "index.html"), shownPage(pdd));

		Activity crossing = Robolectric.setupActivity(PDDCrossingActivity.class);
		assertEquals(Utils.readTextFromAssetsFile(crossing, "pdd/12.html"), shownPage(crossing));
		// onKeyDown returns false for Back on a rule page, and the next assertion shows the index
		// page was loaded in its place.
		assertFalse(crossing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertEquals(Utils.readTextFromAssetsFile(crossing, "index.html"), shownPage(crossing));

		Activity howTo = Robolectric.setupActivity(HowToActivity.class);
		assertEquals(Utils.readTextFromAssetsFile(howTo, "howto.html"), shownPage(howTo));
	}

	@Test
	public void aboutShowsTheVersionAndRefusesPromoCodesTheLicenceServerDoesNotAccept() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());

		// Three codes, one of them empty, must each end in the not-activated toast and leave the
		// key blocked.
		for (String code : new String[] { "", "NOT-A-KEY", "full" }) {
			// Clearing toasts first keeps the previous round's toast from ending this round's
			// wait.
			ShadowToast.reset();
			about.findViewById(R.id.btnPromoCode).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.edPromo)).setText(code);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Up to 200 rounds of idling the main looper 50 ms and sleeping 50 ms, so the wait
			// gives up after about 10 s of real time.
			for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				sleep(50);
			}
			assertEquals("License key NOT activated", ShadowToast.getTextOfLatestToast());
			assertFalse(KeyStore.isKeyUnblocked(about));
		}

		about.findViewById(R.id.btnRateUs).performClick();
		assertEquals("market://details?id=net.bt.pddpenalty",
				shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void recommendedShowsTheAppAndATapSearchesTheStore() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The intent the home screen starts is passed to a fresh RecommendedActivity so it opens
		// as it would from that button.
		home.btnRecommended.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		RecommendedActivity recommended = Robolectric.buildActivity(RecommendedActivity.class, open).setup().get();

		TextView name = recommended.findViewById(R.id.tvAppName2);
		assertEquals("PDD Crossing", name.getText().toString());
		name.performClick();
		assertEquals("market://search?q=PDD%20Crossing",
				shadowOf(recommended).getNextStartedActivity().getDataString());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being swallowed, so the toast wait cannot end
			// early without notice.
			throw new AssertionError(e);
		}
	}
}
