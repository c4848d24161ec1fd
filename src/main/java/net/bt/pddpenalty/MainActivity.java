/*
 * Runs quiz levels one after another on the scene view, and judges or explains each one. onCreate
 * binds the views and then registers the activity as SceneView's listener, so each level reports
 * back through two callbacks. OnPrepareLevelComment loads the level's comment and resets the
 * answer state. OnLevelComplete arrives once the scene is over. In test mode that enables YES and
 * NO, and answer() scores the reply against sceneView.isHasPenalty(), stores it in Settings and
 * opens the result panel; in any other mode completion opens the panel at once. The shared
 * levelDone flag keeps each level's panel from being handled twice.
 */
package net.bt.pddpenalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordelin.flurryapi.FlurryUtils;

import net.bt.pddpenalty.utils.Settings;
import net.bt.pddpenalty.utils.Utils;

/**
 * The game: the scene plays, the player says whether the driver earned a penalty and sees the
 * result with the level's comment.
 */
public class MainActivity extends Activity implements SceneView.OnSceneStateChanged {

	private SceneView sceneView;

	private Button btnYES;
	private Button btnNO;
	private TextView tvAccount;
	private ProgressBar pbLucky;
	private ProgressBar pbBad;

	private View dlgPenalty;
	private TextView dlgResult;
	private TextView dlgDescription;

	private boolean testMode;

	private String comment = "";

	// the scene of this level is over: the answer is given or the penalty shown
	private boolean levelDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Read once, so a mode change made elsewhere only applies to a newly created activity; the
		// tests set the mode before building one for this reason.
		testMode = Settings.getMode(this) == SceneView.MODE_TEST;

		sceneView = (SceneView) findViewById(R.id.svCrossing);
		btnYES = (Button) findViewById(R.id.btnYES);
		btnNO = (Button) findViewById(R.id.btnNO);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		pbLucky = (ProgressBar) findViewById(R.id.pbLucky);
		pbBad = (ProgressBar) findViewById(R.id.pbBad);
		dlgPenalty = findViewById(R.id.dlgPenalty);
		dlgResult = (TextView) findViewById(R.id.dlgResult);
		dlgDescription = (TextView) findViewById(R.id.dlgDescription);

		btnYES.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(true);
			}
		});
		btnNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(false);
			}
		});

		findViewById(R.id.dlgBtnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("NextLevel");
				dlgPenalty.setVisibility(View.GONE);
				// The order is read at every click, so a change made on the debug panel applies to
				// the next level. The arrow buttons below always step in order, whatever this
				// setting says.
				if (Settings.getOrder(MainActivity.this) == Settings.ORDER_RND)
					sceneView.loadRND();
				else
					sceneView.loadNext();
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("btnNext");
				sceneView.loadNext();
			}
		});
		findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("btnPrev");
				// The tests show Prev from level 0 landing on level 51, the last one.
				sceneView.loadPrev();
			}
		});
		findViewById(R.id.btnHowTo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("OpenHowTo");
				startActivity(new Intent(MainActivity.this, HowToActivity.class));
			}
		});
		findViewById(R.id.btnPDD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("OpenPDDCrossing");
				startActivity(new Intent(MainActivity.this, PDDCrossingActivity.class));
			}
		});

		// Outside test mode nothing is asked or scored, so the answer buttons, the score and the
		// right-or-wrong line are hidden, and the panel shows only the comment.
		if (!testMode) {
			btnYES.setVisibility(View.GONE);
			btnNO.setVisibility(View.GONE);
			tvAccount.setVisibility(View.GONE);
			pbLucky.setVisibility(View.GONE);
			pbBad.setVisibility(View.GONE);
			dlgResult.setVisibility(View.GONE);
		}
		// Shows the totals saved in earlier sessions.
		showAccount();

		if (KeyStore.isDebug(this))
			initDebugPanel();

		// The ad is loaded only while the key is locked, the same check onBackPressed makes before
		// showing it.
		if (!KeyStore.isKeyUnblocked(this))
			Banner.loadBanner(this, getString(R.string.adIntersitialId));

		// Registered before the first level's comment is asked for, so OnPrepareLevelComment also
		// runs for the level already on screen and its comment and disabled buttons are in place
		// before that scene ends.
		sceneView.setOnSceneStateChanged(this);
		sceneView.performOnPrepareLevelComment();
	}

	/**
	 * Shown only with the debug flag. The level-info box writes both Settings and the view, the
	 * jump buttons load a level at once, and the order radios only save the order, which the
	 * panel's Next button reads on its next click.
	 */
	private void initDebugPanel() {
		findViewById(R.id.debugContainer).setVisibility(View.VISIBLE);

		final CheckBox showLevelInfo = (CheckBox) findViewById(R.id.showLevelInfo);
		showLevelInfo.setChecked(Settings.isDrawLevelInfo(this));
		// The saved flag is copied into the view here, since the listener is attached after
		// setChecked and fires only on later changes.
		sceneView.drawLevelInfo = showLevelInfo.isChecked();
		showLevelInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Settings.setDrawLevelInfo(MainActivity.this, isChecked);
				sceneView.drawLevelInfo = isChecked;
			}
		});

		findViewById(R.id.btnGoToFirst).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sceneView.loadJumpLevel(0);
			}
		});
		findViewById(R.id.btnGoToLast).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadJumpLevel keeps the jump within the levels, so this lands on the last one
				sceneView.loadJumpLevel(Integer.MAX_VALUE);
			}
		});
		findViewById(R.id.btnPlus5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From level 0 these go to 5 and back to 0, as the tests check.
				sceneView.loadRelativeJumpLevel(5);
			}
		});
		findViewById(R.id.btnMinus5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sceneView.loadRelativeJumpLevel(-5);
			}
		});

		final RadioButton rbRNDOrder = (RadioButton) findViewById(R.id.rbRNDOrder);
		final RadioButton rbNextOrder = (RadioButton) findViewById(R.id.rbNextOrder);
		if (Settings.getOrder(this) == Settings.ORDER_RND)
			rbRNDOrder.setChecked(true);
		else
			rbNextOrder.setChecked(true);
		rbRNDOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setOrder(MainActivity.this, Settings.ORDER_RND);
			}
		});
		rbNextOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.setOrder(MainActivity.this, Settings.ORDER_NEXT);
			}
		});
	}

	@Override
	public void OnPrepareLevelComment(int trafficLightsMode, String comment) {
		// An unreadable comment file gives an empty text. A lights note goes on its own line ahead
		// of the file's text, for example the yellow_mode string, a line break, then the comment.
		this.comment = Utils.readTextFromAssetsFile(this, comment);
		if (trafficLightsMode == SceneView.TRAFFIC_LIGHT_YELLOW_MODE)
			this.comment = getString(R.string.yellow_mode) + "\n" + this.comment;
		if (trafficLightsMode == SceneView.TRAFFIC_LIGHT_NO_LIGHT)
			this.comment = getString(R.string.no_light) + "\n" + this.comment;

		// Resets for the new level: hides the previous result, clears levelDone and keeps YES and
		// NO off until the scene has played out.
		dlgPenalty.setVisibility(View.GONE);
		levelDone = false;
		btnYES.setEnabled(false);
		btnNO.setEnabled(false);
	}

	/**
	 * Comes on every frame once the scene is over.
	 */
	@Override
	public void OnLevelComplete(boolean complete) {
		// levelDone makes this a once-per-level step. In test mode it stays false until answer(),
		// so the buttons are re-enabled each frame until then and never after. In other modes it
		// is set here, so the penalty count rises once even though the callback repeats.
		if (!complete || levelDone)
			return;
		if (testMode) {
			btnYES.setEnabled(true);
			btnNO.setEnabled(true);
		} else {
			levelDone = true;
			Settings.addPenaltyShowingCount(this);
			showResult();
		}
	}

	private void answer(boolean penalty) {
		// Set first so the completion callback, still arriving each frame, cannot turn the buttons
		// back on.
		levelDone = true;
		btnYES.setEnabled(false);
		btnNO.setEnabled(false);

		// A reply is right when it matches the level, e.g. YES (penalty true) on a level whose
		// isHasPenalty() is true, or NO on one where it is false.
		final boolean right = penalty == sceneView.isHasPenalty();
		final int levelNumber = sceneView.getCurrentLevelNumber();
		FlurryUtils.logEvent("Answer", "level " + levelNumber, right ? "right" : "wrong");

		// Totals first, then the per-level status and the raw reply (1 for YES, 0 for NO), both
		// keyed by level number.
		Settings.addQuestionAnsweredCount(this);
		if (right)
			Settings.addQuestionAnsweredRight(this);
		Settings.setQuestionStatus(this, levelNumber, right ? Settings.QUESTION_STATUS_RIGHT_ANSWER
				: Settings.QUESTION_STATUS_WRONG_ANSWER);
		Settings.setUserAnswer(this, levelNumber, penalty ? 1 : 0);

		dlgResult.setText(right ? "Right!" : "Wrong!");
		// Refreshed after the counters change, so the score includes this answer.
		showAccount();
		showResult();
	}

	private void showResult() {
		dlgDescription.setText(comment);
		dlgPenalty.setVisibility(View.VISIBLE);
	}

	/**
	 * Both bars use the answered total as their maximum. With 2 answered and 1 right, the text
	 * gets right then answered (1 of 2), and each bar stands at 1 of 2.
	 */
	private void showAccount() {
		final int answered = Settings.getQuestionAnsweredCount(this);
		final int right = Settings.getQuestionAnsweredRight(this);
		tvAccount.setText(getString(R.string.account, right, answered));
		pbLucky.setMax(answered);
		pbLucky.setProgress(right);
		pbBad.setMax(answered);
		pbBad.setProgress(answered - right);
	}

	/**
	 * The analytics session spans onStart to onStop, and an event is logged inside it at each end.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.onStartSession(this);
		FlurryUtils.logEvent("MainActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.logEvent("MainActivity onStop");
		FlurryUtils.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// The ad is shown before super.onBackPressed() finishes the activity, and only while the
		// key is locked.
		if (!KeyStore.isKeyUnblocked(this))
			Banner.show();
		super.onBackPressed();
	}
}
