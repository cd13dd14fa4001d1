package hk.lorvodex.hkwifihotspot.global;

/**
 * State shared across the app's screens.
 */
public class Globalvar {
    // Last location reported to BaseActivity's LocationListener.
    public static double currentLat;
    public static double currentLng;
    // Set only when the ad removal is purchased; nothing in the app sets it.
    public static boolean purchased_removal_ad = false;
    // Verse showings since the last full-page ad, and how many showings bring one.
    public static int ad_count = 0;
    public static int ad_show_every = 5;
    // Text of the verses shown, which Share sends.
    public static String current_content = "";
}
