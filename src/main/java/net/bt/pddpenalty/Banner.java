/*
 * Keeps a single interstitial ad in a static field. loadBanner replaces it and starts a load, and
 * show displays it only once it has loaded. Calling show before any load, or while a load is still
 * running, does nothing.
 */
package net.bt.pddpenalty;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Banner extends AdListener{
	
	private static InterstitialAd interstitialAd;

	public static void loadBanner(Context context, String bannerId) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(bannerId);

		
		// No listener is set, so load results and closing of the ad are not reported back.
		interstitialAd.setAdListener(null);		


	    AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C")
	    .build();
	    
	    interstitialAd.loadAd(adRequest);
	}
	 
	public static void show() {
		if (interstitialAd != null) {
	        if (interstitialAd.isLoaded()) {
	            interstitialAd.show();
	          }
	      }
	}
}
