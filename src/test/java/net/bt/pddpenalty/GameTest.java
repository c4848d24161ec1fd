/*
 * Plays MainActivity through whole levels under Robolectric and checks the answers, the score, the
 * result panel and level navigation. Each test writes the mode to Settings before building the
 * activity, because onCreate reads it only then. The scene is driven by playScene, which calls
 * draw on an offscreen canvas. Robolectric gives each test fresh preferences, so the counters
 * start at zero and the level order is random unless a test sets it.
 */
package net.bt.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bt.pddpenalty.utils.Settings;
import net.bt.pddpenalty.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Draws the scene frame by frame until it is over, and the frame that reports it. */
	static void playScene(SceneView sceneView) {
		// 320 by 320 pixels is only a surface to draw into. The 2000-frame cap ends the loop if a
		// scene never completes, so the asserts fail instead of the test hanging.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 2000 && !sceneView.checkLevelComplete(); i++)
			sceneView.draw(canvas);
		sceneView.draw(canvas);
	}

	private MainActivity game(int mode) {
		Settings.setMode(context, mode);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void answersAreJudgedCountedAndExplained() {
		// Sequential order makes the panel's Next button go from level 0 to level 1.
		Settings.setOrder(context, Settings.ORDER_NEXT);
		MainActivity game = game(SceneView.MODE_TEST);
		SceneView sceneView = game.findViewById(R.id.svCrossing);
		View yes = game.findViewById(R.id.btnYES);
		View panel = game.findViewById(R.id.dlgPenalty);

		// YES stays off until the scene has played out.
		assertFalse(yes.isEnabled());
		playScene(sceneView);
		assertTrue(yes.isEnabled());
		// Level 0 has a penalty, so YES is right: this gives 1 answered, 1 right, status RIGHT and
		// a stored reply of 1.
		yes.performClick();

		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Right!", text(game, R.id.dlgResult));
		assertEquals(Utils.readTextFromAssetsFile(game, "comments/comment01.txt"), text(game, R.id.dlgDescription));
		assertEquals(Settings.QUESTION_STATUS_RIGHT_ANSWER, Settings.getQuestionStatus(game, 0));
		assertEquals(1, Settings.getUserAnswer(game, 0));
		assertEquals("Right answers: 1 of 1", text(game, R.id.tvAccount));

		game.findViewById(R.id.dlgBtnNext).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(1, sceneView.getCurrentLevelNumber());
		playScene(sceneView);
		// Level 1 also has a penalty, so NO is wrong. The totals become 2 answered and 1 right,
		// which puts each bar at 1.
		game.findViewById(R.id.btnNO).performClick();

		assertEquals("Wrong!", text(game, R.id.dlgResult));
		assertEquals(Utils.readTextFromAssetsFile(game, "comments/comment02.txt"), text(game, R.id.dlgDescription));
		assertEquals(Settings.QUESTION_STATUS_WRONG_ANSWER, Settings.getQuestionStatus(game, 1));
		assertEquals(0, Settings.getUserAnswer(game, 1));
		assertEquals(2, Settings.getQuestionAnsweredCount(game));
		assertEquals(1, Settings.getQuestionAnsweredRight(game));
		assertEquals("Right answers: 1 of 2", text(game, R.id.tvAccount));
		assertEquals(1, ((ProgressBar) game.findViewById(R.id.pbLucky)).getProgress());
		assertEquals(1, ((ProgressBar) game.findViewById(R.id.pbBad)).getProgress());
		// After an answer YES stays off, even though the finished scene keeps reporting
		// completion.
		assertFalse(yes.isEnabled());
	}

	@Test
	public void penaltiesModeOpensThePanelByItselfAndCountsItOnce() {
		MainActivity game = game(SceneView.MODE_PENALTIES);
		SceneView sceneView = game.findViewById(R.id.svCrossing);
		assertEquals(View.GONE, game.findViewById(R.id.btnYES).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.tvAccount).getVisibility());

		playScene(sceneView);
		// The second run draws past the end, so completion is reported again. The count staying at
		// 1 shows the panel and counter are handled once.
		playScene(sceneView);

		assertEquals(View.VISIBLE, game.findViewById(R.id.dlgPenalty).getVisibility());
		assertEquals(Utils.readTextFromAssetsFile(game, "comments/comment01.txt"), text(game, R.id.dlgDescription));
		assertEquals(1, Settings.getPenaltyShowingCount(game));
	}

	@Test
	public void nextLevelIsRandomByDefaultAndArrowsStepThroughTheLevels() {
		MainActivity game = game(SceneView.MODE_TEST);
		SceneView sceneView = game.findViewById(R.id.svCrossing);
		playScene(sceneView);
		game.findViewById(R.id.btnNO).performClick();
		// No order was set, so Next loads a random level, recorded as the only entry in
		// levelMemory.
		game.findViewById(R.id.dlgBtnNext).performClick();
		assertEquals(1, sceneView.levelMemory.size());
		assertEquals(sceneView.levelMemory.get(0).intValue(), sceneView.getCurrentLevelNumber());

		sceneView.loadJumpLevel(0);
		// Prev from level 0 wraps to the last level, 51, and Next wraps back to 0.
		game.findViewById(R.id.btnPrev).performClick();
		assertEquals(51, sceneView.getCurrentLevelNumber());
		game.findViewById(R.id.btnNext).performClick();
		assertEquals(0, sceneView.getCurrentLevelNumber());
	}

	@Test
	public void commentOfAFlashingYellowLevelStartsWithTheLightsNote() {
		MainActivity game = game(SceneView.MODE_TEST);
		SceneView sceneView = game.findViewById(R.id.svCrossing);
		// Level 40 runs with flashing yellow lights and has no penalty, so NO is right.
		sceneView.loadJumpLevel(40);
		playScene(sceneView);
		game.findViewById(R.id.btnNO).performClick();

		assertEquals("Right!", text(game, R.id.dlgResult));
		assertEquals(game.getString(R.string.yellow_mode) + "\n"
				+ Utils.readTextFromAssetsFile(game, "comments/comment0.txt"), text(game, R.id.dlgDescription));
	}

	@Test
	public void debugPanelShowsOnlyWithTheDebugFlagAndJumpsAndSetsTheOrder() {
		// Without the debug flag the panel stays hidden. The flag is then set and a new activity
		// is built, because the flag is checked in onCreate.
		assertEquals(View.GONE, game(SceneView.MODE_TEST).findViewById(R.id.debugContainer).getVisibility());

		KeyStore.setDebugStatus(context, true);
		MainActivity game = game(SceneView.MODE_TEST);
		SceneView sceneView = game.findViewById(R.id.svCrossing);
		assertEquals(View.VISIBLE, game.findViewById(R.id.debugContainer).getVisibility());

		// Last and first land on 51 and 0. Plus 5 then minus 5 goes from 0 to 5 and back.
		game.findViewById(R.id.btnGoToLast).performClick();
		assertEquals(51, sceneView.getCurrentLevelNumber());
		game.findViewById(R.id.btnGoToFirst).performClick();
		assertEquals(0, sceneView.getCurrentLevelNumber());
		game.findViewById(R.id.btnPlus5).performClick();
		assertEquals(5, sceneView.getCurrentLevelNumber());
		game.findViewById(R.id.btnMinus5).performClick();
		assertEquals(0, sceneView.getCurrentLevelNumber());

		// One click turns the unchecked level-info box on, which writes both the setting and the
		// view's flag.
		game.findViewById(R.id.showLevelInfo).performClick();
		assertTrue(Settings.isDrawLevelInfo(game));
		assertTrue(sceneView.drawLevelInfo);
		game.findViewById(R.id.rbNextOrder).performClick();
		assertEquals(Settings.ORDER_NEXT, Settings.getOrder(game));
	}
}
