package net.bt.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tordelin.flurryapi.FlurryUtils;

import net.bt.pddpenalty.utils.MixPanel;
import net.bt.pddpenalty.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void noDeviceHereIsATestDeviceAndTheKeyStartsLocked() {
		assertFalse(FlurryUtils.isTestDevice(context));
		assertFalse(KeyStore.isFullVersion(context));
		assertFalse(KeyStore.isKeyUnblocked(context));
		assertFalse(KeyStore.isDebug(context));
		KeyStore.setDebugStatus(context, true);
		assertTrue(KeyStore.isDebug(context));
		assertFalse(KeyStore.isKeyUnblocked(context));
	}

	@Test
	public void countersAddUpAndQuestionsCountAsAnsweredOnceEachHasAnAnswer() {
		assertEquals(1, Settings.addQuestionAnsweredCount(context));
		assertEquals(2, Settings.addQuestionAnsweredCount(context));
		assertEquals(1, Settings.addPenaltyShowingCount(context));

		assertFalse(Settings.isAllAnswered(context, 2));
		Settings.setUserAnswer(context, 0, 1);
		Settings.setQuestionStatus(context, 0, Settings.QUESTION_STATUS_RIGHT_ANSWER);
		assertFalse(Settings.isAllAnswered(context, 2));
		Settings.setUserAnswer(context, 1, 0);
		Settings.setQuestionStatus(context, 1, Settings.QUESTION_STATUS_WRONG_ANSWER);
		assertTrue(Settings.isAllAnswered(context, 2));
		assertEquals(1, Settings.getCurrentQuestionAnsweredRight(context, 2));
	}

	@Test
	public void mixPanelKeepsOneDistinctIdPerInstall() {
		String id = new MixPanel(context).getDistinctId();
		new MixPanel(context).postValue("Test", "code", "1");
		assertEquals(id, new MixPanel(context).getDistinctId());
	}
}
