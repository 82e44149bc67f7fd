/*
 * Drives the launcher activity through Robolectric. A first launch shows a non-cancelable privacy
 * dialog in a fullscreen, untitled window. Accepting stores a flag in SharedPreferences, opens
 * KuthumbBaseActivity and finishes, and later launches go straight there. Returning finishes
 * without storing the flag, so the dialog shows again. The policy and agreement links open
 * showPrivacyActivity with the config key to show.
 */
package com.xm.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartActivityTest {

    /** Starts the app as the launcher does, from the manifest's launcher intent. */
    private static GameStartActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("xm.mini.run");
        // Fails early if the manifest's launcher entry points at another activity.
        assertEquals(GameStartActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(GameStartActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsPrivacyDialog() {
        GameStartActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back cannot dismiss it; the user has to press one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void acceptOpensMainScreenAndLaterLaunchesSkipTheDialog() {
        GameStartActivity activity = launch();
        // Accepting starts the main screen, finishes this activity and writes false under "isfer"
        // in the "is" preferences.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_ok).performClick();
        assertStarted(KuthumbBaseActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("is", Context.MODE_PRIVATE)
                .getBoolean("isfer", true));

        // Preferences persist within one test, so the second launch reads isfer as false and skips
        // the dialog. The shown-dialog count stays at 1.
        GameStartActivity again = launch();
        assertStarted(KuthumbBaseActivity.class, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void returnClosesAppAndDialogComesBack() {
        GameStartActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Return dismisses and finishes but starts nothing and stores no flag. The next launch
        // therefore shows a second dialog.
        dialog.findViewById(R.id.but_return).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void privacyPolicyAndUserAgreementShowTheirText() {
        GameStartActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each link starts showPrivacyActivity and leaves the dialog open behind it.
        assertShows(activity, dialog.findViewById(R.id.YinSi), "policy", "Privacy policy");
        assertShows(activity, dialog.findViewById(R.id.YongHu), "agreement", "User agreement");
        assertTrue(dialog.isShowing());
    }

    private static void assertShows(GameStartActivity activity, View link,
            String viewstr, String heading) {
        link.performClick();
        // getNextStartedActivity removes the intent it returns, so each link check reads its own
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(showPrivacyActivity.class, intent);
        assertEquals(viewstr, intent.getStringExtra("Viewstr"));
        // Builds the screen from the same intent so that the Viewstr extra reaches it. The shown
        // text must then begin with the heading from the config.
        showPrivacyActivity screen =
                Robolectric.buildActivity(showPrivacyActivity.class, intent).setup().get();
        TextView text = screen.findViewById(R.id.privacy_text);
        assertTrue(text.getText().toString().startsWith(heading + "\n"));
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Compares only the target class name, not the extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
