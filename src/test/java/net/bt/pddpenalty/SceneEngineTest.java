/*
 * Exercises the scene engine under Robolectric. It builds a SceneView in a chosen mode, loads and
 * draws levels onto offscreen 320x320 bitmaps, and checks level counts, navigation, random-level
 * memory, car animation, traffic-light types, path files and guard positions. Most tests step
 * animation by calling draw or drawCar in a loop until a car's getAnimState value changes, going
 * through 2, then 1, then 0 in the order the loops expect. Private members are read by reflection
 * through field, and public int constants are gathered through constants so every declared type
 * gets covered.
 */
package net.bt.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.bt.pddpenalty.utils.Settings;
import net.bt.pddpenalty.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own activity
	 * context.
	 */
	private final Context context = Robolectric.setupActivity(android.app.Activity.class);

	/** Keeps the drawable id of each sprite drawn with a matrix. */
	private static class SpriteCanvas extends Canvas {
		/**
		 * Filled in draw order with duplicates kept; the tests compare it as a set.
		 */
		final List<Integer> sprites = new ArrayList<>();

		SpriteCanvas() {
			// A real bitmap backs the canvas so other draw calls still work; only the matrix
			// overload of drawBitmap is overridden.
			super(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			// Robolectric's shadow reports the resource id the bitmap was decoded from, so each
			// entry names a drawable rather than a bitmap object.
			sprites.add(shadowOf(bitmap).getCreatedFromResId());
		}
	}

	private SceneView scene(int mode) {
		// The mode is written first so that the view built on the next line starts in that mode.
		Settings.setMode(context, mode);
		return new SceneView(context);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself and not its superclasses; a
		// missing name throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// The cast is not checked here, so a wrong type argument shows up as a ClassCastException
		// where the caller uses the result.
		return (T) field.get(owner);
	}

	private static List<Integer> constants(Class<?> owner, String prefix) throws Exception {
		List<Integer> values = new ArrayList<>();
		for (Field field : owner.getDeclaredFields()) {
			// Only public int fields qualify, and an empty prefix matches every one of them.
			// getInt(null) requires the field to be static, or it throws.
			if (Modifier.isPublic(field.getModifiers()) && field.getType() == int.class
					&& field.getName().startsWith(prefix))
				values.add(field.getInt(null));
		}
		return values;
	}

	@Test
	public void penaltiesModeHas25LevelsAndTestMode52AndEachLoadsAndDraws() throws Exception {
		SceneView penalties = scene(SceneView.MODE_PENALTIES);
		// A jump far past the end lands on index 24, so penalties mode has 25 levels numbered from
		// zero.
		penalties.loadJumpLevel(Integer.MAX_VALUE);
		assertEquals(24, penalties.getCurrentLevelNumber());

		SceneView test = scene(SceneView.MODE_TEST);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		// Set before the loop so every one of the 52 draws runs with drawLevelInfo on.
		test.drawLevelInfo = true;
		for (int i = 0; i < 52; i++) {
			test.loadJumpLevel(i);
			assertEquals(i, test.getCurrentLevelNumber());
			test.draw(canvas);
		}
		// Each public int constant on Level whose name starts with PENALTY is passed as a crossing
		// type and must yield a background.
		for (int crossingType : constants(Level.class, "PENALTY"))
			assertNotNull(Level.getLevelBackground(context, crossingType));
	}

	@Test
	public void navigationWrapsClampsAndAvoidsRecentRandomLevels() {
		SceneView scene = scene(SceneView.MODE_TEST);
		// From level 0, loadPrev wraps to the last test level, 51, and loadNext wraps back to 0.
		scene.loadPrev();
		assertEquals(51, scene.getCurrentLevelNumber());
		scene.loadNext();
		assertEquals(0, scene.getCurrentLevelNumber());
		// A relative jump does not wrap: 0 - 5 stays at 0, while 0 + 5 lands on 5.
		scene.loadRelativeJumpLevel(-5);
		assertEquals(0, scene.getCurrentLevelNumber());
		scene.loadRelativeJumpLevel(5);
		assertEquals(5, scene.getCurrentLevelNumber());
		scene.restart();
		assertEquals(5, scene.getCurrentLevelNumber());
		scene.loadNextFirstJumpTo(10);
		assertEquals(10, scene.getCurrentLevelNumber());

		// Forty random loads out of 52 levels must leave 40 distinct entries in levelMemory, so no
		// level repeats within that span.
		for (int i = 0; i < 40; i++)
			scene.loadRND();
		assertEquals(40, new HashSet<>(scene.levelMemory).size());

		// With 25 penalty levels, 25 random loads are expected to leave 24 distinct values rather
		// than 25. The extra call after that checks that loadRND still completes.
		SceneView penalties = scene(SceneView.MODE_PENALTIES);
		for (int i = 0; i < 25; i++)
			penalties.loadRND();
		assertEquals(24, new HashSet<>(penalties.levelMemory).size());
		penalties.loadRND();
	}

	@Test
	public void oneCarLevelWaitsDrivesAndStopsOnceThenTheLevelIsComplete() {
		SceneView scene = scene(SceneView.MODE_TEST);
		// One-element arrays let the anonymous listeners change the counts, since captured locals
		// must be effectively final.
		final int[] stops = { 0 };
		final int[] completes = { 0 };
		scene.setOnSceneStateChanged(new SceneView.OnSceneStateChanged() {
			@Override
			public void OnLevelComplete(boolean complete) {
				completes[0]++;
			}

			@Override
			public void OnPrepareLevelComment(int trafficLightsMode, String comment) {
			}
		});
		// The scene's last prepared car is already in state 2 before any frame is drawn.
		Car car = scene.getLastPrepareCar();
		assertEquals(2, car.getAnimState());
		car.setOnCarStateChanged(new Car.OnCarStateChanged() {
			@Override
			public void OnStop(Car stopped) {
				stops[0]++;
			}
		});

		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		int frames = 0;
		while (car.getAnimState() == 2) {
			scene.draw(canvas);
			frames++;
		}
		// State 2 lasts exactly five drawn frames before the car switches to 1.
		assertEquals(5, frames);
		while (car.getAnimState() == 1) {
			// While the car is in state 1, the level is never complete and no completion callback
			// has fired.
			assertFalse(scene.checkLevelComplete());
			assertEquals(0, completes[0]);
			scene.draw(canvas);
		}
		// the frame the car stops in reports the level complete, as does every frame after it
		assertEquals(0, car.getAnimState());
		assertTrue(scene.checkLevelComplete());
		// After the stop, OnStop counts 1 while OnLevelComplete counts 1 + 10 = 11.
		for (int i = 0; i < 10; i++)
			scene.draw(canvas);
		assertEquals(1, stops[0]);
		assertEquals(11, completes[0]);
	}

	@Test
	public void blinkChangeTakesEffectAtItsStep() throws Exception {
		Car car = new Car(context, 1, CarPath.PATH_TYPE_PENALTY_01, 1, 30, 1, 1);
		// A blink change at step 2 should bring in the left-blink sprite only while driving.
		car.blinkChanges.add(new BlinkChange(2, BlinkChange.BLINK_MODE_LEFT));
		// Each loop draws with a 5 ms pause until the state changes, so the waiting sprites and
		// the driving sprites land on separate canvases.
		car.startAnimationAfterDelay(100);
		SpriteCanvas waiting = new SpriteCanvas();
		while (car.getAnimState() == 2) {
			car.drawCar(waiting, false);
			Thread.sleep(5);
		}
		SpriteCanvas driving = new SpriteCanvas();
		while (car.getAnimState() == 1) {
			car.drawCar(driving, false);
			Thread.sleep(5);
		}
		// Compared as sets, so only which drawables appear matters: car1 alone while waiting, and
		// car1 plus car1_blink_left while driving.
		assertEquals(new HashSet<>(List.of(R.drawable.car1)), new HashSet<>(waiting.sprites));
		assertEquals(new HashSet<>(List.of(R.drawable.car1, R.drawable.car1_blink_left)),
				new HashSet<>(driving.sprites));
	}

	@Test
	public void carDrivesEachOfItsPathsInTurn() {
		Car car = new Car(context, 1, CarPath.PATH_TYPE_PENALTY_01, 1, 30, 1, 10);
		// Queues a second path, which the car drives after the first instead of stopping.
		car.addCarPath(CarPath.PATH_TYPE_PENALTY_02);
		car.startAnimationAfterDelay(1);
		Canvas canvas = new SpriteCanvas();
		int frames = 0;
		// The 1000-frame cap ends the loop if the car never reaches state 0, so a failure shows as
		// a wrong count rather than a hang.
		while (car.getAnimState() != 0 && frames < 1000) {
			car.drawCar(canvas, true);
			frames++;
		}
		// one frame of delay, 18 frames of 10 steps for each 180-step path
		assertEquals(1 + 18 + 18, frames);
	}

	@Test
	public void loopCarIsMadeAnewWhenItStops() throws Exception {
		SceneView scene = scene(SceneView.MODE_TEST);
		// A loop car of type 6 is added to the first level's data, and restart rebuilds the scene
		// so its loop_cars list holds that car.
		CarInfo loop = new CarInfo(new int[] { 6 }, CarPath.PATH_TYPE_PENALTY_14, 1, false, false);
		loop.start_delay = 1;
		loop.loop_delay = 3;
		List<Level> levels = field(scene, "levels");
		levels.get(0).loop_cars.add(loop);
		scene.restart();
		// The explicit type witness is needed because the generic helper cannot infer List<Car>
		// when its result is chained straight into get(0).
		Car car = SceneEngineTest.<List<Car>>field(scene, "loop_cars").get(0);

		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		scene.draw(canvas);
		// One draw moves the loop car into state 1. Once it stops, the same Car object reads state
		// 2 again and keeps type 6, rather than staying at 0.
		assertEquals(1, car.getAnimState());
		for (int i = 0; i < 1000 && car.getAnimState() == 1; i++)
			scene.draw(canvas);
		assertEquals(2, car.getAnimState());
		assertEquals(6, car.getCarType());
	}

	@Test
	public void everyTrafficLightTypeLoadsAndDraws() throws Exception {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		// An empty prefix takes all public int fields on TrafficLight, 54 of them, and each one is
		// set on a single light and drawn.
		List<Integer> types = constants(TrafficLight.class, "");
		TrafficLight light = new TrafficLight(context, types.get(0), 0.5f, 0.5f, true);
		for (int type : types) {
			light.setTrafficLightType(type);
			light.drawTrafficLight(canvas, true);
		}
		assertEquals(54, types.size());
	}

	@Test
	public void carPathReadsOffsetsAndReversesItsFile() {
		// Path coordinates are in a 600-unit-wide space scaled to the screen width; for example,
		// on a 480 px screen one unit is 0.8 px.
		float unit = context.getResources().getDisplayMetrics().widthPixels / 600f;
		// The file is space-separated numbers read as x,y pairs, so its last x is the
		// second-to-last entry.
		String[] file = Utils.readTextFromAssetsFile(context, "pathes/penalty03_path2.path.txt").split(" ");
		CarPath plain = new CarPath(context, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR);
		CarPath shifted = new CarPath(context, CarPath.PATH_TYPE_PENALTY_05_SECOND_CAR);
		CarPath reversed = new CarPath(context, CarPath.PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2);

		PointF last = plain.getLastPoint();
		assertEquals(Float.parseFloat(file[file.length - 2]) * unit, last.x, 0.01f);
		// The shifted path ends 10 units right of the plain one. The reversed path ends at the
		// file's first point moved 120 units left, with y unchanged.
		assertEquals(last.x + 10 * unit, shifted.getLastPoint().x, 0.01f);
		assertEquals((Float.parseFloat(file[0]) - 120) * unit, reversed.getLastPoint().x, 0.01f);
		assertEquals(Float.parseFloat(file[1]) * unit, reversed.getLastPoint().y, 0.01f);
		assertFalse(plain.getReverse());
		assertTrue(reversed.getReverse());

		// 405 segments of getSegmentLen each add up to the whole measured path length.
		assertEquals(405, plain.getMaxAnimationStep());
		assertEquals(plain.getPathMeasure().getLength(), plain.getSegmentLen() * 405, 0.01f);
	}

	@Test
	public void trafficGuardPositionIsRandomWithinItsGroupOnly() {
		for (int[] group : new int[][] { TrafficGuardInfo.GUARD_0, TrafficGuardInfo.GUARD_1, TrafficGuardInfo.GUARD_4,
				TrafficGuardInfo.GUARD_5, TrafficGuardInfo.GUARD_6, TrafficGuardInfo.GUARD_7 }) {
			// For each group, twenty random positions drawn from its first member must all pass
			// checkGuard for that same group.
			for (int i = 0; i < 20; i++)
				assertTrue(TrafficGuardInfo.checkGuard(group, TrafficGuardInfo.generateRNDPosition(group[0])));
		}
		// A railroad blink light comes back unchanged instead of being replaced by a random
		// position.
		assertEquals(TrafficLight.TRAFFIC_LIGHT_RAILROAD_BLINK,
				TrafficGuardInfo.generateRNDPosition(TrafficLight.TRAFFIC_LIGHT_RAILROAD_BLINK));
	}
}
