/*
 * A custom Android view that builds a fixed list of traffic scenes, turns one of them at a time
 * into live cars, traffic lights and an optional traffic guard, and redraws them until every
 * driven car has finished. initLevels fills levels. loadLevel turns the chosen Level's info
 * objects into drawable objects and appends them to the cars, loop_cars, static_cars and
 * trafficLights lists. drawScene paints those lists in layers and then calls invalidate, so onDraw
 * runs again. Each switching method frees and clears the lists and the background bitmap, sets
 * currLevel and only then calls loadLevel, and that order must be kept. The host hears about state
 * through OnSceneStateChanged: a comment callback after each load, and a completion callback from
 * each frame once no car is driving or waiting.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.bt.pddpenalty.utils.Settings;

public class SceneView extends View
{

	/**
	 * Values for mode, which init reads from Settings; initLevels adds levels 26 to 52 only when
	 * mode equals MODE_TEST.
	 */
	public static final int MODE_PENALTIES = 0;

	public static final int MODE_TEST = 1;

	/**
	 * Return values of setTrafficLights, also stored in Level.trafficLightMode and passed on by
	 * OnPrepareLevelComment; setTrafficLights returns 0, which equals TRAFFIC_LIGHT_DISSAPEAR,
	 * when it adds no lights.
	 */
	public static final int TRAFFIC_LIGHT_DISSAPEAR = 0;

	public static final int TRAFFIC_LIGHT_NO_LIGHT = 1;

	public static final int TRAFFIC_LIGHT_YELLOW_MODE = 2;

	/**
	 * Indices picked by loadRND, oldest first. loadRND rerolls any index found here and trims the
	 * list to at most min(40, levels.size() - 1) entries; clearLevelMemory empties it so every
	 * level can be picked again.
	 */
	public List<Integer> levelMemory = new ArrayList<>();

	/**
	 * Background for the loaded level's crossing type. loadLevel fetches it only when it is null,
	 * so every switching method recycles and nulls it before calling loadLevel, or the old
	 * crossing would stay on screen.
	 */
	private Bitmap bmBackground;

	/**
	 * Driven cars of the current level; checkLevelComplete, getLastPrepareCar and isTramIncluded
	 * look only at this list, never at loop or static cars.
	 */
	private List<Car> cars = new ArrayList<Car>();

	/**
	 * Cars built from Level.static_cars; loadLevel gives them no listener and never starts them,
	 * so they are only drawn.
	 */
	private List<Car> static_cars = new ArrayList<Car>();

	/**
	 * Cars that, when their loop_delay is positive, are reset to a random type and started again
	 * each time they stop.
	 */
	private List<Car> loop_cars = new ArrayList<Car>();

	private List<TrafficLight> trafficLights = new ArrayList<TrafficLight>();

	/**
	 * Null when the level has none; the OnStop listeners of driven cars change its type as the
	 * scene plays.
	 */
	private TrafficGuard trafficGuard;

	/**
	 * Index into levels. The levelInfo label of an entry is the index plus one, so index 0 is
	 * "level 1" and index 51 is "level 52".
	 */
	private int currLevel = 0;

	private List<Level> levels = new ArrayList<Level>();

	/**
	 * Square target for the background, the overlay and the saved PNG, with each side equal to the
	 * display width; loadLevel sets it.
	 */
	private Rect rDest;

	private Rect rSrc;

	private Paint paint;

	/**
	 * Set by save. drawScene checks it on the next frame, clears it and writes one PNG.
	 */
	private boolean needSave = false;

	/**
	 * The Level loaded last. It is null only before the first loadLevel, which is skipped in the
	 * layout editor, and the getters below check for that.
	 */
	private Level level = null;

	private Context context;

	/**
	 * Drawn over the background, with the same rectangles, whenever it is set and not recycled.
	 */
	private Bitmap bmOverlay;

	/**
	 * Quarter turns applied in drawScene: 1, 2 and 3 rotate by 90, 180 and 270 degrees about the
	 * view centre, and 0 leaves the scene as it is.
	 */
	private int levelAngle = 0;

	private Typeface displayDigitalTypeface;

	/**
	 * Paint for drawDate. drawScene refits its text size on every frame to a share of the view
	 * width.
	 */
	private Paint textPaint;

	/**
	 * When true, drawScene writes level.levelInfo at (40, 40) with paint, after the rotation has
	 * been undone, so the label is never turned.
	 */
	public boolean drawLevelInfo = false;

	/**
	 * Returns false rather than throwing when no level has been loaded.
	 */
	public boolean isHasPenalty()
	{
		if (level == null)
			return false;
		return level.hasPenalty;
	}

	/**
	 * Returns the level's comment asset path, such as comments/comment01.txt, or null before any
	 * level is loaded.
	 */
	public String getComment()
	{
		if (level == null)
			return null;
		return level.comment;
	}

	/**
	 * Returns the "level N" label, or null before any level is loaded.
	 */
	public String getLevelInfo()
	{
		if (level == null)
			return null;
		return level.levelInfo;
	}

	/**
	 * Copied from the level on each load. An empty string means drawScene draws no text in the
	 * corner.
	 */
	private String drawDate = "";

	/**
	 * Every constructor stores context before init, because init reads Settings, assets and the
	 * window service through it.
	 */
	public SceneView(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	public SceneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	public SceneView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	/**
	 * OnLevelComplete is always passed true, and it is called on every frame while the level stays
	 * complete. OnPrepareLevelComment receives the level's trafficLightMode and comment path after
	 * each load.
	 */
	public static interface OnSceneStateChanged
	{
		void OnLevelComplete(boolean complete);

		void OnPrepareLevelComment(int trafficLightsMode, String comment);
	}

	/**
	 * May be null, and every call through it is guarded. It is not yet set while the constructor's
	 * first loadLevel runs, so that first load sends no comment callback;
	 * performOnPrepareLevelComment sends it later.
	 */
	private OnSceneStateChanged onSceneStateChanged;

	public void setOnSceneStateChanged(OnSceneStateChanged onSceneStateChanged)
	{
		this.onSceneStateChanged = onSceneStateChanged;
	}

	/**
	 * Used as given only in the layout editor, where init skips Settings.
	 */
	private int mode = SceneView.MODE_TEST;

	/**
	 * Does nothing in the layout editor, so level stays null there and drawScene draws nothing.
	 * Otherwise it builds the level list for the stored mode and loads index 0.
	 */
	private void init()
	{
		if (!isInEditMode())
		{
			mode = Settings.getMode(context);
			initLevels();
			loadLevel(currLevel);
		}
	}

	/**
	 * With probability 1/5 each, this adds four blinking lights (returning
	 * TRAFFIC_LIGHT_YELLOW_MODE) or four steady lights (returning TRAFFIC_LIGHT_NO_LIGHT).
	 * Otherwise, and for crossing types other than RAVN, LEFT_RIGHT, TOP_RIGHT, BOTTOM_LEFT or
	 * BOTTOM_RIGHT, nothing is added and 0 is returned.
	 */
	public int setTrafficLights(Level level, int crossingType)
	{
		// адаптируем светофоры под сценку
		int res = 0;
		// A new Random is made on each call. rnd runs from 0 to 4 and only 0 and 1 add lights, so
		// on average three calls in five leave the level unchanged and return 0.
		Random rand = new Random();
		int rnd = rand.nextInt(5);
		if (rnd == 0)
		{
			// The level parameter hides the field, so the lights go to the Level passed in and not
			// to the one on screen. This branch and the branch for the four other crossing types
			// add the same four lights at the same positions.
			if (crossingType == Level.CROSSING_RAVN)
			{
				TrafficLightInfo trafficLight1 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0, 0.8f, 0.75f, true);
				// Lights are appended, so calling this twice on one Level adds a second set of
				// four.
				level.addTrafficLight(trafficLight1);
				TrafficLightInfo trafficLight2 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90, 0.25f, 0.8f, true);
				level.addTrafficLight(trafficLight2);
				TrafficLightInfo trafficLight3 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, 0.75f, 0.17f, true);
				level.addTrafficLight(trafficLight3);
				TrafficLightInfo trafficLight4 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, 0.17f, 0.2f, true);
				level.addTrafficLight(trafficLight4);
				res = TRAFFIC_LIGHT_YELLOW_MODE;
			}

			else if (crossingType == Level.CROSSING_BOTTOM_LEFT
					|| crossingType == Level.CROSSING_BOTTOM_RIGHT
					|| crossingType == Level.CROSSING_LEFT_RIGHT
					|| crossingType == Level.CROSSING_TOP_RIGHT)
			{
				TrafficLightInfo trafficLight1 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0, 0.8f, 0.75f, true);
				level.addTrafficLight(trafficLight1);
				TrafficLightInfo trafficLight2 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90, 0.25f, 0.8f, true);
				level.addTrafficLight(trafficLight2);
				TrafficLightInfo trafficLight3 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, 0.75f, 0.17f, true);
				level.addTrafficLight(trafficLight3);
				TrafficLightInfo trafficLight4 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, 0.17f, 0.2f, true);
				level.addTrafficLight(trafficLight4);
				res = TRAFFIC_LIGHT_YELLOW_MODE;
			}

		} else if (rnd == 1)
		{
			if (crossingType == Level.CROSSING_RAVN)
			{
				// Same four types and positions as the rnd == 0 case, but with needBlink false.
				TrafficLightInfo trafficLight1 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0, 0.8f, 0.75f, false);
				level.addTrafficLight(trafficLight1);
				TrafficLightInfo trafficLight2 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90, 0.25f, 0.8f, false);
				level.addTrafficLight(trafficLight2);
				TrafficLightInfo trafficLight3 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, 0.75f, 0.17f, false);
				level.addTrafficLight(trafficLight3);
				TrafficLightInfo trafficLight4 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, 0.17f, 0.2f, false);
				level.addTrafficLight(trafficLight4);
				res = TRAFFIC_LIGHT_NO_LIGHT;
			} else if (crossingType == Level.CROSSING_BOTTOM_LEFT
					|| crossingType == Level.CROSSING_BOTTOM_RIGHT
					|| crossingType == Level.CROSSING_LEFT_RIGHT
					|| crossingType == Level.CROSSING_TOP_RIGHT)
			{
				TrafficLightInfo trafficLight1 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0, 0.8f, 0.75f, false);
				level.addTrafficLight(trafficLight1);
				TrafficLightInfo trafficLight2 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90, 0.25f, 0.8f, false);
				level.addTrafficLight(trafficLight2);
				TrafficLightInfo trafficLight3 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, 0.75f, 0.17f, false);
				level.addTrafficLight(trafficLight3);
				TrafficLightInfo trafficLight4 = new TrafficLightInfo(
						TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, 0.17f, 0.2f, false);
				level.addTrafficLight(trafficLight4);
				res = TRAFFIC_LIGHT_NO_LIGHT;
			}
		}

		return res;
	}

	/**
	 * Builds a new SimpleDateFormat with the default locale on each call. That class is not
	 * thread-safe, and making one per call avoids sharing it. An invalid pattern throws
	 * IllegalArgumentException from the constructor.
	 */
	public static String dateToString(Date date, String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Rebuilds the level list with new Level and CarInfo objects, so every load method except
	 * restart starts from objects no earlier run has touched. Levels 1 to 25 are always added and
	 * levels 26 to 52 only in MODE_TEST, giving 25 or 52 entries. The order of levels.add sets
	 * each level's index.
	 */
	public void initLevels()
	{
		// Paint for the levelInfo label: anti-aliased, black, text size 30.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);
		paint.setTextSize(30);
		paint.setColor(Color.rgb(0, 0, 0));

		textPaint = new Paint();
		// The font is read from assets on every call, and the load methods call initLevels on
		// every level switch.
		displayDigitalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/font5by7_regular.ttf");
		textPaint.setTypeface(displayDigitalTypeface);

		int[] shortAuto = Car.shortAuto;
		int[] simpleAuto = Car.simpleAuto;
		int[] boats = Car.boats;
		if (KeyStore.isKeyUnblocked(context))
		{
			shortAuto = Car.shortAutoPremium;
			simpleAuto = Car.simpleAutoPremium;
		}

		// Cleared first so that repeated calls do not append a second copy of every level.
		levels.clear();

		// Each block builds one Level from its CarInfo entries, then sets the comment asset path,
		// the levelInfo label and hasPenalty, which isHasPenalty reports to the host.
		CarInfo car1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_01, 1, false, false, 1);
		car1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1.start_delay = 5;
		Level levelTest1 = new Level(Level.PENALTY01, car1);
		levelTest1.comment = "comments/comment01.txt";
		levelTest1.levelInfo = "level 1";
		levelTest1.hasPenalty = true;
		levels.add(levelTest1);

		CarInfo car1_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_02, 1, false, false, 1);
		car1_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_2.start_delay = 5;
		Level levelTest1_2 = new Level(Level.PENALTY02, car1_2);
		levelTest1_2.comment = "comments/comment02.txt";
		levelTest1_2.levelInfo = "level 2";
		levelTest1_2.hasPenalty = true;
		levels.add(levelTest1_2);

		// In two-car scenes the first car gets start_delay 100 and the second gets 5, so the
		// second car starts first. The first car also has a second BlinkChange, at 120, switching
		// it to the right signal.
		CarInfo car2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
		car2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car2.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car2.start_delay = 100;
		CarInfo car2tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
		car2tram.start_delay = 5;
		Level levelTest2 = new Level(Level.PENALTY03, car2, car2tram);
		levelTest2.comment = "comments/comment03.txt";
		levelTest2.levelInfo = "level 3";
		levelTest2.hasPenalty = true;
		levels.add(levelTest2);

		CarInfo car3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_04, 1, false, false, 1);
		car3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car3.start_delay = 5;
		Level levelTestEnter = new Level(Level.PENALTY04, car3);
		levelTestEnter.comment = "comments/comment04.txt";
		levelTestEnter.levelInfo = "level 4";
		levelTestEnter.hasPenalty = true;
		levels.add(levelTestEnter);

		CarInfo car4 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_05, 1, false, false, 1);
		car4.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car4.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car4.start_delay = 100;
		CarInfo car5 = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_05_SECOND_CAR, 1, false, false, 1);
		car5.start_delay = 5;
		CarInfo car6 = new CarInfo(20, CarPath.PATH_TYPE_PENALTY_05_ADDITIONAL_CAR1, 1, false, false, 1);
		car6.start_delay = 5;
		CarInfo car7 = new CarInfo(15, CarPath.PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2, 1, false, false, 1);
		car7.start_delay = 5;
		CarInfo car8 = new CarInfo(28, CarPath.PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3, 1, false, false, 1);
		car8.start_delay = 5;
		// Five cars on one Level, with start delays of 100 for the first car and 5 for the others;
		// only the first car has blink changes.
		Level levelTest3 = new Level(Level.PENALTY05, car4, car5, car6, car7, car8);
		levelTest3.comment = "comments/comment05.txt";
		levelTest3.levelInfo = "level 5";
		levelTest3.hasPenalty = true;
		levels.add(levelTest3);

		CarInfo car2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
		car2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car2_1.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car2_1.start_delay = 100;
		// car2tram is reassigned to a new CarInfo rather than reused, so levels 3 and 6 do not
		// share one object.
		car2tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
		car2tram.start_delay = 5;
		Level levelTest2_1 = new Level(Level.PENALTY06, car2_1, car2tram);
		levelTest2_1.comment = "comments/comment06.txt";
		levelTest2_1.levelInfo = "level 6";
		levelTest2_1.hasPenalty = true;
		levels.add(levelTest2_1);

		car2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
		car2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car2_1.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car2_1.start_delay = 100;
		// Same paths and Level.PENALTY06 as level 6, but the second car's type is 302, hasPenalty
		// is false and the comment file differs.
		car2tram = new CarInfo(302, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
		car2tram.start_delay = 5;
		Level levelTest2_2 = new Level(Level.PENALTY06, car2_1, car2tram);
		levelTest2_2.comment = "comments/comment07.txt";
		levelTest2_2.levelInfo = "level 7";
		levelTest2_2.hasPenalty = false;
		levels.add(levelTest2_2);

		CarInfo car1_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_08, 1, false, false, 1);
		car1_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_3.start_delay = 5;
		Level levelTest1_3 = new Level(Level.PENALTY08, car1_3);
		levelTest1_3.comment = "comments/comment08.txt";
		levelTest1_3.levelInfo = "level 8";
		levelTest1_3.hasPenalty = true;
		levels.add(levelTest1_3);

		CarInfo car1_4 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_09, 1, false, false, 1);
		car1_4.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_4.start_delay = 5;
		Level levelTest1_4 = new Level(Level.PENALTY09, car1_4);
		levelTest1_4.comment = "comments/comment09.txt";
		levelTest1_4.levelInfo = "level 9";
		levelTest1_4.hasPenalty = false;
		levels.add(levelTest1_4);

		CarInfo car1_5 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_10, 1, false, false, 1);
		car1_5.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_5.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car1_5.start_delay = 100;
		CarInfo car5tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_10_SECOND_CAR, 1, false, false, 1);
		car5tram.start_delay = 5;
		Level levelTest1_5 = new Level(Level.PENALTY10, car1_5, car5tram);
		levelTest1_5.comment = "comments/comment10.txt";
		levelTest1_5.levelInfo = "level 10";
		levelTest1_5.hasPenalty = true;
		levels.add(levelTest1_5);

		CarInfo car1_6 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_10, 1, false, false, 1);
		car1_6.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_6.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car1_6.start_delay = 100;
		CarInfo car6tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_10_SECOND_CAR, 1, false, false, 1);
		car6tram.start_delay = 5;
		Level levelTest1_6 = new Level(Level.PENALTY11, car1_6, car6tram);
		levelTest1_6.comment = "comments/comment11.txt";
		levelTest1_6.levelInfo = "level 11";
		levelTest1_6.hasPenalty = true;
		levels.add(levelTest1_6);

		CarInfo car1_7 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_12, 1, false, false, 1);
		car1_7.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_7.start_delay = 5;
		Level levelTest1_7 = new Level(Level.PENALTY12, car1_7);
		levelTest1_7.comment = "comments/comment12.txt";
		levelTest1_7.levelInfo = "level 12";
		levelTest1_7.hasPenalty = true;
		levels.add(levelTest1_7);

		CarInfo car1_8 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_13, 1, false, false, 1);
		car1_8.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_8.start_delay = 5;
		// Reuses Level.PENALTY03 from level 3, with a single car on path PENALTY_13 instead of a
		// pair.
		Level levelTest1_8 = new Level(Level.PENALTY03, car1_8);
		levelTest1_8.comment = "comments/comment13.txt";
		levelTest1_8.levelInfo = "level 13";
		levelTest1_8.hasPenalty = true;
		levels.add(levelTest1_8);

		CarInfo car1_9 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_14, 1, false, false, 1);
		car1_9.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_9.start_delay = 5;
		Level levelTest1_9 = new Level(Level.PENALTY14, car1_9);
		levelTest1_9.comment = "comments/comment14.txt";
		levelTest1_9.levelInfo = "level 14";
		levelTest1_9.hasPenalty = true;
		levels.add(levelTest1_9);

		CarInfo car1_10 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_15, 1, false, false, 1);
		car1_10.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_10.start_delay = 5;
		Level levelTest1_10 = new Level(Level.PENALTY15, car1_10);
		levelTest1_10.comment = "comments/comment15.txt";
		levelTest1_10.levelInfo = "level 15";
		levelTest1_10.hasPenalty = true;
		levels.add(levelTest1_10);

		CarInfo car1_11 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_15, 1, false, false, 1);
		car1_11.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_11.start_delay = 5;
		// Same car path as level 15 but built on Level.PENALTY16.
		Level levelTest1_11 = new Level(Level.PENALTY16, car1_11);
		levelTest1_11.comment = "comments/comment16.txt";
		levelTest1_11.levelInfo = "level 16";
		levelTest1_11.hasPenalty = true;
		levels.add(levelTest1_11);

		CarInfo car4_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_12, 1, false, false, 1);
		car4_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car4_2.start_delay = 5;
		Level levelTest1_12 = new Level(Level.PENALTY17, car4_2);
		levelTest1_12.comment = "comments/comment17.txt";
		levelTest1_12.levelInfo = "level 17";
		levelTest1_12.hasPenalty = true;
		levels.add(levelTest1_12);

		// Car type 36 with a second car of type 204 and a third of type 20; only the first car
		// waits 100 and has blink changes.
		car4_2 = new CarInfo(36, CarPath.PATH_TYPE_PENALTY_18, 1, false, false, 1);
		car4_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car4_2.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car4_2.start_delay = 100;
		CarInfo car5_2 = new CarInfo(204, CarPath.PATH_TYPE_PENALTY_18_SECOND_CAR, 1, false, false, 1);
		car5_2.start_delay = 5;
		CarInfo car6_2 = new CarInfo(20, CarPath.PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1, 1, false, false, 1);
		car6_2.start_delay = 5;
		Level levelTest1_13 = new Level(Level.PENALTY18, car4_2, car5_2, car6_2);
		levelTest1_13.comment = "comments/comment18.txt";
		levelTest1_13.levelInfo = "level 18";
		levelTest1_13.hasPenalty = true;
		levels.add(levelTest1_13);

		CarInfo car1_14 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_19, 1, false, false, 1);
		car1_14.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
		// Start delay 25 instead of 5, so the second car, at 5, still moves first but the gap is
		// shorter than in the other pairs.
		car1_14.start_delay = 25;
		CarInfo car1_14tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_19_SECOND_CAR, 1, false, false, 1);
		car1_14tram.start_delay = 5;
		Level levelTest1_14 = new Level(Level.PENALTY19, car1_14, car1_14tram);
		levelTest1_14.comment = "comments/comment19.txt";
		levelTest1_14.levelInfo = "level 19";
		levelTest1_14.hasPenalty = true;
		levels.add(levelTest1_14);

		CarInfo car1_15 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_20, 1, false, false, 1);
		car1_15.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
		car1_15.start_delay = 5;
		Level levelTest1_15 = new Level(Level.PENALTY20, car1_15);
		levelTest1_15.comment = "comments/comment20.txt";
		levelTest1_15.levelInfo = "level 20";
		levelTest1_15.hasPenalty = true;
		levels.add(levelTest1_15);

		car2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
		car2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car2_1.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car2_1.start_delay = 100;
		car2tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
		car2tram.start_delay = 5;
		Level levelTest2_5 = new Level(Level.PENALTY21, car2_1, car2tram);
		levelTest2_5.comment = "comments/comment21.txt";
		levelTest2_5.levelInfo = "level 21";
		levelTest2_5.hasPenalty = true;
		levels.add(levelTest2_5);

		CarInfo car4_2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_22, 1, false, false, 1);
		car4_2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car4_2_1.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
		car4_2_1.start_delay = 5;
		// Built with the five-argument CarInfo constructor and added to static_cars, so loadLevel
		// draws it but never starts it.
		CarInfo car1_15_1 = new CarInfo(6, CarPath.PATH_TYPE_FIX_CAR, 0, false, false);
		Level levelTest1_15_1 = new Level(Level.PENALTY22, car4_2_1);
		levelTest1_15_1.static_cars.add(car1_15_1);
		levelTest1_15_1.comment = "comments/comment22.txt";
		levelTest1_15_1.levelInfo = "level 22";
		levelTest1_15_1.hasPenalty = true;
		levels.add(levelTest1_15_1);

		CarInfo car1_16 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_23, 1, false, false, 1);
		car1_16.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
		car1_16.start_delay = 5;
		Level levelTest1_16 = new Level(Level.PENALTY23, car1_16);
		levelTest1_16.comment = "comments/comment23.txt";
		levelTest1_16.levelInfo = "level 23";
		levelTest1_16.hasPenalty = true;
		levels.add(levelTest1_16);

		CarInfo car1_17 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_24, 1, false, false, 1);
		car1_17.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_17.start_delay = 5;
		Level levelTest1_17 = new Level(Level.PENALTY24, car1_17);
		levelTest1_17.comment = "comments/comment24.txt";
		levelTest1_17.levelInfo = "level 24";
		levelTest1_17.hasPenalty = true;
		levels.add(levelTest1_17);

		CarInfo car1_18 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_25, 1, false, false, 1);
		car1_18.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		car1_18.start_delay = 5;
		Level levelTest1_18 = new Level(Level.PENALTY25, car1_18);
		levelTest1_18.comment = "comments/comment25.txt";
		levelTest1_18.levelInfo = "level 25";
		levelTest1_18.hasPenalty = true;
		levels.add(levelTest1_18);

		// Test-only levels 26 to 52. Most use comments/comment0.txt; level 51 reuses
		// comments/comment09.txt.
		if (mode == MODE_TEST)
		{
			CarInfo car_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_26, 1, false, false, 1);
			car_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_1.start_delay = 5;
			Level levelTest1_19 = new Level(Level.PENALTY01, car_1);
			levelTest1_19.comment = "comments/comment0.txt";
			levelTest1_19.levelInfo = "level 26";
			levelTest1_19.hasPenalty = false;
			levels.add(levelTest1_19);

			CarInfo car_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
			car_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_2.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car_2.start_delay = 100;
			CarInfo car_2_tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
			car_2_tram.start_delay = 5;
			Level levelTest2_1_0 = new Level(Level.PENALTY27, car_2, car_2_tram);
			levelTest2_1_0.comment = "comments/comment0.txt";
			levelTest2_1_0.levelInfo = "level 27";
			levelTest2_1_0.hasPenalty = false;
			levels.add(levelTest2_1_0);

			CarInfo car_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_28, 1, false, false, 1);
			car_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
			car_3.start_delay = 5;
			// Reuses Level.PENALTY04 from level 4 with the path of this level.
			Level levelTest2_1_1_1 = new Level(Level.PENALTY04, car_3);
			levelTest2_1_1_1.comment = "comments/comment0.txt";
			levelTest2_1_1_1.levelInfo = "level 28";
			levelTest2_1_1_1.hasPenalty = false;
			levels.add(levelTest2_1_1_1);

			car_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_29, 1, false, false, 1);
			car_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_3.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car_3.start_delay = 100;
			CarInfo car_3_tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_29_SECOND_CAR, 1, false, false, 1);
			car_3_tram.start_delay = 5;
			CarInfo car6_3 = new CarInfo(15, CarPath.PATH_TYPE_PENALTY_29_ADDITIONAL_CAR2, 1, false, false, 1);
			car6_3.start_delay = 5;
			CarInfo car7_3 = new CarInfo(28, CarPath.PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3, 1, false, false, 1);
			car7_3.start_delay = 5;
			// Four cars on Level.PENALTY05, one car fewer than level 5.
			Level levelTest3_1 = new Level(Level.PENALTY05, car_3, car_3_tram, car6_3, car7_3);
			levelTest3_1.comment = "comments/comment0.txt";
			levelTest3_1.levelInfo = "level 29";
			levelTest3_1.hasPenalty = false;
			levels.add(levelTest3_1);

			car_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
			car_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_3.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car_3.start_delay = 100;
			car_3_tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
			car_3_tram.start_delay = 5;
			Level levelTest2_1_1 = new Level(Level.PENALTY30, car_3, car_3_tram);
			levelTest2_1_1.comment = "comments/comment0.txt";
			levelTest2_1_1.levelInfo = "level 30";
			levelTest2_1_1.hasPenalty = false;
			levels.add(levelTest2_1_1);

			car_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_10, 1, false, false, 1);
			car_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_3.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car_3.start_delay = 100;
			car_3_tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_10_SECOND_CAR, 1, false, false, 1);
			car_3_tram.start_delay = 5;
			levelTest2_1_1 = new Level(Level.PENALTY31, car_3, car_3_tram);
			levelTest2_1_1.comment = "comments/comment0.txt";
			levelTest2_1_1.levelInfo = "level 31";
			levelTest2_1_1.hasPenalty = false;
			levels.add(levelTest2_1_1);

			CarInfo car1_8_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_32, 1, false, false, 1);
			car1_8_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
			car1_8_1.start_delay = 5;
			Level levelTest1_8_1 = new Level(Level.PENALTY32, car1_8_1);
			levelTest1_8_1.comment = "comments/comment0.txt";
			levelTest1_8_1.levelInfo = "level 32";
			levelTest1_8_1.hasPenalty = true;
			levels.add(levelTest1_8_1);

			CarInfo car1_8_1_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_33, 1, false, false, 1);
			car1_8_1_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
			car1_8_1_1.start_delay = 5;
			Level levelTest1_8_1_1 = new Level(Level.PENALTY32, car1_8_1_1);
			levelTest1_8_1_1.comment = "comments/comment0.txt";
			levelTest1_8_1_1.levelInfo = "level 33";
			levelTest1_8_1_1.hasPenalty = false;
			levels.add(levelTest1_8_1_1);

			CarInfo car5_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_13, 1, false, false, 1);
			car5_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3.start_delay = 5;
			Level levelTest2_2_1 = new Level(Level.PENALTY27, car5_3);
			levelTest2_2_1.comment = "comments/comment0.txt";
			levelTest2_2_1.levelInfo = "level 34";
			levelTest2_2_1.hasPenalty = false;
			levels.add(levelTest2_2_1);

			CarInfo car5_3_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_14, 1, false, false, 1);
			car5_3_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3_1.start_delay = 5;
			Level levelTest2_2_1_1 = new Level(Level.PENALTY35, car5_3_1);
			levelTest2_2_1_1.comment = "comments/comment0.txt";
			levelTest2_2_1_1.levelInfo = "level 35";
			levelTest2_2_1_1.hasPenalty = true;
			levels.add(levelTest2_2_1_1);

			car5_3_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_36, 1, false, false, 1);
			car5_3_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3_1.start_delay = 5;
			levelTest2_2_1_1 = new Level(Level.PENALTY15, car5_3_1);
			levelTest2_2_1_1.comment = "comments/comment0.txt";
			levelTest2_2_1_1.levelInfo = "level 36";
			levelTest2_2_1_1.hasPenalty = false;
			levels.add(levelTest2_2_1_1);

			car5_3_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_36, 1, false, false, 1);
			car5_3_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3_1.start_delay = 5;
			levelTest2_2_1_1 = new Level(Level.PENALTY16, car5_3_1);
			levelTest2_2_1_1.comment = "comments/comment0.txt";
			levelTest2_2_1_1.levelInfo = "level 37";
			levelTest2_2_1_1.hasPenalty = false;
			levels.add(levelTest2_2_1_1);

			car2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_12, 1, false, false, 1);
			car2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car2_1.start_delay = 5;
			Level levelTest1_13_1 = new Level(Level.PENALTY38, car2_1);
			levelTest1_13_1.comment = "comments/comment0.txt";
			levelTest1_13_1.levelInfo = "level 38";
			levelTest1_13_1.hasPenalty = false;
			levels.add(levelTest1_13_1);

			CarInfo car1_14_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_23, 1, false, false, 1);
			car1_14_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_RIGHT));
			car1_14_1.start_delay = 5;
			Level levelTest1_14_1 = new Level(Level.PENALTY39, car1_14_1);
			levelTest1_14_1.comment = "comments/comment0.txt";
			levelTest1_14_1.levelInfo = "level 39";
			levelTest1_14_1.hasPenalty = false;
			levels.add(levelTest1_14_1);

			CarInfo car1_14_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_24, 1, false, false, 1);
			car1_14_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car1_14_2.start_delay = 5;
			Level levelTest1_14_2 = new Level(Level.PENALTY40, car1_14_2);
			levelTest1_14_2.comment = "comments/comment0.txt";
			levelTest1_14_2.levelInfo = "level 40";
			levelTest1_14_2.hasPenalty = false;
			levels.add(levelTest1_14_2);

			CarInfo car2_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_10, 1, false, false, 1);
			car2_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car2_2.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car2_2.start_delay = 100;
			CarInfo car2tramTmp = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_10_SECOND_CAR, 1, false, false, 1);
			car2tramTmp.start_delay = 5;
			Level levelTest2_2_1_1_1 = new Level(Level.PENALTY31, car2_2, car2tramTmp);
			// Sets the yellow mode itself and adds the same four blinking lights that
			// setTrafficLights places for that mode, so this scene always has them, independent of
			// any random pick.
			levelTest2_2_1_1_1.trafficLightMode = TRAFFIC_LIGHT_YELLOW_MODE;
			TrafficLightInfo trafficLight1 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_0, 0.8f, 0.75f, true);
			levelTest2_2_1_1_1.addTrafficLight(trafficLight1);
			TrafficLightInfo trafficLight2 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_90, 0.25f, 0.8f, true);
			levelTest2_2_1_1_1.addTrafficLight(trafficLight2);
			TrafficLightInfo trafficLight3 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, 0.75f, 0.17f, true);
			levelTest2_2_1_1_1.addTrafficLight(trafficLight3);
			TrafficLightInfo trafficLight4 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, 0.17f, 0.2f, true);
			levelTest2_2_1_1_1.addTrafficLight(trafficLight4);
			levelTest2_2_1_1_1.comment = "comments/comment0.txt";
			levelTest2_2_1_1_1.levelInfo = "level 41";
			levelTest2_2_1_1_1.hasPenalty = false;
			levels.add(levelTest2_2_1_1_1);

			CarInfo car2_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_42, 1, false, false, 1);
			car2_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car2_3.start_delay = 5;
			Level levelTestEnter3 = new Level(Level.PENALTY42, car2_3);
			levelTestEnter3.comment = "comments/comment0.txt";
			levelTestEnter3.levelInfo = "level 42";
			levelTestEnter3.hasPenalty = true;
			levels.add(levelTestEnter3);

			CarInfo car2_3_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_42, 1, false, false, 1);
			car2_3_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car2_3_2.start_delay = 5;
			Level levelTestEnter3_2 = new Level(Level.PENALTY43, car2_3_2);
			levelTestEnter3_2.comment = "comments/comment0.txt";
			levelTestEnter3_2.levelInfo = "level 43";
			levelTestEnter3_2.hasPenalty = true;
			levels.add(levelTestEnter3_2);

			CarInfo car4_4_3_4 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_44, 1, false, false, 1);
			// No BlinkChange is added for this car, unlike most cars in the list.
			car4_4_3_4.start_delay = 5;
			Level levelTest3_6 = new Level(Level.PENALTY44, car4_4_3_4);
			levelTest3_6.comment = "comments/comment0.txt";
			levelTest3_6.levelInfo = "level 44";
			levelTest3_6.hasPenalty = true;
			levels.add(levelTest3_6);

			car_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_03, 1, false, false, 1);
			car_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_2.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car_2.start_delay = 100;
			car_2_tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 1, false, false, 1);
			car_2_tram.start_delay = 5;
			Level levelTest6_6 = new Level(Level.PENALTY45, car_2, car_2_tram);
			levelTest6_6.comment = "comments/comment0.txt";
			levelTest6_6.levelInfo = "level 45";
			levelTest6_6.hasPenalty = true;
			levels.add(levelTest6_6);

			car2_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_10, 1, false, false, 1);
			car2_1.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car2_1.blinkChanges.add(new BlinkChange(120, BlinkChange.BLINK_MODE_RIGHT));
			car2_1.start_delay = 100;
			car2tram = new CarInfo(29, CarPath.PATH_TYPE_PENALTY_10_SECOND_CAR, 1, false, false, 1);
			car2tram.start_delay = 5;
			Level levelTest6_7 = new Level(Level.PENALTY46, car2_1, car2tram);
			levelTest6_7.comment = "comments/comment0.txt";
			levelTest6_7.levelInfo = "level 46";
			levelTest6_7.hasPenalty = true;
			levels.add(levelTest6_7);

			car_3 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_47, 1, false, false, 1);
			car_3.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car_3.start_delay = 5;
			Level levelTest2_1_1_2 = new Level(Level.PENALTY04, car_3);
			levelTest2_1_1_2.comment = "comments/comment0.txt";
			levelTest2_1_1_2.levelInfo = "level 47";
			levelTest2_1_1_2.hasPenalty = true;
			levels.add(levelTest2_1_1_2);

			car1_8_1_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_44, 1, false, false, 1);
			car1_8_1_1.start_delay = 5;
			Level levelTest1_8_1_1_2 = new Level(Level.PENALTY48, car1_8_1_1);
			levelTest1_8_1_1_2.comment = "comments/comment0.txt";
			levelTest1_8_1_1_2.levelInfo = "level 48";
			levelTest1_8_1_1_2.hasPenalty = true;
			// Two railroad lights with needBlink true at two fixed positions; the host learns
			// about them only through the level data, not through trafficLightMode.
			TrafficLightInfo trafficLight_1 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_RAILROAD_BLINK, 0.8f, 0.72f, true);
			TrafficLightInfo trafficLight2_2 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_RAILROAD_BLINK_180, 0.2f, 0.4f, true);
			levelTest1_8_1_1_2.addTrafficLight(trafficLight_1);
			levelTest1_8_1_1_2.addTrafficLight(trafficLight2_2);
			levels.add(levelTest1_8_1_1_2);

			car1_8_1_1 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_44, 1, false, false, 1);
			car1_8_1_1.start_delay = 5;
			// Same car and Level.PENALTY48 as level 48, but both railroad lights use the
			// NO_LIGHT_NOSIGN types and hasPenalty is false.
			levelTest1_8_1_1_2 = new Level(Level.PENALTY48, car1_8_1_1);
			levelTest1_8_1_1_2.comment = "comments/comment0.txt";
			levelTest1_8_1_1_2.levelInfo = "level 49";
			levelTest1_8_1_1_2.hasPenalty = false;
			trafficLight_1 = new TrafficLightInfo(
					TrafficLight.TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN, 0.8f, 0.72f, true);
			trafficLight2_2 = new TrafficLightInfo(TrafficLight.TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN_180, 0.2f, 0.4f, true);
			levelTest1_8_1_1_2.addTrafficLight(trafficLight_1);
			levelTest1_8_1_1_2.addTrafficLight(trafficLight2_2);
			levels.add(levelTest1_8_1_1_2);

			CarInfo car5_3_1_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_13, 1, false, false, 1);
			car5_3_1_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3_1_2.start_delay = 5;
			Level levelTest2_2_1_1_2 = new Level(Level.PENALTY50, car5_3_1_2);
			levelTest2_2_1_1_2.comment = "comments/comment0.txt";
			levelTest2_2_1_1_2.levelInfo = "level 50";
			levelTest2_2_1_1_2.hasPenalty = true;
			levels.add(levelTest2_2_1_1_2);

			CarInfo car5_3_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_09, 1, false, false, 1);
			car5_3_2.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
			car5_3_2.start_delay = 5;
			Level levelTest2_2_2 = new Level(Level.PENALTY51, car5_3_2);
			levelTest2_2_2.comment = "comments/comment09.txt";
			levelTest2_2_2.levelInfo = "level 51";
			levelTest2_2_2.hasPenalty = true;
			levels.add(levelTest2_2_2);

			CarInfo car8_2_2 = new CarInfo(1, CarPath.PATH_TYPE_PENALTY_44, 1, false, false, 1);
			car8_2_2.start_delay = 5;
			Level levelTest1_5_2 = new Level(Level.PENALTY52, car8_2_2);
			levelTest1_5_2.comment = "comments/comment0.txt";
			levelTest1_5_2.levelInfo = "level 52";
			levelTest1_5_2.hasPenalty = false;
			levels.add(levelTest1_5_2);

		}

		if (!KeyStore.isKeyUnblocked(context) && KeyStore.isDebug(context))
		{
		}
		// Logs 25 or 52, depending on mode.
		Log.d("levels", "levels count = " + levels.size());
	}

	/**
	 * Sends the same callback that loadLevel sends, for a host that sets its listener after
	 * construction. It reads level without a null check, so a level must be loaded first.
	 */
	public void performOnPrepareLevelComment()
	{
		if (onSceneStateChanged != null)
			onSceneStateChanged.OnPrepareLevelComment(level.trafficLightMode,
			        level.comment);
	}

	/**
	 * Appends to the object lists and keeps bmBackground when it is set, so callers must free and
	 * clear those lists and null the background first, or the previous level's objects stay on
	 * screen. levelNumber must be a valid index into levels; it is not clamped here.
	 */
	public void loadLevel(int levelNumber)
	{
		if (!isInEditMode())
		{
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			        .getDefaultDisplay();
			// Square: both sides use the display width, which matches the size onMeasure reports.
			rDest = new Rect(0, 0, display.getWidth(), display.getWidth());
			int w = display.getWidth();
			// For example, a 1080 px wide display gives (int) 97.2 = 97 px per car, and 194 px for
			// type 303.
			int carWidth = (int) (w * 0.09f);
			level = levels.get(levelNumber);
			drawDate = level.drawDate;
			if (bmBackground == null)
			{
				bmBackground = Level.getLevelBackground(context, level.crossingType);
			}

			// загружаем данные о светофорах
			for (int i = 0; i < level.trafficLights.size(); i++)
			{
				TrafficLightInfo info = level.trafficLights.get(i);
				TrafficLight trafficLight = new TrafficLight(context, info.trafficLightType,
				        info.dx, info.dy, info.needBlink);
				trafficLights.add(trafficLight);
			}
			if (level.trafficGuard != null)
			{
				TrafficGuardInfo info = level.trafficGuard;
				trafficGuard = new TrafficGuard(context, info.trafficGuardType, info.dx, info.dy,
				        info.changes);
			}
			// загружаем данные по машинам
			for (int i = 0; i < level.cars.size(); i++)
			{
				CarInfo info = level.cars.get(i);

				Car car;

				// Car type 303 is built twice as wide as the others.
				if (info.carType == 303)
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth * 2, info.minCurStep, info.speed);
				else
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth, info.minCurStep, info.speed);
				// The constructor takes the first path; the remaining paths are queued in order
				// with addCarPath.
				for (int j = 1; j < info.pathTypes.size(); j++)
				{
					car.addCarPath(info.pathTypes.get(j));
				}
				car.tag = info.tag;
				if (info.blinkLeftNeeded)
					car.setBlinkLeftNeeded(true);
				if (info.blinkRightNeeded)
					car.setBlinkRightNeeded(true);
				// The Car gets the same list object as the CarInfo, not a copy; initLevels makes
				// new lists on each switch.
				car.blinkChanges = info.blinkChanges;
				car.setOnCarStateChanged(new Car.OnCarStateChanged()
				{
					@Override
					public void OnStop(Car car)
					{

						// When a car stops, each guard change whose step equals that car's
						// priority sets the guard's type; when several changes match, the last one
						// in the list wins.
						if (trafficGuard != null)
						{
							for (int i = 0; i < trafficGuard.changes.size(); i++)
							{
								if (car.getPriority() == trafficGuard.changes.get(i).step)
								{
									trafficGuard.setTrafficGuardType(trafficGuard.changes.get(i).newTrafficType);
								}
							}
						}
					}
				});
				car.startAnimationAfterDelay(info.start_delay);
				cars.add(car);
			}

			// зацикленные машины
			for (int i = 0; i < level.loop_cars.size(); i++)
			{
				// Declared final so the OnStop listener can still read it after the loop moves on.
				final CarInfo info = level.loop_cars.get(i);
				Car car;
				if (info.carType == 303)
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth * 2, info.minCurStep, info.speed);
				else
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth, info.minCurStep, info.speed);
				// Chooses the layer in drawScene: false draws below the guard, overlay and date,
				// and true draws above them.
				car.drawAfterArrows = info.drawAfterArrows;
				for (int j = 1; j < info.pathTypes.size(); j++)
				{
					car.addCarPath(info.pathTypes.get(j));
				}
				if (info.blinkLeftNeeded)
					car.setBlinkLeftNeeded(true);
				if (info.blinkRightNeeded)
					car.setBlinkRightNeeded(true);
				car.setOnCarStateChanged(new Car.OnCarStateChanged()
				{
					@Override
					public void OnStop(Car car)
					{
						// A loop_delay of 0 or less leaves the car stopped after one run.
						// Otherwise the car is reset to a random entry of info.carTypes with the
						// first path only and the plain carWidth, then started again after
						// loop_delay.
						if (info.loop_delay > 0)
						{
							Random rand = new Random();
							int index = rand.nextInt(info.carTypes.length);
							car.initCar(info.carTypes[index], info.pathTypes.get(0),
							        info.priority, carWidth, info.minCurStep, info.speed);
							car.startAnimationAfterDelay(info.loop_delay);
						}
					}
				});
				car.startAnimationAfterDelay(info.start_delay);
				loop_cars.add(car);
			}
			// статические машины (не выезжают на дорогу)
			for (int i = 0; i < level.static_cars.size(); i++)
			{
				// Built like driven cars but with no listener, tag or start call.
				CarInfo info = level.static_cars.get(i);

				Car car;

				if (info.carType == 303)
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth * 2, info.minCurStep, info.speed);
				else
					car = new Car(context, info.carType, info.pathTypes.get(0), info.priority,
					        carWidth, info.minCurStep, info.speed);
				for (int j = 1; j < info.pathTypes.size(); j++)
				{
					car.addCarPath(info.pathTypes.get(j));
				}
				if (info.blinkLeftNeeded)
					car.setBlinkLeftNeeded(true);
				if (info.blinkRightNeeded)
					car.setBlinkRightNeeded(true);
				static_cars.add(car);

			}
			// Tells the host which traffic light mode and comment file belong to the level just
			// loaded.
			if (onSceneStateChanged != null)
				onSceneStateChanged.OnPrepareLevelComment(level.trafficLightMode, level.comment);
		}
	}

	/**
	 * With three cars, two stopped and one waiting, count_stop is 2, which equals 3 - 1, so the
	 * waiting car is returned.
	 */
	public Car getLastPrepareCar()
	{
		int count_stop = 0;
		Car car = null;
		for (int i = 0; i < cars.size(); i++)
		{
			if (cars.get(i).getAnimState() == Car.STATE_STOPPED)
				count_stop++;
			if (cars.get(i).getAnimState() == Car.STATE_WAITING)
				car = cars.get(i);
		}
		// Returns a car only when exactly one car is waiting and every other car is stopped. With
		// several cars waiting the last one seen is kept, but count_stop then falls short and null
		// is returned.
		if ((count_stop == (cars.size() - 1)) && car != null)
			return car;
		return null;
	}

	/**
	 * True if any driven car reports type 200; loop and static cars are not checked.
	 */
	public boolean isTramIncluded()
	{
		for (int i = 0; i < cars.size(); i++)
		{
			if (cars.get(i).getCarType() == 200)
				return true;
		}
		return false;
	}

	/**
	 * The level counts as complete once no car is driving or waiting. An empty car list
	 * therefore counts as complete at once.
	 */
	public boolean checkLevelComplete()
	{
		for (int i = 0; i < cars.size(); i++)
		{
			if (cars.get(i).getAnimState() == Car.STATE_DRIVING)
				return false;
			if (cars.get(i).getAnimState() == Car.STATE_WAITING)
				return false;
		}
		return true;
	}

	/**
	 * Reloads currLevel from the Level objects already in levels, without calling initLevels or
	 * resetting levelAngle. It recycles bmBackground directly, so it must follow a loadLevel that
	 * set the background.
	 */
	public void restart()
	{
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		// bmBackground is null at this point, so loadLevel fetches the background again.
		loadLevel(currLevel);
	}

	/**
	 * Always sets 0, so every switching method that calls it shows the level unrotated.
	 */
	private void changeLevelAngle()
	{
		levelAngle = 0;
	}

	/**
	 * Steps back one level and wraps from 0 to the last index: with 52 levels, 0 becomes 51.
	 */
	public void loadPrev()
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		// Clears the light changes on the old Level before initLevels replaces it.
		if (level != null)
			level.trafficLightsChanges.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		// The list is rebuilt before the index moves, so the wrap uses the size for the current
		// mode.
		initLevels();
		currLevel--;
		if (currLevel < 0)
			currLevel = levels.size() - 1;
		loadLevel(currLevel);
	}

	public void clearLevelMemory()
	{
		levelMemory.clear();
	}

	/**
	 * Loads a random level that is not among the recent picks in levelMemory, then records that
	 * pick. Unlike the other switching methods, it clears cars only after the static and loop cars
	 * have been freed.
	 */
	public void loadRND()
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}
		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		cars.clear();
		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		trafficLights.clear();
		if (level != null)
			level.trafficLightsChanges.clear();
		Random rand = new Random();
		initLevels();
		// nextInt returns a value from 0 to levels.size() - 1, so the first pick is always a valid
		// index.
		currLevel = rand.nextInt(levels.size());
		boolean found = true;
		// Rerolls until the index is not among the recent picks. levelMemory is capped below the
		// level count, so at least one index is always free and the loop ends.
		while (found)
		{
			found = false;
			for (int i = 0; i < levelMemory.size(); i++)
			{
				int old = levelMemory.get(i);
				if (old == currLevel)
				{
					found = true;
					currLevel = rand.nextInt(levels.size());
					break;
				}
			}
		}

		if (currLevel >= levels.size())
			currLevel = levels.size() - 1;
		// With 25 levels the memory holds up to 24 distinct indices, so once it is full exactly
		// one index remains free; the loop then takes 25 tries on average to hit it.
		levelMemory.add(currLevel);
		// Keeps only the 40 most recent picks, and fewer than the level count, dropping the oldest first.
		while (levelMemory.size() > Math.min(40, levels.size() - 1))
			levelMemory.remove(0);
		loadLevel(currLevel);
	}

	/**
	 * Advances one level and wraps to 0 after the last: with 52 levels, index 51 becomes 0.
	 */
	public void loadNext()
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		if (level != null)
			level.trafficLightsChanges.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		initLevels();
		currLevel++;
		if (currLevel >= levels.size())
			currLevel = 0;
		loadLevel(currLevel);
	}

	/**
	 * Moves forward by one but never below jump, and clamps to the last index instead of wrapping.
	 * For example, currLevel 3 with jump 10 loads 10, currLevel 12 loads 13, and with 25 levels
	 * currLevel 24 stays at 24.
	 */
	public void loadNextFirstJumpTo(int jump)
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		if (level != null)
			level.trafficLightsChanges.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		initLevels();
		currLevel++;
		if (currLevel < jump)
			currLevel = jump;
		if (currLevel >= levels.size())
			currLevel = levels.size() - 1;
		loadLevel(currLevel);
	}

	/**
	 * Loads index jump directly and clamps values past the end to the last index. jump must not be
	 * negative, because only the upper end is clamped before levels.get.
	 */
	public void loadJumpLevel(int jump)
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		if (level != null)
			level.trafficLightsChanges.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		initLevels();
		currLevel++;
		currLevel = jump;
		if (currLevel >= levels.size())
			currLevel = levels.size() - 1;
		loadLevel(currLevel);
	}

	/**
	 * Moves by jump, which may be negative, and clamps to both ends instead of wrapping: with 52
	 * levels, 50 + 5 gives 51, and 2 - 5 gives 0.
	 */
	public void loadRelativeJumpLevel(int jump)
	{
		changeLevelAngle();
		bmBackground.recycle();
		bmBackground = null;
		if (bmOverlay != null)
		{
			if (!bmOverlay.isRecycled())
				bmOverlay.recycle();
			bmOverlay = null;
		}

		// свалить из каждой машины ресурсы
		for (int i = 0; i < cars.size(); i++)
		{
			Car car_ = cars.get(i);
			car_.freeResources();
		}
		cars.clear();

		for (int i = 0; i < static_cars.size(); i++)
		{
			Car car_ = static_cars.get(i);
			car_.freeResources();
		}
		static_cars.clear();

		for (int i = 0; i < loop_cars.size(); i++)
		{
			Car car_ = loop_cars.get(i);
			car_.freeResources();
		}
		loop_cars.clear();

		for (int i = 0; i < trafficLights.size(); i++)
		{
			TrafficLight tl = trafficLights.get(i);
			tl.freeResources();
		}
		trafficLights.clear();
		if (level != null)
			level.trafficLightsChanges.clear();
		if (trafficGuard != null)
		{
			trafficGuard = null;
		}
		initLevels();
		currLevel += jump;

		if (currLevel >= levels.size())
			currLevel = levels.size() - 1;
		if (currLevel < 0)
			currLevel = 0;
		loadLevel(currLevel);
	}

	/**
	 * Only sets a flag; the PNG is written during the next drawScene on the UI thread.
	 */
	public void save()
	{
		needSave = true;
	}

	/**
	 * Renders the scene into an ARGB_8888 bitmap the size of rDest and writes it as PNG to path.
	 * If the file cannot be opened or written, the stack trace is printed and the exception is
	 * swallowed, so callers get no signal of failure.
	 */
	private void drawSaved(String path)
	{
		Bitmap bitmap;
		try
		{
			bitmap = Bitmap.createBitmap(rDest.width(), rDest.height(),
			        Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(bitmap);
			// drawScene runs again here. needSave was cleared before this call, so the nested pass
			// does not save a second time, but it does call invalidate and may fire
			// OnLevelComplete again.
			drawScene(c);
			OutputStream os = new FileOutputStream(path);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			} finally
			{
				// Runs even when compress or flush throws, so the stream is closed and the bitmap
				// recycled in every case.
				os.close();
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Samples up to 60 points spaced length / 60 apart along the path, from its start to one step
	 * short of its end: a path 120 px long gives points at 0, 2, ..., 118. For a zero-length path
	 * the loop never runs, and every entry stays null.
	 */
	private PointF[] getCurvePoints(Path path)
	{
		int pointsCount = 60;
		PointF[] pointArray = new PointF[pointsCount];

		PathMeasure pm = new PathMeasure(path, false);
		float length = pm.getLength();
		float distance = 0f;
		float speed = length / pointsCount;
		int counter = 0;
		float[] aCoordinates = new float[2];

		while ((distance < length) && (counter < pointsCount))
		{
			pm.getPosTan(distance, aCoordinates, null);
			pointArray[counter] = new PointF(aCoordinates[0], aCoordinates[1]);
			counter++;
			distance = distance + speed;
		}
		return pointArray;
	}

	/**
	 * Draws, in this order: background, loop cars below the arrows, guard, overlay, date text,
	 * loop cars above the arrows, driven cars, static cars and traffic lights, so later items
	 * cover earlier ones. In the layout editor it draws nothing.
	 */
	private void drawScene(Canvas canvas)
	{

		if (!isInEditMode())
		{
			// save and restore keep the rotation from applying to the levelInfo label and to later
			// draws on this canvas.
			canvas.save();
			{

				if (levelAngle == 0)
				{

				} else if (levelAngle == 1)
				{
					canvas.rotate(90, getWidth() / 2, getHeight() / 2);
				} else if (levelAngle == 2)
				{
					canvas.rotate(180, getWidth() / 2, getHeight() / 2);
				} else if (levelAngle == 3)
				{
					canvas.rotate(270, getWidth() / 2, getHeight() / 2);
				}

				// Scales the whole background into the square rDest.
				canvas.drawBitmap(bmBackground, rSrc, rDest, null);
				for (int i = 0; i < loop_cars.size(); i++)
				{
					if (loop_cars.get(i).drawAfterArrows == false)
						loop_cars.get(i).drawCar(canvas, false);
				}
				if (trafficGuard != null)
				{
					trafficGuard.drawTrafficGuard(canvas);
				}
				if (bmOverlay != null && !bmOverlay.isRecycled())
				{
					canvas.drawBitmap(bmOverlay, rSrc, rDest, null);

				}
				if (drawDate.equals(""))
				{

				} else
				{
					String my_text = "" + drawDate;
					// Target width is 23% of the view: on a 1000 px view, 230 px.
					float sText = 0.23f * getWidth();
					float textSize = 40;

					textPaint.setTextSize(textSize);
					float textWidth = textPaint.measureText(my_text);

					// подбираем размер шрифта под ширину 0.23 экрана
					if (textWidth > sText)
					{
						// Starting at size 40, shrinks one step at a time until the text is no
						// wider than the target or the size drops below 5. For example, text 300
						// px wide at size 40 on a 1000 px view shrinks until it is at most 230 px.
						do
						{
							if (textWidth > sText)
							{

							} else
								break;
							textSize--;
							textPaint.setTextSize(textSize);
							textWidth = textPaint.measureText(my_text);
							if (textSize < 5)
							{

								break;
							}

						} while (true);
					} else if (textWidth < sText)
					{
						// Grows one step at a time until the text reaches the target width or the
						// size passes 150, so very short strings stop at 151.
						do
						{
							if (textWidth < sText)
							{

							} else
								break;
							textSize++;
							textPaint.setTextSize(textSize);
							textWidth = textPaint.measureText(my_text);
							if (textSize > 150)
							{

								break;
							}

						} while (true);
					}

					// Right-aligned with a 2% margin, with the baseline one text size above the
					// bottom: on a 1000 px view, text 230 px wide starts at x = 1000 - 230 - 20 =
					// 750.
					canvas.drawText(drawDate, getWidth() - textWidth - 0.02f * getWidth(),
					        getHeight() - textPaint.getTextSize(), textPaint);
				}
				for (int i = 0; i < loop_cars.size(); i++)
				{
					if (loop_cars.get(i).drawAfterArrows == true)
						loop_cars.get(i).drawCar(canvas, false);
				}
				// Driven cars are drawn after every loop car, so they appear above the loop
				// traffic.
				for (int i = 0; i < cars.size(); i++)
				{
					cars.get(i).drawCar(canvas, false);
				}

				for (int i = 0; i < static_cars.size(); i++)
				{
					static_cars.get(i).drawCar(canvas, false);
				}
				// Lights are drawn last, on top of every car.
				for (int i = 0; i < trafficLights.size(); i++)
				{
					trafficLights.get(i).drawTrafficLight(canvas, false);
				}

				// сохранение уровня в png файл
				if (needSave)
				{
					// Fixed directory on external storage, with the file named by the level index;
					// for example "level 4" is saved as 3.png, and a later save of the same level
					// overwrites it.
					String dir = "/storage/emulated/0/PDDCrossing/";
					String path = dir + currLevel + ".png";
					File file = new File(dir);
					file.mkdirs();
					needSave = false;
					drawSaved(path);
				}
			}
			canvas.restore();

			// Drawn after restore, so the label stays upright and at the top-left corner whatever
			// levelAngle is.
			if (drawLevelInfo)
				canvas.drawText("" + level.levelInfo, 40, 40, paint);

			// Checked on every frame, so the host receives OnLevelComplete(true) again and again
			// until it switches level.
			if (checkLevelComplete() == true)
			{
				if (onSceneStateChanged != null)
					onSceneStateChanged.OnLevelComplete(true);
			}

			// Requests another frame straight away, so the view redraws continuously and the
			// completion check runs on every frame.
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// All drawing goes through drawScene, so drawSaved can render the same layers into a
		// bitmap.
		drawScene(canvas);
	}

	/**
	 * @return the currLevel
	 */
	public int getCurrentLevelNumber()
	{
		return currLevel;
	}

	/**
	 * Returns -1 when the level has no traffic guard; otherwise returns the guard's current type.
	 */
	public int getTrafficGuardPosition()
	{
		return trafficGuard == null ? -1 : trafficGuard.getTrafficGuardType();
	}

	/**
	 * Ignores the parent's measure specs and reports a square whose side is the display width,
	 * which matches rDest.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
		        .getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getWidth();
		setMeasuredDimension(width, height);
	}

}
