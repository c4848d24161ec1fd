/*
 * Checks the launch path and the home screen under Robolectric. It covers StartActivity handing
 * off, where each home button leads, which buttons depend on the language, and the language,
 * statistics and rate dialogs. The click helper presses a button and takes the next started
 * intent, so each assertion sees only the intent that press produced. Some checks read the
 * preference files named settings and apprater directly.
 */
package net.bt.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.bt.pddpenalty.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private HomeScreenActivity home() {
		return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
	}

	private static Intent click(Activity activity, View button) {
		button.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensHomeAndFinishesLeavingTheKeyLocked() {
		// An Unlock extra naming another package must not unlock the key; StartActivity still
		// opens the home screen and finishes itself.
		Intent launch = new Intent(context, StartActivity.class).putExtra("Unlock", "some.other.app");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertFalse(KeyStore.isKeyUnblocked(start));
	}

	@Test
	public void buttonsOpenTheGameInTheirModeAndTheOtherScreens() {
		HomeScreenActivity home = home();

		// Each mode button saves its mode before starting MainActivity, so the game opens in that
		// button's mode.
		assertEquals(MainActivity.class.getName(), click(home, home.btnTrain).getComponent().getClassName());
		assertEquals(SceneView.MODE_TEST, Settings.getMode(home));
		assertEquals(MainActivity.class.getName(), click(home, home.btnPenalties).getComponent().getClassName());
		assertEquals(SceneView.MODE_PENALTIES, Settings.getMode(home));

		// Rate and remove-ads open store detail pages for this package and for the package ending
		// in .full. The home screen also records the install version in the settings file.
		assertEquals("market://details?id=net.bt.pddpenalty", click(home, home.btnRate).getDataString());
		assertEquals("market://details?id=net.bt.pddpenalty.full",
				click(home, home.btnRemoveAds).getDataString());
		assertEquals(RecommendedActivity.class.getName(),
				click(home, home.btnRecommended).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(home, home.btnAbout).getComponent().getClassName());
		assertEquals(PDDActivity.class.getName(), click(home, home.btnInfo).getComponent().getClassName());
		assertEquals("https://support-page.example/440586752", click(home, home.btnSupport).getDataString());
		assertEquals("1.0", context.getSharedPreferences("settings", 0).getString("install_version", null));
	}

	@Test
	public void infoAndSupportShowOnlyInRussian() {
		HomeScreenActivity home = home();
		// Info and support stay hidden in the default language. They show after Russian is saved
		// and a new home screen is built, since the language is read at creation.
		assertEquals(View.GONE, home.btnInfo.getVisibility());
		assertEquals(View.GONE, home.btnSupport.getVisibility());

		new Settings(context).setLanguage("ru");
		home = home();
		assertEquals(View.VISIBLE, home.btnInfo.getVisibility());
		assertEquals(View.VISIBLE, home.btnSupport.getVisibility());
	}

	@Test
	public void languageDialogSavesAndAppliesTheChoice() {
		HomeScreenActivity home = home();
		home.showLanguageDialog();
		// Item 1 is the second entry. Choosing it saves ru and changes the locale of the running
		// activity's resources at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals("ru", new Settings(context).getLanguage());
		assertEquals("ru", home.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void statDialogShowsTheAnswerCounts() {
		for (int i = 0; i < 3; i++)
			Settings.addQuestionAnsweredCount(context);
		Settings.addQuestionAnsweredRight(context);
		Settings.addQuestionAnsweredRight(context);

		home().showStatDialog();
		assertEquals(": 3\n: 2\n: 1\n: 66%",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ratePromptComesAfterSevenLaunchesAndThreeDaysUntilNoThanks() {
		// The first launch is set four days back, past the three-day wait, so only the launch
		// count holds the prompt back: six launches show nothing, and the seventh shows it.
		context.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		for (int i = 0; i < 6; i++)
			home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		home();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Pressing the negative button declines, and idling the main looper runs the work the
		// click queued. After the dialog record is reset, eight more launches show no prompt.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		ShadowAlertDialog.reset();
		for (int i = 0; i < 8; i++)
			home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
