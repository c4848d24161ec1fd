package net.bt.pddpenalty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as Android would (README: "Start the app"); not part of the default
 * test run. Launches StartActivity, follows the Intent it starts to the home screen, prints what
 * that screen shows and writes it to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("net.bt.pddpenalty", StartActivity.class.getName());
		Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		// StartActivity only starts the next screen. Its Intent is replayed so the home screen
		// gets the same extras.
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();

		System.out.println("Activity: " + home.getClass().getName() + " (" + home.getTitle() + ")");
		printButtons(home.getWindow().getDecorView());

		View root = home.getWindow().getDecorView();
		// setup() has laid out the decor view, so its measured size becomes the bitmap size.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// FileOutputStream fails if the target directory does not exist.
		try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/home-screen.png");
	}

	private static void printButtons(View view) {
		// isShown skips buttons hidden by themselves or by any ancestor.
		if (view instanceof Button && view.isShown())
			System.out.println("  button: " + ((Button) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printButtons(((ViewGroup) view).getChildAt(i));
		}
	}
}
