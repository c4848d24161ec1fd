// Stand-in for the Google Mobile Ads SDK's AdListener (ad service, not served here).
package com.google.android.gms.ads;

/**
 * The SDK class declares ad callback methods, but this stub declares none.
 */
public abstract class AdListener {
}
