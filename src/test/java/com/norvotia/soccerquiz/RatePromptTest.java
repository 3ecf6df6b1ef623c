/*
 * Checks the rating prompt by starting MainActivity with the launcher intent. The dialog must stay
 * away for six launches and for menu returns through a screen's back button, then show from the
 * seventh launch with its three buttons. It must come back after Later, and stop for good after
 * No, thanks or after Rate, which must open the store listing.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void showsFromTheSeventhLaunchUntilNoThanks() {
        for (int launch = 1; launch <= 6; launch++) {
            assertNull(launch());
        }
        // returns to the menu by a screen's back button are no launches
        UserNameActivity screen = Robolectric.setupActivity(UserNameActivity.class);
        screen.findViewById(R.id.backbutton).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        // These returns must not count, so the next launch is still the seventh.
        assertNull(open(back));
        assertNull(open(back));
        Dialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertFalse(text(dialog, R.id.message).isEmpty());
        assertEquals("Rate", text(dialog, R.id.btnRate));
        assertEquals("Later", text(dialog, R.id.btnLater));
        assertEquals("No, thanks", text(dialog, R.id.btnNo));

        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());
        // Later only postpones the prompt, so the very next launch shows it again.
        dialog = launch();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertNull(launch());
    }

    @Test
    public void rateOpensTheStoreListingAndStopsThePrompt() {
        for (int launch = 1; launch <= 6; launch++) {
            launch();
        }
        // The seventh launch is built here rather than through launch, so the activity is at hand
        // to read the store intent it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnRate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norvotia.soccerquiz", store.getDataString());
        // Rate also ends the prompt for later launches.
        assertNull(launch());
    }

    // starts the app as Android would and returns the dialog that this launch showed, if any
    private static Dialog launch() {
        return open(launcherIntent());
    }

    private static Intent launcherIntent() {
        // ACTION_MAIN with the launcher category, the form in which Android starts a launcher
        // activity; MainActivity checks only the action.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    // opens the menu with this intent and returns the dialog that it showed, if any
    private static Dialog open(Intent intent) {
        // Compares the latest dialog before and after setup, so a dialog left from an earlier
        // launch is not taken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
