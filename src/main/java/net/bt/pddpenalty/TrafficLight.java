/*
 * Holds one traffic light or sign for the map: a type code, a position and one or two bitmaps. The
 * constructor and setTrafficLightType both go through the four-argument loadTrafficLight. It frees
 * the old bitmaps and picks the drawable resources for the type code. It then turns the position
 * fractions into pixels and derives a scale from the display width. drawTrafficLight places the
 * sprite centre at that pixel position. For each frame it chooses between the main and blink
 * bitmaps, using a timer based on System.nanoTime. freeResources recycles both bitmaps, so a
 * reload through setTrafficLightType is needed before drawing again.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

/**
 * Светофор - информация о текущем цвете, координатах на карте, рисование на
 * холсте.
 */
public class TrafficLight {

	/**
	 * Every type code below is this base plus an offset. Codes 33 to 35, 37 to 39, 41 to 43 and 45
	 * to 47 are not assigned, because the right-arrow codes step by 4.
	 */
	private static final int TRAFFIC_LIGHT_BASE = 0;

	/**
	 * Нет сигнала 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LIGHT_0 = TRAFFIC_LIGHT_BASE + 0;
	/**
	 * Нет сигнала 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LIGHT_90 = TRAFFIC_LIGHT_BASE + 1;
	/**
	 * Нет сигнала 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LIGHT_180 = TRAFFIC_LIGHT_BASE + 2;
	/**
	 * Нет сигнала 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LIGHT_270 = TRAFFIC_LIGHT_BASE + 3;
	/**
	 * Зелёный 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_GREEN_0 = TRAFFIC_LIGHT_BASE + 4;
	/**
	 * Зелёный 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_GREEN_90 = TRAFFIC_LIGHT_BASE + 5;
	/**
	 * Зелёный 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_GREEN_180 = TRAFFIC_LIGHT_BASE + 6;
	/**
	 * Зелёный 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_GREEN_270 = TRAFFIC_LIGHT_BASE + 7;
	/**
	 * Красный 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_RED_0 = TRAFFIC_LIGHT_BASE + 8;
	/**
	 * Красный 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_RED_90 = TRAFFIC_LIGHT_BASE + 9;
	/**
	 * Красный 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_RED_180 = TRAFFIC_LIGHT_BASE + 10;
	/**
	 * Красный 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_RED_270 = TRAFFIC_LIGHT_BASE + 11;
	/**
	 * Запрещено налево и прямо 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0 = TRAFFIC_LIGHT_BASE + 12;
	/**
	 * Запрещено налево и прямо 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90 = TRAFFIC_LIGHT_BASE + 13;
	/**
	 * Запрещено налево и прямо 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180 = TRAFFIC_LIGHT_BASE + 14;
	/**
	 * Запрещено налево и прямо 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270 = TRAFFIC_LIGHT_BASE + 15;
	/**
	 * Зелёный пешеходный 0 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_GREEN_0 = TRAFFIC_LIGHT_BASE + 16;
	/**
	 * Зелёный пешеходный 90 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_GREEN_90 = TRAFFIC_LIGHT_BASE + 17;
	/**
	 * Зелёный пешеходный 180 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_GREEN_180 = TRAFFIC_LIGHT_BASE + 18;
	/**
	 * Зелёный пешеходный 270 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_GREEN_270 = TRAFFIC_LIGHT_BASE + 19;
	/**
	 * Красный пешеходный 0 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_RED_0 = TRAFFIC_LIGHT_BASE + 20;
	/**
	 * Красный пешеходный 90 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_RED_90 = TRAFFIC_LIGHT_BASE + 21;
	/**
	 * Красный пешеходный 180 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_RED_180 = TRAFFIC_LIGHT_BASE + 22;
	/**
	 * Красный пешеходный 270 градусов
	 */
	public static final int PEDIASTRIAN_LIGHT_RED_270 = TRAFFIC_LIGHT_BASE + 23;

	/**
	 * Запрещающий знак для автобусов 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_STOP_0 = TRAFFIC_LIGHT_BASE + 24;
	/**
	 * Запрещающий знак для автобусов 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_STOP_90 = TRAFFIC_LIGHT_BASE + 25;
	/**
	 * Запрещающий знак для автобусов 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_STOP_180 = TRAFFIC_LIGHT_BASE + 26;
	/**
	 * Запрещающий знак для автобусов 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_STOP_270 = TRAFFIC_LIGHT_BASE + 27;

	/**
	 * Только для автобусов 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_FORWARD_0 = TRAFFIC_LIGHT_BASE + 28;
	/**
	 * Только для автобусов 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_FORWARD_90 = TRAFFIC_LIGHT_BASE + 29;
	/**
	 * Только для автобусов 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_FORWARD_180 = TRAFFIC_LIGHT_BASE + 30;
	/**
	 * Только для автобусов 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_FORWARD_270 = TRAFFIC_LIGHT_BASE + 31;

	/**
	 * Зелёный, стрелка вправо выключена
	 */
	public static final int TRAFFIC_LIGHT_GREEN_RIGHT_OFF_0 = TRAFFIC_LIGHT_BASE + 32;
	/**
	 * Зелёный, стрелка вправо включена
	 */
	public static final int TRAFFIC_LIGHT_GREEN_RIGHT_ON_0 = TRAFFIC_LIGHT_BASE + 36;
	/**
	 * Красный, стрелка вправо выключена
	 */
	public static final int TRAFFIC_LIGHT_RED_RIGHT_OFF_0 = TRAFFIC_LIGHT_BASE + 40;
	/**
	 * Красный, стрелка вправо включена
	 */
	public static final int TRAFFIC_LIGHT_RED_RIGHT_ON_0 = TRAFFIC_LIGHT_BASE + 44;

	/**
	 * Разрешающий знак автобусов, только налево 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_LEFT_0 = TRAFFIC_LIGHT_BASE + 48;
	/**
	 * Разрешающий знак автобусов, только налево 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_LEFT_90 = TRAFFIC_LIGHT_BASE + 49;
	/**
	 * Разрешающий знак автобусов, только налево 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_LEFT_180 = TRAFFIC_LIGHT_BASE + 50;
	/**
	 * Разрешающий знак автобусов, только налево 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_LEFT_270 = TRAFFIC_LIGHT_BASE + 51;

	/**
	 * Разрешающий знак автобусов, только направо 0 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_RIGHT_0 = TRAFFIC_LIGHT_BASE + 52;
	/**
	 * Разрешающий знак автобусов, только направо 90 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_RIGHT_90 = TRAFFIC_LIGHT_BASE + 53;
	/**
	 * Разрешающий знак автобусов, только направо 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_RIGHT_180 = TRAFFIC_LIGHT_BASE + 54;
	/**
	 * Разрешающий знак автобусов, только направо 270 градусов
	 */
	public static final int TRAFFIC_LIGHT_BUS_RIGHT_270 = TRAFFIC_LIGHT_BASE + 55;

	/**
	 * Переезд - светофор мигает
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_BLINK = TRAFFIC_LIGHT_BASE + 56;
	/**
	 * Переезд - светофор не мигает
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT = TRAFFIC_LIGHT_BASE + 57;

	/**
	 * Переезд - светофор мигает 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_BLINK_180 = TRAFFIC_LIGHT_BASE + 58;
	/**
	 * Переезд - светофор не мигает 180 градусов
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_180 = TRAFFIC_LIGHT_BASE + 59;
	/**
	 * Переезд - светофор не мигает и крестов нет
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN = TRAFFIC_LIGHT_BASE + 60;

	/**
	 * Переезд - светофор не мигает и крестов нет - 180
	 */
	public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN_180 = TRAFFIC_LIGHT_BASE + 61;

	/**
	 * Тип светофора - зеленая стрелка 5-7
	 */
	public static final int TRAFFIC_LIGHT2_GREEN_57 = TRAFFIC_LIGHT_BASE + 62;

	/**
	 * Тип светофора - красный сигнал 5-7
	 */
	public static final int TRAFFIC_LIGHT2_RED_57 = TRAFFIC_LIGHT_BASE + 63;

	/**
	 * Тип светофора - зеленая стрелка 1-2-3
	 */
	public static final int TRAFFIC_LIGHT2_GREEN_123 = TRAFFIC_LIGHT_BASE + 64;

	/**
	 * Тип светофора - красный сигнал 1-2-3
	 */
	public static final int TRAFFIC_LIGHT2_RED_123 = TRAFFIC_LIGHT_BASE + 65;
	/**
	 * Спрайт светофора.
	 */
	private Bitmap bmSprite;

	/**
	 * Спрайт мигающего светофора.
	 */
	private Bitmap bmSpriteBlink;

	/**
	 * Контекст выполнения.
	 */
	private Context context;
	/**
	 * Масштаб картинки.
	 */
	private float scale = 1;

	/**
	 * Half of the sprite's scaled width in pixels, set at each load.
	 */
	private float sizeWidth;
	/**
	 * Half of the sprite's scaled height in pixels, set at each load.
	 */
	private float sizeHeight;

	/**
	 * Blink frames are drawn only while this is true. Every load overwrites it with the value
	 * passed in.
	 */
	private boolean needBlink = true;

	/**
	 * Length of each blink phase in milliseconds. The light spends 400 ms on one frame, then 400
	 * ms on the other.
	 */
	private int blink_interval = 400;

	/**
	 * The position as fractions, exactly as given. setTrafficLightType reuses them to recompute
	 * the pixel position.
	 */
	private float origdx = 0, origdy = 0;
	/**
	 * Pixel coordinates of the sprite centre on the canvas.
	 */
	private float dx = 0, dy = 0;
	/**
	 * Both values are set from the display width at load time.
	 */
	private float w = 0, h = 0;

	private int trafficLightType = TRAFFIC_LIGHT_BASE;

	/**
	 * The context is stored before loading because the loader reads resources and the window
	 * service through it.
	 */
	public TrafficLight(Context context, int trafficLightType, float dx,
			float dy, boolean needBlink) {
		this.context = context;
		this.trafficLightType = trafficLightType;
		loadTrafficLight(trafficLightType, dx, dy, needBlink);
	}

	// загрузка текущего светофора (битмапы)
	private void loadTrafficLight(int spriteRes, int spriteBlinkRes) {
		// A slot is filled only while it is empty. A negative id, -1 in the calls below, leaves
		// the slot empty. This is how single-image types end up with no blink bitmap.
		if (bmSprite == null && spriteRes >= 0) {
			bmSprite = BitmapFactory.decodeResource(context.getResources(),
					spriteRes);
		}
		// для мигающих светофоров, например
		if (bmSpriteBlink == null && spriteBlinkRes >= 0) {
			// This second bitmap is the frame drawTrafficLight shows during odd blink periods.
			bmSpriteBlink = BitmapFactory.decodeResource(context.getResources(),
					spriteBlinkRes);
		}
	}

	// переинициализация, позиция, мигание и графика
	// (грузим битмапы, позицию, нужно ли мигание)
	private void loadTrafficLight(int trafficLightType, float dx, float dy,
			boolean needBlink) {
		// Old bitmaps are recycled and then set to null. Without the null, the loader's empty-slot
		// check would skip loading the new images.
		this.needBlink = needBlink;
		if (bmSprite != null) {
			if (!bmSprite.isRecycled())
				bmSprite.recycle();
			bmSprite = null;
		}
		// если уже (старый) мигающий спрайт считан, то удаляем его
		if (bmSpriteBlink != null) {
			if (!bmSpriteBlink.isRecycled())
				bmSpriteBlink.recycle();
			bmSpriteBlink = null;
		}

		// Each type code is compared in turn. The codes are distinct, so at most one branch loads
		// anything. A code with no branch leaves bmSprite null, and the scale step below needs
		// bmSprite set.
		if (trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_0)
			loadTrafficLight(R.drawable.traffic_light,
					R.drawable.traffic_light_blink_yellow);
		// Each of the four no-signal angles pairs a plain image with a blinking-yellow image.
		if (trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_90)
			loadTrafficLight(R.drawable.traffic_light_rotated_90,
					R.drawable.traffic_light_rotated_90_blink_yellow);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_180)
			loadTrafficLight(R.drawable.traffic_light_rotated_180,
					R.drawable.traffic_light_rotated_180_blink_yellow);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_270)
			loadTrafficLight(R.drawable.traffic_light_rotated_270,
					R.drawable.traffic_light_rotated_270_blink_yellow);
		// Green, red, directional, pedestrian and bus types load one image only. Their blink slot
		// stays null, so they never alternate.
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_0)
			loadTrafficLight(R.drawable.traffic_light_green_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_90)
			loadTrafficLight(R.drawable.traffic_light_green_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_180)
			loadTrafficLight(R.drawable.traffic_light_green_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_270)
			loadTrafficLight(R.drawable.traffic_light_green_270, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_0)
			loadTrafficLight(R.drawable.traffic_light_red_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_90)
			loadTrafficLight(R.drawable.traffic_light_red_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_180)
			loadTrafficLight(R.drawable.traffic_light_red_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_270)
			loadTrafficLight(R.drawable.traffic_light_red_270, -1);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0)
			loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90)
			loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180)
			loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270)
			loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_270, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_GREEN_0)
			loadTrafficLight(R.drawable.pediastrian_light_0_green, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_GREEN_90)
			loadTrafficLight(R.drawable.pediastrian_light_90_green, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_GREEN_180)
			loadTrafficLight(R.drawable.pediastrian_light_180_green, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_GREEN_270)
			loadTrafficLight(R.drawable.pediastrian_light_270_green, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_RED_0)
			loadTrafficLight(R.drawable.pediastrian_light_0_red, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_RED_90)
			loadTrafficLight(R.drawable.pediastrian_light_90_red, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_RED_180)
			loadTrafficLight(R.drawable.pediastrian_light_180_red, -1);
		if (trafficLightType == PEDIASTRIAN_LIGHT_RED_270)
			loadTrafficLight(R.drawable.pediastrian_light_270_red, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_STOP_0)
			loadTrafficLight(R.drawable.traffic_light_bus_stop_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_STOP_90)
			loadTrafficLight(R.drawable.traffic_light_bus_stop_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_STOP_180)
			loadTrafficLight(R.drawable.traffic_light_bus_stop_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_STOP_270)
			loadTrafficLight(R.drawable.traffic_light_bus_stop_270, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_0)
			loadTrafficLight(R.drawable.traffic_light_bus_forward_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_90)
			loadTrafficLight(R.drawable.traffic_light_bus_forward_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_180)
			loadTrafficLight(R.drawable.traffic_light_bus_forward_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_270)
			loadTrafficLight(R.drawable.traffic_light_bus_forward_270, -1);
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_RIGHT_OFF_0)
			loadTrafficLight(R.drawable.traffic_light_green_right_off_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_GREEN_RIGHT_ON_0)
			loadTrafficLight(R.drawable.traffic_light_green_right_on_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_RIGHT_OFF_0)
			loadTrafficLight(R.drawable.traffic_light_red_right_off_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RED_RIGHT_ON_0)
			loadTrafficLight(R.drawable.traffic_light_red_right_on_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_0)
			loadTrafficLight(R.drawable.traffic_light_bus_left_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_90)
			loadTrafficLight(R.drawable.traffic_light_bus_left_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_180)
			loadTrafficLight(R.drawable.traffic_light_bus_left_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_270)
			loadTrafficLight(R.drawable.traffic_light_bus_left_270, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_0)
			loadTrafficLight(R.drawable.traffic_light_bus_right_0, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_90)
			loadTrafficLight(R.drawable.traffic_light_bus_right_90, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_180)
			loadTrafficLight(R.drawable.traffic_light_bus_right_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_270)
			loadTrafficLight(R.drawable.traffic_light_bus_right_270, -1);
		// The blinking railroad types alternate between two frames. The non-blinking railroad
		// types load one image.
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_BLINK)
			loadTrafficLight(R.drawable.railroad_traffic_light0,
					R.drawable.railroad_traffic_light1);
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT)
			loadTrafficLight(R.drawable.railroad_traffic_light_no_light, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN)
			loadTrafficLight(R.drawable.railroad_traffic_light_no_light_nosign, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_BLINK_180)
			loadTrafficLight(R.drawable.railroad_traffic_light0_180,
					R.drawable.railroad_traffic_light1_180);
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_180)
			loadTrafficLight(R.drawable.railroad_traffic_light_no_light_180, -1);
		if (trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN_180)
			loadTrafficLight(R.drawable.railroad_traffic_light_no_light_nosign_180,
					-1);
		// The TRAFFIC_LIGHT2 codes 62 to 65 are the last codes with a branch.
		if (trafficLightType == TRAFFIC_LIGHT2_GREEN_57)
			loadTrafficLight(R.drawable.traffic_light2_57_green, -1);
		if (trafficLightType == TRAFFIC_LIGHT2_RED_57)
			loadTrafficLight(R.drawable.traffic_light2_57_red, -1);
		if (trafficLightType == TRAFFIC_LIGHT2_GREEN_123)
			loadTrafficLight(R.drawable.traffic_light2_123_green, -1);
		if (trafficLightType == TRAFFIC_LIGHT2_RED_123)
			loadTrafficLight(R.drawable.traffic_light2_123_red, -1);

		// определение координат (обе оси масштабируются по ширине экрана)

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Example: with a display width of 1080, both w and h become 1080.
		w = display.getWidth();
		h = display.getWidth();

		// The fractions are kept before being multiplied, so a later type change can recompute the
		// pixels.
		origdx = dx;
		origdy = dy;
		// Example: with w = 1080, dx = 0.5 and dy = 0.3, the centre lands at pixel (540, 324).
		this.dx = w * dx;
		this.dy = h * dy;
		// вычисление масштаба спрайта
		int trafficLightWidth = (int) ((w) * 0.12f);
		// The sprite's height is scaled to 12% of the display width. Example: w = 1080 gives
		// (int)129.6 = 129. With a sprite height of 200, scale = 129 / 200 = 0.645. The target
		// size depends only on the display, whatever size the source image has.
		this.scale = (trafficLightWidth * 1.0f) / (bmSprite.getHeight());
		// The width is halved in integer arithmetic before scaling. An odd width of 101 therefore
		// gives 50 * scale.
		this.sizeWidth = ((bmSprite.getWidth() / 2) * scale);
		this.sizeHeight = ((bmSprite.getHeight() / 2) * scale);

	}

	/**
	 * Удаление текущих спрайтов светофора
	 */
	public void freeResources() {
		// Unlike the loader, this recycles without checking isRecycled first. Setting the fields
		// to null lets a later load fill them again.
		if (bmSprite != null) {
			bmSprite.recycle();
			bmSprite = null;
		}
		if (bmSpriteBlink != null) {
			bmSpriteBlink.recycle();
			bmSpriteBlink = null;
		}
	}

	/**
	 * drawTrafficLight reads this flag on every call. The next load overwrites it.
	 */
	public void setBlinkNeeded(boolean needBlink) {
		this.needBlink = needBlink;
	}

	public boolean isBlinkNeeded() {
		return this.needBlink;
	}

	/**
	 * Both this method and drawTrafficLight depend only on the clock, so every TrafficLight
	 * instance blinks in step.
	 */
	public boolean isNowBlinkTime() {
		long currTime = System.nanoTime();

		// nanoTime divided by 400,000,000 gives the number of whole 400 ms periods elapsed, and
		// odd periods count as blink time. Example: 1.2 s is 1,200,000,000 ns, which gives 3
		// periods, so the result is true. The divisor is computed in int and stays in range for
		// intervals up to 2147 ms.
		return (((currTime / (1000000 * blink_interval)) % 2) != 0);
	}

	/**
	 * Рисование светофора.
	 * 
	 * @param canvas
	 *            холст.
	 */
	public void drawTrafficLight(Canvas canvas, boolean forceBlink) {
		// A fresh matrix is built on each draw, so changes to scale or position apply on the next
		// frame.
		Matrix mxTransform = new Matrix();
		// The sprite is first moved so its centre sits at the origin, then scaled about it, then
		// moved to (dx, dy). As a result, (dx, dy) is the centre rather than the top-left corner.
		mxTransform.postTranslate(-bmSprite.getWidth() / 2, -bmSprite
				.getHeight() / 2);
		mxTransform.postScale(scale, scale);
		mxTransform.postTranslate(dx, dy);
		// отрисовка
		boolean blink = isNowBlinkTime() || forceBlink;
		// forceBlink forces the blink frame regardless of the timer. It still has an effect only
		// when needBlink is true and a blink bitmap was loaded.
		if (blink && needBlink && bmSpriteBlink != null) {
			canvas.drawBitmap(bmSpriteBlink, mxTransform, null);
		} else {
			// The main sprite covers steady types, disabled blinking and the even timer periods.
			canvas.drawBitmap(bmSprite, mxTransform, null);
		}
	}

	/**
	 * @return the trafficLightType
	 */
	public int getTrafficLightType() {
		return trafficLightType;
	}

	/**
	 * @param trafficLightType
	 *            the trafficLightType to set
	 */
	public void setTrafficLightType(int trafficLightType) {
		this.trafficLightType = trafficLightType;
		// The bitmaps are reloaded from the stored fractions and the current blink flag. The
		// display width is read again, so pixel positions follow any change in display width.
		this.loadTrafficLight(trafficLightType, origdx, origdy, needBlink);
	}
}
