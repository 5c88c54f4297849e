/*
 * Drives the main screen and Periodo under Robolectric as a user would. Most tests go through
 * startMain, which marks both first-run flags so that no dialog covers the screen. A period is
 * added or edited by building Periodo from the intent the main screen recorded, clicking its
 * buttons and handing its result back with receiveResult. The real onActivityResult then writes
 * the database and reloads the list. Other tests cover the first-run dialogs, the checkbox, the
 * network dialogs and a pro build whose licence is refused.
 */
package com.brisazo.internetscheduler.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brisazo.internetscheduler.common.ColorResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.ViewIdResources;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;
import com.brisazo.internetscheduler.common.view.MultiListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The app's default preferences, the same ones MainActivity reads in onCreate.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainActivity startMain() {
        // The flags are committed before the activity is built because onCreate reads them; commit
        // writes synchronously.
        prefs.edit().putBoolean(SchedulerConstants.EULA_SHOWN_PREF, true)
                .putBoolean(SchedulerConstants.WELCOME_SHOWN_PREF, true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the Periodo that the main screen started, as the system would. */
    private Periodo nextPeriodo(MainActivity main) {
        // peek leaves the request queued so returnResult can still take it afterwards; the two are
        // called in that order, one pair per Periodo.
        final Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Periodo.class, intent).setup().get();
    }

    /** Hands Periodo's result back to the main screen. */
    private void returnResult(MainActivity main, Periodo periodo) {
        // getNext removes the request, so each started Periodo is answered once.
        final Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(periodo).getResultCode(),
                shadowOf(periodo).getResultIntent());
    }

    private static String row(MainActivity main, int position) {
        return ((Map<?, ?>) main.getListAdapter().getItem(position)).get("times").toString();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs what the click posted, such as the dialog's dismissal and its listener's
        // work, before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity addPeriod() {
        final MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(ViewIdResources.addPeriodMenuItem));
        final Periodo periodo = nextPeriodo(main);
        // Periodo is confirmed with its defaults, which the test below shows to be 08:00 to 17:00
        // on 3G.
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        returnResult(main, periodo);
        return main;
    }

    @Test
    public void firstRunShowsAgreementThenWelcome() {
        // No flags are set here, so both first-run dialogs show; the agreement is the latest
        // because it is shown after the welcome.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringResources.eulaTitle), shadowOf(eula).getTitle());

        click(eula, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(SchedulerConstants.EULA_SHOWN_PREF, false));
        // Once the agreement is accepted, the welcome, shown first, is the first entry of the
        // shown dialogs and is still up.
        final Dialog welcome = ShadowDialog.getShownDialogs().get(0);
        assertTrue(welcome.isShowing());
        click(welcome, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(SchedulerConstants.WELCOME_SHOWN_PREF, false));
        assertFalse(main.isFinishing());

        // The next start shows neither.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void decliningTheAgreementTurnsSchedulingOffAndLeaves() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // A new ScheduleManager reads the stored state, so this checks what was saved and not the
        // activity's copy.
        assertFalse(new ScheduleManager(app).isScheduleEnabled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void addedPeriodIsStoredAndListed() {
        final MainActivity main = addPeriod();
        assertEquals(1, main.getListAdapter().getCount());
        assertEquals("08:00 - 17:00  " + app.getString(StringResources.network_3g), row(main, 0));
        // The list comes from the database: a new screen shows the row too.
        assertEquals(1, startMain().getListAdapter().getCount());
    }

    @Test
    public void editedStartTimeIsSavedAndUnchangedPeriodIsCancelled() {
        final MainActivity main = addPeriod();
        shadowOf(main.getListView()).performItemClick(0);
        Periodo periodo = nextPeriodo(main);
        // The time pickers are opened by calling onPreferenceClick directly and are confirmed
        // through their positive button.
        periodo.onPreferenceClick(periodo.startTimePref);
        final TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        periodo.onPreferenceClick(periodo.endTimePref);
        final TimePickerDialog endPicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        endPicker.updateTime(18, 0);
        click(endPicker, DialogInterface.BUTTON_POSITIVE);
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(periodo).getResultCode());
        returnResult(main, periodo);
        assertEquals("09:30 - 18:00  " + app.getString(StringResources.network_3g), row(main, 0));

        shadowOf(main.getListView()).performItemClick(0);
        periodo = nextPeriodo(main);
        assertEquals("09:30", periodo.startTimePref.getSummary());
        // Confirming without a change returns RESULT_CANCELED, which the main screen ignores, so
        // the row stays.
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(periodo).getResultCode());
        returnResult(main, periodo);
        assertEquals(1, main.getListAdapter().getCount());
    }

    @Test
    public void chosenDaysAreListedAndKeptThroughAnEdit() {
        final MainActivity main = addPeriod();
        shadowOf(main.getListView()).performItemClick(0);
        Periodo periodo = nextPeriodo(main);
        MultiListPreference days = (MultiListPreference) periodo.findPreference(app.getString(StringResources.daysPref));
        // The days value joins day names with '#'; the listener only approves the change, so the
        // value is then set by hand.
        assertTrue(periodo.onPreferenceChange(days, "Monday#Wednesday#Friday"));
        days.setValue("Monday#Wednesday#Friday");
        // The summary lists the same days separated by a comma and a space.
        assertEquals("Monday, Wednesday, Friday", days.getSummary());
        periodo.findViewById(ViewIdResources.periodOkButton).performClick();
        returnResult(main, periodo);
        // The list row shows the same text, which updateItems builds with describeDays from the
        // stored day columns.
        assertEquals("Monday, Wednesday, Friday", ((Map<?, ?>) main.getListAdapter().getItem(0)).get("days"));

        shadowOf(main.getListView()).performItemClick(0);
        periodo = nextPeriodo(main);
        days = (MultiListPreference) periodo.findPreference(app.getString(StringResources.daysPref));
        // Reopening shows the value rebuilt from the stored days.
        assertEquals("Monday#Wednesday#Friday", days.getValue());
    }

    @Test
    public void periodIsDeletedFromPeriodoMenu() {
        final MainActivity main = addPeriod();
        shadowOf(main.getListView()).performItemClick(0);
        final Periodo periodo = nextPeriodo(main);
        // The delete item makes Periodo return only the period's id, which the main screen then
        // deletes.
        periodo.onOptionsItemSelected(new RoboMenuItem(ViewIdResources.deletePeriodMenuItem));
        returnResult(main, periodo);
        assertEquals(0, main.getListAdapter().getCount());
    }

    @Test
    public void checkboxOnRunsGeneralPassWhichStopsAtCutoff() {
        // Scheduling is turned off before the screen starts, so the checkbox begins unchecked and
        // the click turns it on.
        new ScheduleManager(app).disableSchedule();
        final MainActivity main = startMain();
        assertFalse(main.enableCheckBox.isChecked());

        main.enableCheckBox.performClick();
        // The pass ran with scheduling on, met the past cutoff and turned it off again.
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // onCreate clears notifications, so the single one found here comes from the pass.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertFalse(main.scheduler.isScheduleEnabled());
        assertFalse(main.enableCheckBox.isChecked());
    }

    @Test
    public void checkboxOffCancelsAlarms() {
        final MainActivity main = startMain();
        // A Wi-Fi alarm is set after the screen starts; the checkbox is checked because scheduling
        // is on in a fresh setup here.
        ScheduleManager.scheduleAfterMinutes(app, 5, NetworkType.RED_WIFI);
        assertTrue(main.enableCheckBox.isChecked());

        main.enableCheckBox.performClick();
        assertFalse(main.scheduler.isScheduleEnabled());
        assertFalse(ScheduleManager.isAlarmSet(app, NetworkType.RED_WIFI));
    }

    @Test
    public void networkSwitchedByHandAndViewsRefresh() {
        final MainActivity main = startMain();
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        final TextView wifiView = (TextView) main.findViewById(ViewIdResources.detailText);
        // At the start Robolectric reports Wi-Fi on, and the view shows the on colour.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(app.getColor(ColorResources.status_on), wifiView.getCurrentTextColor());

        wifiView.performClick();
        // The negative button of the Wi-Fi dialog switches it off; once the click's posted work
        // runs, the view shows the off colour.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(app.getColor(ColorResources.status_off), wifiView.getCurrentTextColor());
    }

    /** A pro build: its package name ends in ".pro". */
    public static class ProMainActivity extends MainActivity {
        /**
         * Overriding getPackageName is enough for the ScheduleManager built from this activity to
         * report a pro build.
         */
        @Override
        public String getPackageName() {
            return SchedulerConstants.PRO_PACKAGE;
        }
    }

    @Test
    public void proBuildLicenceIsRefused() {
        final ProMainActivity main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
        // Idling runs posted work, so the refusal has been handled before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.scheduler.isPro);
        // The refusal sets the manual override and leaves the checkbox unchecked, and the licence
        // dialog's only button finishes the screen.
        assertTrue(main.scheduler.isManualOverride());
        assertFalse(main.enableCheckBox.isChecked());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringResources.licenseTitle), shadowOf(dialog).getTitle());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
