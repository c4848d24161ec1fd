/*
 * Stores app state and user progress in the same "settings" SharedPreferences file that MixPanel
 * uses for user_uid. Static methods take a Context on each call, while instance methods use the
 * one given to the constructor. Per-question and per-widget values use keys with the number
 * appended, such as "user_answer3". The answer and penalty counters send analytics at fixed
 * milestones. The one-time install and widget reports are guarded by values already stored in the
 * file.
 */
package net.bt.pddpenalty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tordelin.flurryapi.FlurryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Settings {

	// orientation
	public final static int ORIENTATION_AUTO = 0;
	public final static int ORIENTATION_PORTRAIT = 1;
	public final static int ORIENTATION_LANDSCAPE = 2;

	// order of question
	public final static int ORDER_RND = 0;
	public final static int ORDER_NEXT = 1;

	// save info of solved question in settings;
	public final static int QUESTION_STATUS_NOT_ANSWERED = 0;
	/**
	 * Status values stored per question by setQuestionStatus. getQuestionStatus returns
	 * NOT_ANSWERED for a question never written, and getCurrentQuestionAnsweredRight counts only
	 * RIGHT_ANSWER.
	 */
	public final static int QUESTION_STATUS_RIGHT_ANSWER = 1;
	public final static int QUESTION_STATUS_WRONG_ANSWER = 2;

	/**
	 * Used only by the instance methods; the static methods ignore it and use the Context they are
	 * passed.
	 */
	private Context context;
	/**
	 * Same file name as in MixPanel, so both classes read and write one preferences store.
	 */
	private static final String PREF_NAME = "settings";

	/**
	 * Returns 0 when no mode has been stored.
	 */
	public static int getMode(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("mode", 0);
		return value;
	}

	public static void setMode(Context context, int mode) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("mode", mode);
		ed.commit();
	}

	/**
	 * = 0 - в случайном порядке = 1 - по порядку
	 */
	public static int getOrder(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("order", ORDER_RND);
		return value;
	}

	public static void setOrder(Context context, int order) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("order", order);
		ed.commit();
	}

	public static boolean isDrawLevelInfo(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		boolean value = sPref.getBoolean("draw_level_info", false);
		return value;
	}

	public static void setDrawLevelInfo(Context context, boolean drawLevelInfo) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("draw_level_info", drawLevelInfo);
		ed.commit();
	}

	/**
	 * The widget id is appended to the key, so widget 7 reads "widget_theme_position7"; each
	 * widget keeps its own position, defaulting to 0.
	 */
	public static int getWidgetThemePosition(Context context, int widgetId) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("widget_theme_position" + widgetId, 0);
		return value;
	}

	public static void setWidgetThemePosition(Context context,
			int currentThemePosition, int widgetId) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("widget_theme_position" + widgetId, currentThemePosition);
		ed.commit();
	}

	/**
	 * Checks user_answer0 through user_answer(length-1) and returns false at the first one still
	 * at the -1 default; a length of 0 returns true. Nothing records that the event was sent, so
	 * each true result posts "AllAnswered" again.
	 */
	public static boolean isAllAnswered(Context context, int length) {
		for (int i = 0; i < length; i++) {
			if (getUserAnswer(context, i) == -1) {
				return false;
			}
		}

		// The event is posted only when FlurryUtils.isTestDevice returns false.
		if(!FlurryUtils.isTestDevice(context)) new MixPanel(context).postValue("AllAnswered", "solved", "1");

		return true;
	}
	
	public static int getQuestionAnsweredCount(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("question_answered_count", 0);
		return value;
	}

	/**
	 * Reads the stored total, writes total+1 and returns it. A milestone event is posted only when
	 * the new total exactly equals 1, 5, 10, 15, 20, 30, 40, 50, 60 or 120. For example, a stored
	 * 4 becomes 5 and posts "5", while 121 posts nothing.
	 */
	public static int addQuestionAnsweredCount(Context context) {
		int count = getQuestionAnsweredCount(context);
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("question_answered_count", count + 1);
		
		if(!FlurryUtils.isTestDevice(context)) {
			if(count + 1 == 1) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "1");
			}
			if(count + 1 == 5) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "5");
			}
			if(count + 1 == 10) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "10");
			}
			if(count + 1 == 15) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "15");
			}
			if(count + 1 == 20) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "20");
			}
			if(count + 1 == 30) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "30");
			}
			if(count + 1 == 40) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "40");
			}
			if(count + 1 == 50) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "50");
			}
			if(count + 1 == 60) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "60");
			}
			if(count + 1 == 120) {
				new MixPanel(context).postValue("QuestionAnsweredCount", "count", "120");
			}
		}
		// Logged on every call and for every device, unlike the milestone events above.
		FlurryUtils.logEvent("QuestionAnsweredCount", (count + 1) + "");
		
		// The new total is committed only after the events are dispatched; the MixPanel posts
		// themselves run asynchronously.
		ed.commit();
		return count + 1;
	}
	
	public static int getPenaltyShowingCount(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("penalty_showing_count", 0);
		return value;
	}
	
	/**
	 * Same read, increment, milestone and commit sequence as addQuestionAnsweredCount, applied to
	 * the penalty_showing_count key.
	 */
	public static int addPenaltyShowingCount(Context context) {
		int count = getPenaltyShowingCount(context);
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("penalty_showing_count", count + 1);

		if(!FlurryUtils.isTestDevice(context)) {
			if(count + 1 == 1) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "1");
			}
			if(count + 1 == 5) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "5");
			}
			if(count + 1 == 10) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "10");
			}
			if(count + 1 == 15) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "15");
			}
			if(count + 1 == 20) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "20");
			}
			if(count + 1 == 30) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "30");
			}
			if(count + 1 == 40) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "40");
			}
			if(count + 1 == 50) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "50");
			}
			if(count + 1 == 60) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "60");
			}
			if(count + 1 == 120) {
				new MixPanel(context).postValue("PenaltyShowingCount", "count", "120");
			}
		}
		FlurryUtils.logEvent("PenaltyShowingCount", (count + 1) + "");
		ed.commit();
		return count + 1;
	}
	
	
	/**
	 * False until setBetaWarningShowing runs. No method in this class clears the flag.
	 */
	public static boolean isBetaWarningShowing(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		boolean value = sPref.getBoolean("beta", false);
		return value;
	}
	
	public static void setBetaWarningShowing(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("beta", true);
		ed.commit();
	}

	public static int getQuestionAnsweredRight(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("question_answered_right", 0);
		return value;
	}

	/**
	 * A running total kept apart from the per-question status keys; it sends no events and returns
	 * nothing.
	 */
	public static void addQuestionAnsweredRight(Context context) {
		int count = getQuestionAnsweredRight(context);
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("question_answered_right", count + 1);
		ed.commit();
	}

	/**
	 * Counts the questions with index 0 to size-1 whose stored status is
	 * QUESTION_STATUS_RIGHT_ANSWER; a size of 0 gives 0.
	 */
	public static int getCurrentQuestionAnsweredRight(Context context, int size) {
		int count = 0;
		for (int i = 0; i < size; i++) {
			if(getQuestionStatus(context, i) == QUESTION_STATUS_RIGHT_ANSWER) {
				count++;
			}
		}
		return count;
	}
	
	public static int getQuestionStatus(Context context, int questionNumber) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("question_status" + questionNumber, QUESTION_STATUS_NOT_ANSWERED);
		return value;
	}

	public static void setQuestionStatus(Context context, int questionNumber, int status) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("question_status" + questionNumber, status);
		ed.commit();
	}

	/**
	 * Returns -1 for a question never answered; isAllAnswered relies on this value.
	 */
	public static int getUserAnswer(Context context, int questionNumber) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("user_answer" + questionNumber, -1);
		return value;
	}

	public static void setUserAnswer(Context context, int questionNumber, int userAnswer) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("user_answer" + questionNumber, userAnswer);
		ed.commit();
	}

	/**
	 * Returns null until a theme path has been stored.
	 */
	public static String getCurrentThemePath(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String value = sPref.getString("current_theme_path", null);
		return value;
	}
	
	public static void setCurrentThemePath(Context context, String themePath) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("current_theme_path", themePath);
		ed.commit();
	}
	
	/**
	 * Defaults to true, so the first call on a fresh install returns true until
	 * setNeedClearQuestionData(false) is called.
	 */
	public static boolean isNeedClearQuestionData(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		boolean value = sPref.getBoolean("need_clear_data", true);
		return value;
	}
	
	public static void setNeedClearQuestionData(Context context, boolean value) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("need_clear_data", value);
		ed.commit();
	}
	
	/**
	 * Keeps the context for the instance accessors below.
	 */
	public Settings(Context context) {
		this.context = context;
	}

	/**
	 * Uses the key "uid", not MixPanel's "user_uid". On first use it builds the device name
	 * followed directly by a random UUID with no separator, then persists it so later calls return
	 * the same string.
	 */
	public String getStateUID() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String value = sPref.getString("uid", null);
		if (value == null) {
			value =getDeviceName() + UUID.randomUUID().toString();
		}
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("uid", value);
		ed.commit();
		return value;
	}
	
	/**
	 * startsWith is case-sensitive. With manufacturer "abc" and model "abc Z" the result is "Abc
	 * Z". With model "Z 10" it is "Abc Z 10", and the model keeps its original case.
	 */
	private static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}


		// upper-cases the first letter of every whitespace-separated word
		private static String capitalize(String s) {
		  // Returns null or "" unchanged. A word that starts with a non-letter passes the
		  // capitalization on to its first letter, so "9lives" becomes "9Lives". Letters after the
		  // first are never lowercased.
		  if (TextUtils.isEmpty(s)) {
		    return s;
		  }
		  char[] arr = s.toCharArray();
		  boolean capitalizeNext = true;
		  String phrase = "";
		  for (char c : arr) {
		    if (capitalizeNext && Character.isLetter(c)) {
		      phrase = phrase + Character.toUpperCase(c);
		      capitalizeNext = false;
		    } else {
		      if (Character.isWhitespace(c)) {
		        capitalizeNext = true;
		      }
		      phrase = phrase + c;
		    }
		  }
		  return phrase;
		} 


	
	/**
	 * Defaults to false.
	 */
	public boolean isKeepScreenOn() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		boolean value = sPref.getBoolean("keep_screen_on", false);
		return value;
	}

	public void setKeepScreen(boolean value) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("keep_screen_on", value);
		ed.commit();
	}

	/**
	 * Defaults to ORIENTATION_AUTO when nothing is stored.
	 */
	public int getOrientation() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		int value = sPref.getInt("orientation", ORIENTATION_AUTO);
		return value;
	}

	public void setOrientation(int value) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("orientation", value);
		ed.commit();
	}

	/**
	 * Returns null until a language is stored; applyLanguage does nothing for null.
	 */
	public String getLanguage() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String value = sPref.getString("language", null);
		return value;
	}

	public void setLanguage(String value) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("language", value);
		ed.commit();
	}

	/**
	 * Changes only the in-memory configuration of this context's resources and does not persist
	 * the choice. "EN" becomes locale "en", and a null argument leaves the configuration
	 * untouched.
	 */
	public void applyLanguage(String lang) {
		if (lang != null) {
			// making conf object to update locale
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(lang.toLowerCase());
			res.updateConfiguration(conf, dm);
		}
	}

	/**
	 * Detects first run by empty stored strings. The date and version branches run independently,
	 * so if only the version is missing, only it is saved and the events go out with an empty
	 * date. If the package lookup fails, install_version stays empty and is retried on the next
	 * call, yet the events still fire.
	 */
	public void setInstallDateAndVersion() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String valueDate = sPref.getString("install_date", "");
		String valueVersion = sPref.getString("install_version", "");
		String version = "";
		String date = "";
		String installHour = "";
		boolean needToEvent = false;
		if (valueDate.equals("")) {
			// save date
			SharedPreferences.Editor ed = sPref.edit();
			Date d = new Date();
			// Format is day.month.year.hour:minute in the device's default time zone;
			// install_date_millis keeps the same instant as a number.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy.HH:mm");
			date = df.format(d);
			ed.putString("install_date", date);
			ed.putLong("install_date_millis", d.getTime());
			ed.commit();
			DateFormat dfHour = new SimpleDateFormat("HH");
			installHour = dfHour.format(d);
			needToEvent = true;
		}
		if (valueVersion.equals("")) {
			// save version
			try {
				SharedPreferences.Editor ed = sPref.edit();
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				version = pInfo.versionName;
				ed.putString("install_version", version);
				ed.commit();
				FlurryUtils.logEvent("installVersion", version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			needToEvent = true;
		}
		if (needToEvent) {
			// The value is "date version", with an empty part for any branch that did not run this
			// call.
			FlurryUtils.logEvent("install", date + " " + version);
			FlurryUtils.logEvent("installHour", installHour);
			Locale current = context.getResources().getConfiguration().locale;
			FlurryUtils.logEvent("installLocale", current.toString());
			// Locale.toString gives language and country joined by an underscore, such as "en_US".
			if(!FlurryUtils.isTestDevice(context)) {
				MixPanel mix = new MixPanel(context);
				mix.postValue("Country", "code_lang", current.toString());
			}
		}
	}
	
	/**
	 * Runs its reporting only once per install, because widget_was_installed is set after the
	 * events are dispatched. For locale en_US the MixPanel post carries code "US", lang "en" and
	 * code_lang "en_US".
	 */
	public static void reportInstallWidget(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		boolean installed = sPref.getBoolean("widget_was_installed", false);
		if(!installed) {
			FlurryUtils.logEvent("widget_was_installed");
			Locale current = context.getResources().getConfiguration().locale;
			FlurryUtils.logEvent("installLocale", current.toString());
			if(!FlurryUtils.isTestDevice(context)) {
				MixPanel mix = new MixPanel(context);
				mix.postValue("WidgetCountry", "code", current.getCountry(), "lang", current.getLanguage(), "code_lang", current.toString());
			}
			SharedPreferences.Editor ed = sPref.edit();
			ed.putBoolean("widget_was_installed", true);
			ed.commit();
		}
	}
}
