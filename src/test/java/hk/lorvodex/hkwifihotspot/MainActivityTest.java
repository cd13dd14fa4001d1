/*
 * Runs MainActivity under Robolectric with a biblecontent extra of ';'-separated references. It
 * checks the verse panels, the Read more, Share and Back buttons, the full-page ad count and the
 * location tracker. Panels fill ten slots, 0 to 9, whose views carry ids such as area_3, title_3
 * and content_3. Globalvar's counters are static and outlive each activity, so they are reset
 * before every test.
 */
package hk.lorvodex.hkwifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import hk.lorvodex.hkwifihotspot.global.Globalvar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String GEN_1_1 = "In the beginning God created the heaven and the earth.";

    /**
     * Builds the controller without running any lifecycle step. A null reference string leaves the
     * extra out, as a plain launch would.
     */
    static ActivityController<MainActivity> launch(String biblecontent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (biblecontent != null)
            intent.putExtra("biblecontent", biblecontent);
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    static MainActivity start(String biblecontent) {
        // setup takes the activity through create, start and resume, so the location tracker in
        // onResume has already run.
        return launch(biblecontent).setup().get();
    }

    static View slot(MainActivity a, String name, int x) {
        // Finds a view by the id name built from the name and the slot index; for example, content
        // and 1 give content_1.
        return a.findViewById(a.getResources().getIdentifier(name + "_" + x, "id", a.getPackageName()));
    }

    static String text(MainActivity a, String name, int x) {
        return ((TextView) slot(a, name, x)).getText().toString();
    }

    static void install(MainActivity a, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering the package lets the activity's package queries see it as installed.
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    @Before
    public void resetGlobals() {
        Globalvar.ad_count = 0;
        Globalvar.purchased_removal_ad = false;
    }

    @Test
    public void startShowsPanelsForReferences() {
        // The repeated Gen 1:1 and the unknown Gen 99:1 add no panel, so only slots 0 and 1 show
        // and slots 2 to 9 stay gone.
        MainActivity a = start("Gen 1:1;Gen 1:2;Gen 1:1;Gen 99:1");
        assertEquals("Genesis 1:1", text(a, "title", 0));
        assertEquals(GEN_1_1, text(a, "content", 0));
        assertEquals("Genesis 1:2", text(a, "title", 1));
        assertTrue(text(a, "content", 1).startsWith("And the earth was without form"));
        for (int x = 0; x < 10; x++)
            assertEquals("slot " + x, x < 2 ? View.VISIBLE : View.GONE, slot(a, "area", x).getVisibility());

        // A new showing replaces the old panels instead of adding to them, so slot 1 is hidden
        // again.
        a.fragment.showBibleContent(a, "John 3:16");
        assertEquals("John 3:16", text(a, "title", 0));
        assertEquals(View.GONE, slot(a, "area", 1).getVisibility());
    }

    @Test
    public void panelsAlsoShowFromAFragmentAddedToAContainer() {
        MainActivity a = start(null);
        BibleContentFragment added = new BibleContentFragment();
        // commitNow attaches the fragment at once, so its views exist before showBibleContent
        // fills its title array.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, added).commitNow();
        added.showBibleContent(a, "John 3:16");
        assertEquals("John 3:16", added.title[0].getText().toString());
    }

    @Test
    public void readMoreOpensStoreOrScriptureApp() {
        MainActivity a = start("Gen 1:2");
        slot(a, "btnReadMore", 0).performClick();
        // Without the scripture app, Read more opens its store page. Once the app is installed,
        // Read more opens it with the short name, chapter and section taken from Gen 1:2.
        assertEquals("market://details?id=hk.itchurch.biblefree",
                shadowOf(a).getNextStartedActivity().getDataString());

        install(a, "hk.itchurch.biblefree");
        slot(a, "btnReadMore", 0).performClick();
        assertEquals("hk.itchurch.biblefree://www.scripture-app.example/biblefree/view?short_name=Gen&chapter=1&section=2",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsShownVersesAndBackFinishes() {
        MainActivity a = start("Gen 1:1");
        a.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Each panel adds its title, a newline, the verse and a blank line to the shared text.
        assertEquals("Genesis 1:1\n" + GEN_1_1 + "\n\n", send.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullPageAdIsDueEveryNthShowingUnlessRemovalPurchased() {
        MainActivity a = start("Gen 1:1");
        // Starting shows the panels once and the loop shows them nine more times. Ten showings,
        // with one ad due every 5, give two logs.
        for (int i = 1; i < 2 * Globalvar.ad_show_every; i++)
            a.fragment.showBibleContent(a, "Gen 1:1");
        assertEquals(2, ShadowLog.getLogsForTag("BaseLog").size());

        Globalvar.purchased_removal_ad = true;
        for (int i = 0; i < 2 * Globalvar.ad_show_every; i++)
            a.fragment.showBibleContent(a, "Gen 1:1");
        // With the ad removal bought, ten more showings log nothing further.
        assertEquals(2, ShadowLog.getLogsForTag("BaseLog").size());
    }

    @Test
    public void locationTrackerPrefersNetworkThenGpsAndFillsGlobals() {
        // Granting the permission before start lets onResume register a listener. With only the
        // network provider on, that provider gets the one listener and GPS gets none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MainActivity> c = launch(null).setup();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.3);
        location.setLongitude(114.2);
        shadowOf(lm).simulateLocation(location);
        // Idling delivers the simulated fix, which the listener copies into the Globalvar fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.3, Globalvar.currentLat, 0);
        assertEquals(114.2, Globalvar.currentLng, 0);

        c.pause();
        // Pausing removes every listener. After the providers are swapped, resuming picks GPS.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        c.resume();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void withoutReferencesOrPermissionNothingShowsOrRegisters() {
        // No permission is granted here, so the activity asks for fine location first and
        // registers no listener. With no extra, every slot stays gone.
        ActivityController<MainActivity> c = launch(null).setup();
        for (int x = 0; x < 10; x++)
            assertEquals(View.GONE, slot(c.get(), "area", x).getVisibility());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
        // Pausing with nothing registered must go through without an error.
        c.pause();
    }
}
