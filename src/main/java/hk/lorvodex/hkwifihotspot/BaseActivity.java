/*
 * Supplies shared helpers for activities that extend it: screen height, checking for and launching
 * other installed apps, non-cancelable alert and confirm dialogs, and a location listener.
 * BaseRegisterLocationTracker subscribes this activity to one location provider. After that,
 * onLocationChanged stores each fix both in private fields and in the static Globalvar coordinates
 * that other classes read. BaseDisableLocationTracker unsubscribes and clears the flag, so a later
 * register call subscribes again.
 */
package hk.lorvodex.hkwifihotspot;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import hk.lorvodex.hkwifihotspot.global.Globalvar;

public class BaseActivity extends Activity implements LocationListener {
    private static final String TAG = "BaseActivity";
    private Context mContext = this;

    private LocationManager lm;
    private Location location;
    private double lng; // longitude
    private double lat; // latitude

    // The minimum time between updates in milliseconds
    private long LOCATION_UPDATE_TIME = 10 * 1000;
    /**
     * Minimum movement in meters before the provider delivers another update.
     */
    private float LOCATION_UPDATE_DISTANCE = 10;

    /**
     * Stops BaseRegisterLocationTracker from subscribing twice; only BaseDisableLocationTracker
     * clears it.
     */
    private boolean has_setup_listener = false;
    protected void BaseLog(Context context, String message){
        Log.d("BaseLog", message);
    }

    /**
     * Returns the default display's height in pixels, read through the application context.
     */
    protected int BaseGetScreenHeigth(){
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Scans every installed application for an exact package name match and returns at the first
     * hit.
     */
    public boolean BaseGetIsPackageExisted(String targetPackage) {
        for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Starts the package's launch intent; when the package has no launch intent, the thrown
     * exception is caught and nothing happens.
     */
    public void BaseLaunchAppFromPackage(String package_name){
        PackageManager manager = getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(package_name);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Cancelable is off, so a back press or a touch outside does not close the dialog; only its
     * button does.
     */
    protected void BaseDialog_Alert(String msg,
                                DialogInterface.OnClickListener ok_listener) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), ok_listener)
                .setCancelable(false)
                .show();
    }

    protected void BaseDialog_confirm(String msg,
                                      DialogInterface.OnClickListener ok_listener,
                                      DialogInterface.OnClickListener cancel_listener) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.yes), ok_listener)
                .setNegativeButton(getString(R.string.cancel), cancel_listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Works before any registration because lm is checked for null; the flag is cleared either
     * way.
     */
    protected void BaseDisableLocationTracker() {
        if (lm != null)
            lm.removeUpdates(this);
        has_setup_listener = false;
    }

    protected void BaseRegisterLocationTracker() {
        if (has_setup_listener)
            return;
        // Returns without subscribing, and without setting the flag, when neither fine nor coarse
        // location permission is granted, so a later call tries again.
        if (ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lm = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The network provider is preferred, and GPS is requested only when the network provider
        // is off. With both off, no subscription is made, yet the flag below is still set, so
        // further calls return early until the tracker is disabled.
        if (isNetworkEnabled) {
            lm.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    LOCATION_UPDATE_TIME,
                    LOCATION_UPDATE_DISTANCE, this);
        }
        // getting GPS status
        else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    LOCATION_UPDATE_TIME,
                    LOCATION_UPDATE_DISTANCE, this);
        }
        if (location != null) {
            lng = location.getLongitude();
            lat = location.getLatitude();
        }
        has_setup_listener = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        lng = location.getLongitude();
        lat = location.getLatitude();
        Globalvar.currentLng = location.getLongitude();
        Globalvar.currentLat = location.getLatitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
