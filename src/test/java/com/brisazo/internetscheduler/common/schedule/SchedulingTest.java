/*
 * Robolectric tests that run ScheduleManager, PeriodoDao, ScreenReceiver and ListenerAService
 * against the shadowed alarm, wifi and Bluetooth services, then read back network states and alarm
 * trigger times. A schedule comes either from periods written through PeriodoDao or from
 * MatrixCursor rows laid out like the period table, together with a reference time built by at()
 * or monday(). The ScheduleEntry items it returns are passed one by one to applyEvent, and
 * alarmFor finds the alarm each receiver got. JUnit makes a new instance for each test, so the
 * fields below are fetched again for every test.
 */
package com.brisazo.internetscheduler.common.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.aservice.ListenerAService;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.Duration;
import com.brisazo.internetscheduler.common.model.ItemList;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.model.ScheduleEntry;
import com.brisazo.internetscheduler.common.receiver.BtAlarmReceiver;
import com.brisazo.internetscheduler.common.receiver.ScreenReceiver;
import com.brisazo.internetscheduler.common.receiver.WifiAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * alarmFor looks up alarms through the shadow of this manager, so the tests see only alarms
     * set on this service.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * One flag per weekday, so a period inserted with these flags applies on whatever day the test
     * happens to run.
     */
    private static final boolean[] ALL_DAYS = { true, true, true, true, true, true, true };

    /**
     * Adds to a clone so the caller's Calendar is unchanged; HOUR_OF_DAY addition carries across
     * midnight, so 23:30 plus 2 gives 01:30 on the next day.
     */
    private static Date at(Calendar now, int hours) {
        final Calendar c = (Calendar) now.clone();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTime();
    }

    /** Time of the alarm set for a receiver. */
    private long alarmFor(Class<?> receiver) {
        // Matches on the class name in the Intent saved in each alarm's PendingIntent and returns
        // the first match in the shadow's list.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm.triggerAtTime;
            }
        }
        // Throwing makes the test fail and name the receiver, instead of returning a time that
        // could be compared.
        throw new AssertionError("no alarm for " + receiver);
    }

    /** Rows in the table's column order: id, start, end, seven day flags, network, intervals, on, off. */
    private static Cursor rows(Object[]... rows) {
        // row() fills values by position, so its array must keep this exact column order.
        final MatrixCursor c = new MatrixCursor(new String[] { "_id", "hora_inicio", "hora_fin", "lunes",
            "martes", "miercoles", "jueves", "viernes", "sabado", "domingo", "red", "intervalos", "tiempoon",
            "tiempooff" });
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }

    private Object[] row(String start, String end, int day, String network) {
        // Fixed id 1, all day flags clear, interval flag 0, on 5 and off 15, the same values the
        // DAO inserts use.
        final Object[] row = { 1, start, end, 0, 0, 0, 0, 0, 0, 0, network, 0, 5, 15 };
        // Day flags start at index 3: day 0 sets "lunes" at index 3, and day 6 sets "domingo" at
        // index 9.
        row[3 + day] = 1;
        return row;
    }

    /** A Monday-first weekday (0 = Monday) at a time, in the week of 2026-12-14. */
    private static Calendar monday(int day, int hour) {
        final Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so getTimeInMillis
        // compares exactly with alarm times; day 7 gives the following Monday.
        c.clear();
        c.set(2026, Calendar.DECEMBER, 14 + day, hour, 0, 0);
        return c;
    }

    @Test
    public void generalPassSwitchesNetworksAndSetsAlarmsFromPeriods() {
        final Calendar now = Calendar.getInstance();
        // Zeroing seconds and milliseconds lets at(now, h).getTime() equal an alarm time exactly.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        final String wifiName = app.getString(StringResources.network_wifi);
        final String btName = app.getString(StringResources.bluetoothName);
        final PeriodoDao dao = new PeriodoDao(app);
        dao.open(false);
        // The wifi period runs from two hours ago to two hours on, so it covers now; the bluetooth
        // period only starts in three hours.
        dao.insert(at(now, -2), at(now, 2), ALL_DAYS, wifiName, false, 5, 15);
        dao.insert(at(now, 3), at(now, 5), ALL_DAYS, btName, false, 5, 15);
        // Both networks start in the state opposite to what the schedule wants, so the assertions
        // show that applyEvent changed them.
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();

        // What the general pass does once past its checks.
        final ScheduleManager scheduler = new ScheduleManager(app);
        final Cursor c = dao.getAll();
        // Passing null for the Duration argument skips the counts that the cancel-out test reads
        // back.
        final ItemList events = scheduler.buildSchedule(c, now, null);
        c.close();
        dao.close();
        for (Object e : events.getItems()) {
            scheduler.applyEvent((ScheduleEntry) e, now, true, false);
        }

        // Wifi is inside its period and is switched on; Bluetooth is outside its period and is
        // switched off. Each alarm falls on that network's next boundary: the wifi end at +2 h and
        // the Bluetooth start at +3 h.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(at(now, 2).getTime(), alarmFor(WifiAlarmReceiver.class));
        assertEquals(at(now, 3).getTime(), alarmFor(BtAlarmReceiver.class));
    }

    @Test
    public void twoStartsOfOneNetworkInARowGiveNull() {
        final ScheduleManager scheduler = new ScheduleManager(app);
        final String wifiName = app.getString(StringResources.network_wifi);
        // At Monday 07:00 both wifi periods start on Monday, at 08:00 and 10:00, so two wifi
        // starts come in a row and no list is returned.
        assertNull(scheduler.buildSchedule(rows(row("08:00", "12:00", 0, wifiName),
                row("10:00", "14:00", 0, wifiName)), monday(0, 7), null));
    }

    @Test
    public void endFollowedByIdenticalStartCancelsOut() {
        final ScheduleManager scheduler = new ScheduleManager(app);
        final String wifiName = app.getString(StringResources.network_wifi);
        final Duration counts = new Duration();
        // The 12:00 end and the 12:00 start of wifi cancel each other, so at Monday 10:00 the next
        // wifi event is the 16:00 end. The Tuesday Bluetooth period supplies the second item, so
        // one entry is kept per network.
        final List<?> events = scheduler.buildSchedule(rows(row("08:00", "12:00", 0, wifiName),
                row("12:00", "16:00", 0, wifiName), row("09:00", "10:00", 1, app.getString(StringResources.bluetoothName))),
                monday(0, 10), counts).getItems();
        final ScheduleEntry wifiEvent = ScheduleManager.findFirstFor((List<ScheduleEntry>) events, NetworkType.RED_WIFI);
        assertEquals("16:00", wifiEvent.getTime());
        assertFalse(wifiEvent.isEnabled());
        assertEquals(2, events.size());
        assertEquals(0, counts.getHours());
        assertEquals(2, counts.getMinutes());
        assertEquals(1, counts.getSeconds());
    }

    @Test
    public void endNotAfterStartFallsOnNextDaySundayToMonday() {
        final ScheduleManager scheduler = new ScheduleManager(app);
        // The Sunday period ends at 06:00, which is not after 22:00, so its end moves to day 0
        // (Monday); at Monday 03:00 that end is the next event.
        final ScheduleEntry e = (ScheduleEntry) scheduler.buildSchedule(rows(row("22:00", "06:00", 6,
                app.getString(StringResources.network_3g))), monday(0, 3), null).getItems().get(0);
        assertFalse(e.isEnabled());
        assertEquals(0, e.getDay());
        assertEquals("06:00", e.getTime());
    }

    @Test
    public void nextAlarmTimeComesFromWeekdayAndTime() {
        final ScheduleManager scheduler = new ScheduleManager(app);
        // Wednesday 10:00: a Monday 08:00 event is five days on.
        scheduler.applyEvent(new ScheduleEntry("08:00", 0, true, NetworkType.RED_BLUETOOTH, false, 5, 15),
                monday(2, 10), true, false);
        // The later assertions only pass if each applyEvent leaves the new Bluetooth alarm first
        // for its receiver, because alarmFor returns the first match.
        assertEquals(monday(7, 8).getTimeInMillis(), alarmFor(BtAlarmReceiver.class));
        // Today's time already past: a week on. Today later: today.
        scheduler.applyEvent(new ScheduleEntry("09:00", 2, true, NetworkType.RED_BLUETOOTH, false, 5, 15),
                monday(2, 10), true, false);
        // Day 2 at 09:00 is before the reference time of day 2 at 10:00, so the alarm goes to day
        // 9, seven days later.
        assertEquals(monday(9, 9).getTimeInMillis(), alarmFor(BtAlarmReceiver.class));
        scheduler.applyEvent(new ScheduleEntry("11:00", 2, true, NetworkType.RED_BLUETOOTH, false, 5, 15),
                monday(2, 10), true, false);
        assertEquals(monday(2, 11).getTimeInMillis(), alarmFor(BtAlarmReceiver.class));
    }

    @Test
    public void trialStartsOnFirstCallAndEndsOnceStoredEndIsPast() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The first call stores an end date under the expiry key and still reports the trial as
        // running.
        assertFalse(ScheduleManager.isExpired(prefs));
        assertTrue(prefs.contains(SchedulerConstants.EXPIRY_DATE_KEY));
        assertFalse(ScheduleManager.isExpired(prefs));

        // A stored end in the past, in the same text format, is enough to make isExpired true.
        prefs.edit().putString(SchedulerConstants.EXPIRY_DATE_KEY, "2020/01/01 00:00:00").commit();
        assertTrue(ScheduleManager.isExpired(prefs));
    }

    /** A pro build: its package name ends in ".pro". */
    private static final class ProContext extends ContextWrapper {
        /**
         * Only the package name is overridden; every other call goes to the wrapped application.
         */
        ProContext(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            return SchedulerConstants.PRO_PACKAGE;
        }
    }

    @Test
    public void proScreenReceiverSwitchesOnAtScreenOnAndSetsOffAlarmsAtScreenOff() {
        final Context pro = new ProContext(app);
        // The default preferences file is named after the context's package, so the toggle is
        // written through pro, where the receiver reads it when given pro.
        PreferenceManager.getDefaultSharedPreferences(pro).edit()
                .putBoolean(pro.getString(StringResources.secondaryToggleKey), true).commit();
        wifi.setWifiEnabled(false);
        final ScreenReceiver receiver = new ScreenReceiver(pro);

        receiver.onReceive(pro, new Intent(Intent.ACTION_SCREEN_ON));
        // At screen-on wifi is switched on and no wifi alarm is left pending.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(ScheduleManager.isAlarmSet(pro, NetworkType.RED_WIFI));

        // The time is taken before onReceive, so the five-minute lower bound holds however long
        // the call takes.
        final long before = System.currentTimeMillis();
        receiver.onReceive(pro, new Intent(Intent.ACTION_SCREEN_OFF));
        // The default delay is five minutes.
        assertTrue(alarmFor(WifiAlarmReceiver.class) >= before + 5 * 60000);
        assertFalse(ScheduleManager.isAlarmSet(pro, NetworkType.RED_3G));
    }

    @Test
    public void listenerServiceRegistersScreenReceiver() {
        // create() runs the service's onCreate, which is where the receiver gets registered.
        Robolectric.buildService(ListenerAService.class).create();
        boolean found = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Using |= makes any single matching registration pass: a ScreenReceiver whose filter
            // holds all three screen actions.
            found |= w.broadcastReceiver instanceof ScreenReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) && w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT);
        }
        assertTrue(found);
    }
}
