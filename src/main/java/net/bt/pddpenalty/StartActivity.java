/*
 * Entry activity that shows nothing itself: it may record an unlock, then hands over to
 * HomeScreenActivity.
 */
package net.bt.pddpenalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * Starter Activity: applies the unlock extra and opens the home screen.
 * 
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String unlockExtra = intent.getStringExtra("Unlock");

		// A missing extra or any other value leaves the stored key as it was; nothing here ever
		// sets it to false.
		if (unlockExtra != null) {

			if (unlockExtra.equals("world.easysolution.pddparking")) {
				KeyStore.setKeyStatus(this, true);
			}

		}

		intent = new Intent(this, HomeScreenActivity.class);
		startActivity(intent);
		// finish() keeps this activity off the back stack, so pressing back from the home screen
		// does not return here.
		finish();

	}

}
