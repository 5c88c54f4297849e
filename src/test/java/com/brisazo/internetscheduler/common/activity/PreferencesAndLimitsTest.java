/*
 * Checks the settings screen and the free build's limits in Periodo. Each preference's change
 * listener is called directly, then the dialog that follows is answered and the intent the
 * activity started is examined. Refused settings open the pro store page, and feedback is sent as
 * an email text with technical details. Periodo is started with a per-network counter to test the
 * intervals switch and the period limit.
 */
package com.brisazo.internetscheduler.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.ViewIdResources;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and the free build's limits in Periodo. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesAndLimitsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Preference find(PreferenceActivity activity, int key) {
        return activity.findPreference(activity.getString(key));
    }

    /** Offers a new value to a preference, as its own screen does. */
    private static boolean change(PreferenceActivity activity, int key, Object value) {
        final Preference pref = find(activity, key);
        // The listener is called directly, so its return value is only the verdict: false means
        // refused, and nothing is stored either way.
        return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
    }

    /** Answers yes to the latest dialog, which must have the given title. */
    private static void answerYes(int title, Activity activity) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first makes sure the yes goes to the dialog that step expected.
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStoreOpened(Activity activity) {
        final Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store scheme is the first URI the listeners try; the web address would appear only
        // if no activity handled that scheme.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void settingsAboutProOnlyRefusalAndFeedback() {
        final MainPreferences settings = Robolectric.buildActivity(MainPreferences.class).setup().get();
        settings.onPreferenceClick(find(settings, StringResources.aboutKey));
        // The about dialog's message puts each line of the array after a dash; finding the first
        // one is enough to show the lines are there.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("- " + app.getResources().getStringArray(
                        com.brisazo.internetscheduler.common.DimenResources.aboutLines)[0]));

        // In the free build both toggles are refused and a dialog offers the pro version, whose
        // store page opens on yes.
        assertFalse(change(settings, StringResources.primaryToggleKey, true));
        answerYes(StringResources.enableConfirmTitle, settings);
        assertStoreOpened(settings);
        assertFalse(change(settings, StringResources.prefForceSyncKey, true));
        answerYes(StringResources.warningTitle, settings);
        assertStoreOpened(settings);

        // Feedback text becomes an ACTION_SEND whose text begins with what the user wrote and also
        // contains technical details, including the version.
        change(settings, StringResources.feedbackKey, "It works");
        final Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        final String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("It works"));
        assertTrue(text.contains("TECHNICAL INFORMATION"));
        assertTrue(text.contains("VERSION: v1.0"));
    }

    private Periodo newPeriod(int mobilePeriods) {
        final Duration counts = new Duration();
        // The count goes into the Duration's hours field, which Periodo reads for the limit, as
        // the test with 4 and 5 shows.
        counts.setHours(mobilePeriods);
        final String pkg = app.getPackageName();
        final Intent intent = new Intent(app, Periodo.class).putExtra(pkg + SchedulerConstants.ID_SUFFIX, -1L)
                .putExtra(pkg + SchedulerConstants.PERIOD_COUNT_SUFFIX, counts);
        return Robolectric.buildActivity(Periodo.class, intent).setup().get();
    }

    @Test
    public void freeBuildRefusesIntervals() {
        final Periodo periodo = newPeriod(0);
        assertFalse(change(periodo, StringResources.enableIntervalsPref, true));
        answerYes(StringResources.periodRangeConflictTitle, periodo);
        assertStoreOpened(periodo);
    }

    @Test
    public void freeBuildRefusesSixthPeriodOfANetwork() {
        // With 4 periods counted, the fifth is accepted and Periodo returns RESULT_OK.
        Periodo periodo = newPeriod(4);
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(periodo).getResultCode());

        // With 5 counted, the sixth is refused: Periodo stays open and asks whether to get the pro
        // version, whose store page opens on yes.
        periodo = newPeriod(5);
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        assertFalse(periodo.isFinishing());
        answerYes(StringResources.period_change_confirm_title, periodo);
        assertStoreOpened(periodo);
    }
}
