/*
 * Checks the dialog and package helpers that MainActivity inherits from BaseActivity, on an
 * activity started through MainActivityTest.start. Dialog checks go through click, which presses
 * one button of the newest dialog. Package checks register a fake installed app with a launcher
 * activity and then watch which intents the activity starts.
 */
package hk.lorvodex.hkwifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Works only on the dialog shown most recently, so call it straight after showing one. It also
     * demands that the dialog can't be cancelled.
     */
    static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        // Idling the main looper lets the button's listener run before the caller asserts on what
        // it recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogsShowTheirButtonsAndRunListeners() {
        MainActivity a = MainActivityTest.start(null);
        List<Integer> clicked = new ArrayList<>();
        // Every button press adds its which code, so the list records both which buttons fired and
        // in what order.
        DialogInterface.OnClickListener listener = (d, which) -> clicked.add(which);

        a.BaseDialog_Alert("Saved", listener);
        AlertDialog alert = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved", shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        a.BaseDialog_confirm("Delete?", listener, listener);
        AlertDialog confirm = click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        a.BaseDialog_confirm("Delete?", listener, listener);
        click(DialogInterface.BUTTON_POSITIVE);

        // One positive from the alert, then one negative and one positive from the two confirm
        // dialogs.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE), clicked);
    }

    @Test
    public void packagesMatchExactlyAndLaunchOnlyWhenInstalled() {
        MainActivity a = MainActivityTest.start(null);
        MainActivityTest.install(a, "hk.example.other");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "hk.example.other";
        launcher.activityInfo.name = "hk.example.other.Main";
        // The launcher intent is tied to this package, so a lookup for the package finds
        // hk.example.other.Main as its entry activity.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("hk.example.other"), launcher);

        assertTrue(a.BaseGetIsPackageExisted("hk.example.other"));
        // A prefix of an installed name does not count, so the match is on the whole package name.
        assertFalse(a.BaseGetIsPackageExisted("hk.example"));

        // Cleared so that nothing started earlier is read as a launch by the checks below.
        shadowOf(a).clearNextStartedActivities();
        a.BaseLaunchAppFromPackage("hk.example.missing");
        assertNull(shadowOf(a).getNextStartedActivity());
        a.BaseLaunchAppFromPackage("hk.example.other");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("hk.example.other.Main", started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
