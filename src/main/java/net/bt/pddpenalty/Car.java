package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle of a level: drives its paths one after another, one step per frame times its speed,
 * blinks as its blink changes say and reports when it stops.
 */
public class Car {

	/**
	 * Car types grouped for level setup. Every value here is also in TYPES, so initCar finds a
	 * sprite for it.
	 */
	public static int[] shortAuto = { 1, 6, 15 };
	public static int[] simpleAuto = { 1, 6, 15, 20, 28, 29 };
	public static int[] boats = { 100 };
	public static int[] shortAutoPremium = { 1, 6, 15, 20 };
	public static int[] simpleAutoPremium = { 1, 6, 15, 20, 28, 29, 36, 204 };

	// car type and its sprite: 200 is the tram, 303 the long one
	private static final int[] TYPES = { 1, 6, 15, 20, 28, 29, 36, 100, 200, 204, 302, 303 };
	/**
	 * Index-aligned with TYPES: SPRITES[i] is the drawable base name for TYPES[i]. Keep both
	 * arrays the same length and order.
	 */
	private static final String[] SPRITES = { "car1", "car6", "car15", "car20", "car28", "car29",
			"car_troll", "boat1", "tram1", "car_track2", "car_ambulans", "locomotiv" };

	// animation states
	public static final int STATE_STOPPED = 0;
	public static final int STATE_DRIVING = 1;
	public static final int STATE_WAITING = 2;

	// half-period of blinking in milliseconds, as TrafficLight
	private static final int BLINK_INTERVAL = 400;

	public interface OnCarStateChanged {
		void OnStop(Car car);
	}

	public int tag = 0;

	public boolean drawAfterArrows = false;

	public List<BlinkChange> blinkChanges = new ArrayList<BlinkChange>();

	private Context context;

	private int carType;
	private int priority;
	private int carWidth;
	private int speed;

	private List<CarPath> carPaths = new ArrayList<CarPath>();
	private int currPath = 0;
	private int currStep = 0;

	private int animState = STATE_STOPPED;
	private int delay = 0;

	private boolean blinkLeftNeeded = false;
	private boolean blinkRightNeeded = false;

	private Bitmap bmSprite;
	private Bitmap bmBlinkLeft;
	private Bitmap bmBlinkRight;
	private Bitmap bmBlinkAll;

	private OnCarStateChanged onCarStateChanged;

	public Car(Context context, int carType, int pathType, int priority, int carWidth,
			int minCurStep, int speed) {
		this.context = context;
		initCar(carType, pathType, priority, carWidth, minCurStep, speed);
	}

	/**
	 * Makes the car anew: its type, its one path, stopped at minCurStep.
	 */
	public void initCar(int carType, int pathType, int priority, int carWidth, int minCurStep,
			int speed) {
		// Recycles the bitmaps of the previous type before they are replaced, so re-initialising a
		// car does not leak them.
		freeResources();
		this.carType = carType;
		this.priority = priority;
		this.carWidth = carWidth;
		this.speed = speed;
		carPaths.clear();
		carPaths.add(new CarPath(context, pathType));
		currPath = 0;
		currStep = minCurStep;
		animState = STATE_STOPPED;

		String sprite = null;
		// TYPES has no duplicates, so at most one entry matches.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == carType)
				sprite = SPRITES[i];
		}
		// Blink sprites may be missing and load as null. getCurrentSprite then keeps showing
		// bmSprite.
		bmSprite = loadSprite(sprite);
		bmBlinkLeft = loadSprite(sprite + "_blink_left");
		bmBlinkRight = loadSprite(sprite + "_blink_right");
		bmBlinkAll = loadSprite(sprite + "_blink_all");
	}

	// a sprite looked up by name, or null where none is shipped
	private Bitmap loadSprite(String name) {
		final int id = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	public void addCarPath(int pathType) {
		carPaths.add(new CarPath(context, pathType));
	}

	public void setBlinkLeftNeeded(boolean blinkLeftNeeded) {
		this.blinkLeftNeeded = blinkLeftNeeded;
	}

	public void setBlinkRightNeeded(boolean blinkRightNeeded) {
		this.blinkRightNeeded = blinkRightNeeded;
	}

	public int getPriority() {
		return priority;
	}

	public int getCarType() {
		return carType;
	}

	public void setOnCarStateChanged(OnCarStateChanged onCarStateChanged) {
		this.onCarStateChanged = onCarStateChanged;
	}

	/**
	 * The car waits delay frames, then drives.
	 */
	public void startAnimationAfterDelay(int delay) {
		this.delay = delay;
		animState = STATE_WAITING;
	}

	/**
	 * @return STATE_WAITING while waiting to start, STATE_DRIVING while driving, STATE_STOPPED
	 *         when stopped
	 */
	public int getAnimState() {
		return animState;
	}

	// the blinkers from the setters, changed by each blink change whose step is reached
	private int getBlinkMode() {
		int blinkMode = BlinkChange.BLINK_MODE_NOT_NEEDED;
		if (blinkLeftNeeded && blinkRightNeeded)
			blinkMode = BlinkChange.BLINK_MODE_LEFT_AND_RIGHT;
		else if (blinkLeftNeeded)
			blinkMode = BlinkChange.BLINK_MODE_LEFT;
		else if (blinkRightNeeded)
			blinkMode = BlinkChange.BLINK_MODE_RIGHT;
		// Later entries win. Example: changes LEFT at step 10 and NOT_NEEDED at step 30, with
		// currStep 35, give NOT_NEEDED. Keep the list sorted by step.
		for (BlinkChange change : blinkChanges) {
			if (currStep >= change.step)
				blinkMode = change.blinkMode;
		}
		return blinkMode;
	}

	private Bitmap getCurrentSprite() {
		Bitmap bmBlink = null;
		final int blinkMode = getBlinkMode();
		if (blinkMode == BlinkChange.BLINK_MODE_LEFT)
			bmBlink = bmBlinkLeft;
		if (blinkMode == BlinkChange.BLINK_MODE_RIGHT)
			bmBlink = bmBlinkRight;
		if (blinkMode == BlinkChange.BLINK_MODE_LEFT_AND_RIGHT)
			bmBlink = bmBlinkAll;
		// One half-period is 400 * 1,000,000 = 400,000,000 ns. Odd periods show the blink sprite,
		// e.g. nanoTime 1.2e9 gives period 3, so it blinks.
		final boolean blinkTime = (System.nanoTime() / (1000000L * BLINK_INTERVAL)) % 2 != 0;
		return (bmBlink != null && blinkTime) ? bmBlink : bmSprite;
	}

	/**
	 * Draws the car where it stands on its current path, turned along it, then moves it on one
	 * frame; with drawPath the path is drawn under it.
	 */
	public void drawCar(Canvas canvas, boolean drawPath) {
		final CarPath carPath = carPaths.get(currPath);
		if (drawPath)
			carPath.drawCarPath(canvas, carPath.getReverse());

		final float[] pos = new float[2];
		final float[] tan = new float[2];
		// The distance along the path is the step count times the segment length.
		carPath.getPathMeasure().getPosTan(currStep * carPath.getSegmentLen(), pos, tan);

		// the sprite's front points up: centre it, scale it to the car's width and turn it along
		// the path's tangent
		final float scale = carWidth * 1f / bmSprite.getWidth();
		final Matrix mxTransform = new Matrix();
		// Centring comes first so that scaling and rotation act about the sprite's centre; the
		// last translate moves it onto the path.
		mxTransform.postTranslate(-bmSprite.getWidth() / 2f, -bmSprite.getHeight() / 2f);
		mxTransform.postScale(scale, scale);
		// atan2 gives 0 for a tangent pointing right. Adding 90 degrees turns the upward-facing
		// sprite clockwise to face along the tangent.
		mxTransform.postRotate((float) Math.toDegrees(Math.atan2(tan[1], tan[0])) + 90);
		mxTransform.postTranslate(pos[0], pos[1]);
		canvas.drawBitmap(getCurrentSprite(), mxTransform, null);

		// Moves after drawing, so each frame shows the position before the move. OnStop is
		// therefore called from inside drawCar.
		animate();
	}

	/**
	 * While waiting, the car does not move on the frame delay runs out. With delay 3 the first
	 * step comes on the 4th frame; with delay 0, on the 2nd.
	 */
	private void animate() {
		if (animState == STATE_WAITING) {
			delay--;
			if (delay <= 0)
				animState = STATE_DRIVING;
			return;
		}
		if (animState != STATE_DRIVING)
			return;

		currStep += speed;
		final CarPath carPath = carPaths.get(currPath);
		// When a path that is not the last overruns, the surplus steps are dropped and the next
		// path starts at step 0.
		if (currStep < carPath.getMaxAnimationStep())
			return;
		if (currPath < carPaths.size() - 1) {
			currPath++;
			currStep = 0;
			return;
		}
		// Clamped so the car rests exactly at the end of its last path. OnStop fires once, because
		// the state is now STOPPED.
		currStep = carPath.getMaxAnimationStep();
		animState = STATE_STOPPED;
		if (onCarStateChanged != null)
			onCarStateChanged.OnStop(this);
	}

	/**
	 * The fields are nulled after recycling, so a second call recycles nothing twice.
	 */
	public void freeResources() {
		if (bmSprite != null)
			bmSprite.recycle();
		if (bmBlinkLeft != null)
			bmBlinkLeft.recycle();
		if (bmBlinkRight != null)
			bmBlinkRight.recycle();
		if (bmBlinkAll != null)
			bmBlinkAll.recycle();
		bmSprite = null;
		bmBlinkLeft = null;
		bmBlinkRight = null;
		bmBlinkAll = null;
	}
}
