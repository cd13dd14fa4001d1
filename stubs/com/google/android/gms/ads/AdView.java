/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which is not served here. Ads are not
 * rebuilt: the app only declares a field of this type, so the type alone is given.
 */
package com.google.android.gms.ads;

public class AdView {
}
