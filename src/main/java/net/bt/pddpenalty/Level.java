/*
 * Describes one scene as plain data: a crossing type plus lists of cars, traffic lights and light
 * changes, and an optional guard. It also maps penalty numbers to background bitmaps. Penalty
 * numbers are PENALTY_BASE plus the penalty's index, with gaps where no constant exists.
 * getLevelBackground is static and needs only a Context. The instance part is filled by a
 * constructor and the add/set methods, and every field is public and mutable, so callers also edit
 * the lists directly.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Level class descriptor
 * 
 */
public class Level {
	/**
	 * Penalty Numbers
	 */
	private static final int PENALTY_BASE = 1000;

	/**
	 * Example: PENALTY01 is 1000 + 1 = 1001. The whole set lies between 1001 and 1052, so none of
	 * these values collides with the CROSSING_ constants, which run from 0 to 6.
	 */
	public static final int PENALTY01 = PENALTY_BASE + 1;

	public static final int PENALTY02 = PENALTY_BASE + 2;

	public static final int PENALTY03 = PENALTY_BASE + 3;

	public static final int PENALTY04 = PENALTY_BASE + 4;

	public static final int PENALTY05 = PENALTY_BASE + 5;

	public static final int PENALTY06 = PENALTY_BASE + 6;

	/**
	 * There is no PENALTY07, so 1007 matches no branch in getLevelBackground and yields null.
	 */
	public static final int PENALTY08 = PENALTY_BASE + 8;

	public static final int PENALTY09 = PENALTY_BASE + 9;

	public static final int PENALTY10 = PENALTY_BASE + 10;

	public static final int PENALTY11 = PENALTY_BASE + 11;

	public static final int PENALTY12 = PENALTY_BASE + 12;
	// skipping one penalty!
	public static final int PENALTY14 = PENALTY_BASE + 14;

	public static final int PENALTY15 = PENALTY_BASE + 15;

	public static final int PENALTY16 = PENALTY_BASE + 16;

	public static final int PENALTY17 = PENALTY_BASE + 17;

	public static final int PENALTY18 = PENALTY_BASE + 18;

	public static final int PENALTY19 = PENALTY_BASE + 19;

	public static final int PENALTY20 = PENALTY_BASE + 20;

	public static final int PENALTY21 = PENALTY_BASE + 21;

	public static final int PENALTY22 = PENALTY_BASE + 22;

	public static final int PENALTY23 = PENALTY_BASE + 23;

	public static final int PENALTY24 = PENALTY_BASE + 24;

	public static final int PENALTY25 = PENALTY_BASE + 25;

	/**
	 * From here up, getLevelBackground maps the constants to drawables with the _additional
	 * suffix. Several numbers in this range, such as 26, 28 and 29, have no constant.
	 */
	public static final int PENALTY27 = PENALTY_BASE + 27;

	public static final int PENALTY30 = PENALTY_BASE + 30;

	public static final int PENALTY31 = PENALTY_BASE + 31;

	public static final int PENALTY32 = PENALTY_BASE + 32;

	public static final int PENALTY35 = PENALTY_BASE + 35;

	public static final int PENALTY38 = PENALTY_BASE + 38;

	public static final int PENALTY39 = PENALTY_BASE + 39;

	public static final int PENALTY40 = PENALTY_BASE + 40;

	public static final int PENALTY42 = PENALTY_BASE + 42;

	public static final int PENALTY43 = PENALTY_BASE + 43;

	public static final int PENALTY44 = PENALTY_BASE + 44;

	public static final int PENALTY45 = PENALTY_BASE + 45;

	public static final int PENALTY46 = PENALTY_BASE + 46;

	public static final int PENALTY48 = PENALTY_BASE + 48;

	public static final int PENALTY50 = PENALTY_BASE + 50;

	public static final int PENALTY51 = PENALTY_BASE + 51;

	public static final int PENALTY52 = PENALTY_BASE + 52;

	/**
	 * Each if is tested in turn with no else. Since the constants are distinct, at most one branch
	 * fires, and any other value, including a CROSSING_ constant, leaves the result null. Example:
	 * 1014 matches PENALTY14 and decodes R.drawable.penalty14. Each call decodes a new Bitmap from
	 * the resources.
	 */
	public static Bitmap getLevelBackground(Context context, int crossingType) {

		Bitmap bmBackground = null;

		if (crossingType == PENALTY01) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty01);
		}

		if (crossingType == PENALTY02) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty02);
		}

		if (crossingType == PENALTY03) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty03);
		}

		if (crossingType == PENALTY04) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty04);
		}

		if (crossingType == PENALTY05) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty05);
		}

		if (crossingType == PENALTY06) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty06);
		}

		if (crossingType == PENALTY08) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty08);
		}

		if (crossingType == PENALTY09) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty09);
		}

		if (crossingType == PENALTY10) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty10);
		}

		if (crossingType == PENALTY11) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty11);
		}

		if (crossingType == PENALTY12) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty12);
		}

		if (crossingType == PENALTY14) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty14);
		}

		if (crossingType == PENALTY15) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty15);
		}

		if (crossingType == PENALTY16) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty16);
		}

		if (crossingType == PENALTY17) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty17);
		}

		if (crossingType == PENALTY18) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty18);
		}

		if (crossingType == PENALTY19) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty19);
		}

		if (crossingType == PENALTY20) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty20);
		}

		if (crossingType == PENALTY21) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty21);
		}

		if (crossingType == PENALTY22) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty22);
		}

		if (crossingType == PENALTY23) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty23);
		}

		if (crossingType == PENALTY24) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty24);
		}

		if (crossingType == PENALTY25) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty25);
		}

		// This and the later branches use the _additional drawable set; for example, 1027 decodes
		// penalty27_additional.
		if (crossingType == PENALTY27) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty27_additional);
		}

		if (crossingType == PENALTY30) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty30_additional);
		}

		if (crossingType == PENALTY31) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty31_additional);
		}

		if (crossingType == PENALTY32) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty32_additional);
		}

		if (crossingType == PENALTY35) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty35_additional);
		}

		if (crossingType == PENALTY38) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty38_additional);
		}

		if (crossingType == PENALTY39) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty39_additional);
		}

		if (crossingType == PENALTY40) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty40_additional);
		}

		if (crossingType == PENALTY42) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty42_additional);
		}

		if (crossingType == PENALTY43) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty43_additional);
		}

		if (crossingType == PENALTY44) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty44_additional);
		}

		if (crossingType == PENALTY45) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty45_additional);
		}

		if (crossingType == PENALTY46) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty46_additional);
		}

		if (crossingType == PENALTY48) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty48_additional);
		}

		if (crossingType == PENALTY50) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty50_additional);
		}

		if (crossingType == PENALTY51) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty51_additional);
		}

		if (crossingType == PENALTY52) {
			bmBackground = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.penalty52_additional);
		}

		// The result is null when no branch matched; decodeResource also returns null if the image
		// cannot be decoded.
		return bmBackground;
	}

	/**
	 * Crossing layout codes run from 0 to 6. The crossingType field defaults to 0, which is
	 * CROSSING_RAVN.
	 */
	public static final int CROSSING_RAVN = 0;

	public static final int CROSSING_LEFT_RIGHT = 1;

	public static final int CROSSING_TOP_BOTTOM = 2;

	public static final int CROSSING_TOP_LEFT = 3;

	public static final int CROSSING_TOP_RIGHT = 4;

	public static final int CROSSING_BOTTOM_LEFT = 5;

	public static final int CROSSING_BOTTOM_RIGHT = 6;

	/**
	 * Every constructor overwrites this value.
	 */
	public int crossingType = 0;

	/**
	 * Starts as an empty list that the car-by-car constructors append to. The list-taking
	 * constructor replaces it with the caller's list.
	 */
	public List<CarInfo> cars = new ArrayList<>();

	/**
	 * Stays empty unless the list-taking constructor supplies one; no method here adds to it.
	 */
	public List<CarInfo> static_cars = new ArrayList<>();

	/**
	 * No constructor or method in this class touches this list; it is filled from outside.
	 */
	public List<CarInfo> loop_cars = new ArrayList<>();

	/**
	 * Filled one entry at a time by addTrafficLight, in call order.
	 */
	public List<TrafficLightInfo> trafficLights = new ArrayList<>();

	/**
	 * No method here adds to this list; it is filled from outside.
	 */
	public List<TrafficLightChange> trafficLightsChanges = new ArrayList<>();

	/**
	 * Null until setTrafficGuard is called, so readers must check for null before use.
	 */
	public TrafficGuardInfo trafficGuard;

	/**
	 * Unlike levelInfo and drawDate, this starts as null, so a reader must check before using it.
	 */
	public String comment = null;

	public String levelInfo = "";

	public int trafficLightMode = 0;

	public String drawDate = "";

	public boolean hasPenalty = false;

	/**
	 * Stores the given lists by reference, not as copies, so later changes by the caller show up
	 * in the level. A null argument leaves the field null rather than empty.
	 */
	public Level(int crossingType, List<CarInfo> cars,
			List<CarInfo> static_cars) {
		this.crossingType = crossingType;
		this.cars = cars;
		this.static_cars = static_cars;
	}

	/**
	 * The one- to six-car constructors append to the pre-built empty cars list in argument order,
	 * so cars.get(0) is car1, and static_cars stays empty. A null argument is stored as a null
	 * entry.
	 */
	public Level(int crossingType, CarInfo car1) {
		this.crossingType = crossingType;
		cars.add(car1);
	}

	public Level(int crossingType, CarInfo car1, CarInfo car2) {
		this.crossingType = crossingType;
		cars.add(car1);
		cars.add(car2);
	}

	public Level(int crossingType, CarInfo car1, CarInfo car2, CarInfo car3) {
		this.crossingType = crossingType;
		cars.add(car1);
		cars.add(car2);
		cars.add(car3);
	}

	public Level(int crossingType, CarInfo car1, CarInfo car2, CarInfo car3,
			CarInfo car4) {
		this.crossingType = crossingType;
		cars.add(car1);
		cars.add(car2);
		cars.add(car3);
		cars.add(car4);
	}

	public Level(int crossingType, CarInfo car1, CarInfo car2, CarInfo car3,
			CarInfo car4, CarInfo car5) {
		this.crossingType = crossingType;
		cars.add(car1);
		cars.add(car2);
		cars.add(car3);
		cars.add(car4);
		cars.add(car5);
	}

	public Level(int crossingType, CarInfo car1, CarInfo car2, CarInfo car3,
			CarInfo car4, CarInfo car5, CarInfo car6) {
		this.crossingType = crossingType;
		cars.add(car1);
		cars.add(car2);
		cars.add(car3);
		cars.add(car4);
		cars.add(car5);
		cars.add(car6);
	}

	public void addTrafficLight(TrafficLightInfo trafficLight) {
		trafficLights.add(trafficLight);
	}

	/**
	 * Replaces any earlier guard; passing null clears it.
	 */
	public void setTrafficGuard(TrafficGuardInfo trafficGuard) {
		this.trafficGuard = trafficGuard;
	}
}
