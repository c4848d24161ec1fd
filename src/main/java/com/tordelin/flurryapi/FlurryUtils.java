/*
 * Wraps FlurryAgent so that callers start sessions with either a debug or a release API key,
 * chosen by whether the device counts as a test device, and log events with positional parameters.
 * isTestDevice compares the device's ANDROID_ID with a resource string array and keeps a positive
 * match in two static fields. LogAndroidId(context, true) can also set those fields directly.
 */
package com.tordelin.flurryapi;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {
	private static boolean isTestDevice = false;
	private static boolean alreadyChecked=false;

    /**
     * Returns true at once when the all_devices_for_test resource is set, and does not store that
     * result. Otherwise a match sets both static flags, so later calls skip the resource and
     * settings lookups. A miss is not stored, so it is worked out again on the next call.
     */
    public static boolean isTestDevice(Context context) {
        if(alreadyChecked) return isTestDevice;
        boolean all_devices_for_test = context.getResources().getBoolean(R.bool.all_devices_for_test);
        if(all_devices_for_test) return true;
        String[] testDevices = context.getResources().getStringArray(R.array.testDevices);
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        isTestDevice = false;
        for (int i = 0; i < testDevices.length; i++) {
            if (android_id.equals(testDevices[i])) {
                alreadyChecked=true;
                isTestDevice = true;
                break;
            }
        }
        return isTestDevice;
    }


    /**
     * The test-device check runs at every session start, so a device forced into test status
     * beforehand starts its session with the debug key.
     */
    public static void onStartSession(Context context) {
        if (isTestDevice(context)) {
            FlurryAgent.onStartSession(context, context.getString(R.string.flurryApiKeyDebug));
        } else {
            FlurryAgent.onStartSession(context, context.getString(R.string.flurryApiKey));
        }
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    public static void logEvent(String eventName, String param1) {
        Map<String, String> params = new HashMap<String, String>();
        // Parameters are keyed by their position, "0" and then "1", not by a name.
        params.put("0", param1);
        FlurryAgent.logEvent(eventName, params);
    }

    public static void logEvent(String eventName, String param1, String param2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("0", param1);
        params.put("1", param2);
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * Passing true marks the device as a test device for the rest of the process before the ID is
     * logged; false leaves the earlier state as it was.
     */
    public static String LogAndroidId(Context context, boolean setTestDevice){
    	if(setTestDevice){
    		alreadyChecked=true;
    		isTestDevice=true;
    	}
    	return LogAndroidId(context);
    }
    
    public static String LogAndroidId(Context context) {

	    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    Log.i("flurry", "androidId = " + android_id);
		return android_id;
    }
}
