/*
 * Loads a 16-frame set of guard sprites and draws the frame picked by trafficGuardType, scaled so
 * its height becomes a fifth of the display width. The sprite is centred on a point given as
 * fractions that the constructor multiplies by values read from the display. The constructor's
 * order matters: context is stored before loadTrafficGuard reads it, and the frames are loaded
 * before scale and the half-size offsets are taken from frame 0. drawTrafficGuard then reads
 * scale, the offsets and the current type. freeResources recycles and nulls every frame.
 */
package net.bt.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Traffic guard class descriptor
 * 
 */
public class TrafficGuard {

	private Bitmap[] bmSpriteGuard = new Bitmap[16];

	private float scale = 1.0f;

	private float dx = 0.0f;

	private float dy = 0.0f;

	private float w = 0.0f;

	private float h = 0.0f;

	private int trafficGuardType = 0;

	public List<TrafficGuardChange> changes = new ArrayList<>();

	public TrafficGuard(Context context, int trafficGuardType, float dx,
			float dy, List<TrafficGuardChange> changes) {

		this.context = context;
		setTrafficGuardType(trafficGuardType);
		this.changes = changes;
		loadTrafficGuard();

		// specify the location of object

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		w = display.getWidth();
		h = display.getWidth();
		this.dx = w * dx;
		this.dy = h * dy;
		// Example: a 1080-pixel-wide display gives 216. With a 108-pixel-tall frame 0, scale is
		// 216 / 108 = 2, so the drawn sprite is 216 pixels tall.
		final int trafficGuardWidth = (int) (w * 0.2f);
		scale = trafficGuardWidth * 1f / bmSpriteGuard[0].getHeight();

		// Half the unscaled size of frame 0, in bitmap pixels. drawTrafficGuard uses it to put the
		// sprite's centre, not its corner, on (dx, dy). It is taken from frame 0 alone and applied
		// to whichever frame is drawn.
		sizeWidth = bmSpriteGuard[0].getWidth() / 2;
		sizeHeight = bmSpriteGuard[0].getHeight() / 2;

	}

	private float sizeWidth;

	private float sizeHeight;

	private Context context;

	private void loadTrafficGuard() {
		for (int i = 0; i < 16; i++) {
			// Only empty slots are decoded, so frames already present are not reloaded. Frames are
			// looked up by the names guard0 to guard15.
			if (bmSpriteGuard[i] == null) {

				final int id = context.getResources().getIdentifier("guard" + i,
						"drawable", context.getPackageName());

				bmSpriteGuard[i] = BitmapFactory.decodeResource(context
						.getResources(), id);
			}
		}

	}

	public void freeResources() {

		for (int i = 0; i < 16; i++) {

			if (bmSpriteGuard[i] != null) {
				bmSpriteGuard[i].recycle();
				bmSpriteGuard[i] = null;
			}

		}

	}

	public void drawTrafficGuard(Canvas canvas) {
		final Matrix mxTransform = new Matrix();
		mxTransform.preScale(scale, scale);

		// preTranslate after preScale applies the shift before the scaling, so the shift is
		// divided by scale to come out in screen pixels. Example: scale 2, dx 540 and sizeWidth 50
		// give a shift of 220, and the centre x of 50 lands at (50 + 220) × 2 = 540.
		mxTransform.preTranslate(dx * (1f / scale) - sizeWidth, dy * (1f / scale)
				- sizeHeight);

		// The type is used as an array index, so it must be between 0 and 15.
		canvas.drawBitmap(bmSpriteGuard[getTrafficGuardType()], mxTransform, null);

	}

	public int getTrafficGuardType() {
		return trafficGuardType;
	}

	public void setTrafficGuardType(int trafficGuardType) {
		this.trafficGuardType = trafficGuardType;
	}
}
