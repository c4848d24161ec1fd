/*
 * Checks the KeyStore flags, the Settings counters and the way MixPanel posts events, all under
 * Robolectric. The static block catches http connections for the whole run: every write lands in
 * the shared posted buffer and every read returns the text 1. This lets a test decode what was
 * sent without a network.
 */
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static final ByteArrayOutputStream posted = new ByteArrayOutputStream();

	static {
		// Takes the analytics posts (the only http connections the app opens) here, so a test reads them.
		URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
			// Any other protocol gets null from the factory, which leaves the JVM's own handler in
			// use. A JVM accepts this factory only once, so it is installed in the static block.
			@Override
			protected URLConnection openConnection(URL url) {
				return new HttpURLConnection(url) {
					@Override
					public OutputStream getOutputStream() {
						return posted;
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream("1".getBytes(StandardCharsets.UTF_8));
					}

					// connect and disconnect do nothing, since no socket stands behind this
					// connection.
					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}

	@Test
	public void noDeviceHereIsATestDeviceAndTheKeyStartsLocked() {
		assertFalse(FlurryUtils.isTestDevice(context));
		assertFalse(KeyStore.isFullVersion(context));
		assertFalse(KeyStore.isKeyUnblocked(context));
		assertFalse(KeyStore.isDebug(context));
		// The debug flag is set on its own: turning it on leaves the key locked.
		KeyStore.setDebugStatus(context, true);
		assertTrue(KeyStore.isDebug(context));
		assertFalse(KeyStore.isKeyUnblocked(context));
	}

	@Test
	public void countersAddUpAndQuestionsCountAsAnsweredOnceEachHasAnAnswer() {
		// Each add returns the new total, and the answered and penalty counters count separately.
		assertEquals(1, Settings.addQuestionAnsweredCount(context));
		assertEquals(2, Settings.addQuestionAnsweredCount(context));
		assertEquals(1, Settings.addPenaltyShowingCount(context));

		// isAllAnswered over 2 questions turns true only once questions 0 and 1 both have a reply
		// and a status; of those two, 1 is right.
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
	public void mixPanelKeepsOneDistinctIdPerInstallAndPostsEachEventAsOneFormField() {
		// The async task runs inline, so the post is written before the asserts read it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String id = new MixPanel(context).getDistinctId();
		new MixPanel(context).postValue("Test", "code", "1");
		// The distinct id is kept between instances, so one install sends one id.
		assertEquals(id, new MixPanel(context).getDistinctId());

		String body = posted.toString();
		// The body is one form field, data=, whose value is URL-encoded Base64 of the event JSON;
		// substring(5) drops the field name.
		assertTrue(body.startsWith("data="));
		String json = new String(Base64.getDecoder().decode(URLDecoder.decode(body.substring(5),
				StandardCharsets.UTF_8)));
		// The JSON carries the event name, the distinct id, the token from string resources and
		// each property passed to postValue.
		assertEquals("{ \"event\": \"Test\", \"properties\": {  \"distinct_id\": \"" + id + "\",  \"token\": \""
				+ context.getString(R.string.mixPanelToken) + "\",  \"code\": \"1\" }}", json);
	}
}
