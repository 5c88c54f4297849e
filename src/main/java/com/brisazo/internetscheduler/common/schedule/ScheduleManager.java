/*
 * Turns stored schedule rows into at most one pending on/off event per network (3G, Wifi,
 * Bluetooth) and drives AlarmManager broadcasts to a receiver class picked per network.
 * buildSchedule expands and orders the rows, and selectEvents picks each network's next event.
 * applyEvent then switches the network through NetworkController and arms the next alarm, either
 * with nextAlarmTime or after a minute delay. Every alarm call builds the same PendingIntent for a
 * network (request code 0, receiver intent), so setting one replaces that network's earlier alarm,
 * and cancelAlarm and isAlarmSet refer to that same one. Mode flags in the default
 * SharedPreferences (schedule on, manual, expired, expiry date) are written by the activate and
 * deactivate methods and read by the is-methods; the remaining helpers convert localized day names
 * and day masks, style status views, post notifications and start or stop the listener service.
 */
package com.brisazo.internetscheduler.common.schedule;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.brisazo.internetscheduler.common.ColorResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.aservice.ListenerAService;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.Duration;
import com.brisazo.internetscheduler.common.model.ItemList;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.model.ScheduleEntry;
import com.brisazo.internetscheduler.common.receiver.BtAlarmReceiver;
import com.brisazo.internetscheduler.common.receiver.G3AlarmReceiver;
import com.brisazo.internetscheduler.common.receiver.WifiAlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ScheduleManager {
  private static final String LOG_TAG = "InternetScheduler";
  private Context context;
  private NetworkController connections;
  private PowerManager powerManager;
  private SharedPreferences prefs;
  private boolean use12HourFormat;
  /**
   * Fixed at construction by isProBuild; it gates interval mode in applyEvent and the start of the
   * listener service.
   */
  public final boolean isPro;

  public ScheduleManager(Context context) {
    this.context = context;
    isPro = isProBuild();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    connections = new NetworkController(context);
    powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    // Any exception from the platform check falls back to 24-hour display, so construction does
    // not fail on it.
    try {
      use12HourFormat = !DateFormat.is24HourFormat(context);
    } catch (final Exception e) {
      use12HourFormat = false;
    }
  }

  public final boolean is12HourFormat() {
    return use12HourFormat;
  }

  /**
   * Turns the cursor rows into one start and one end entry per ticked weekday, sorted by alarmKey.
   * Returns the result of selectEvents: null on conflicting entries, otherwise an ItemList that is
   * empty when the cursor has no rows. When periodCounter is given, its hours, minutes and seconds
   * receive the number of rows for 3G, Wifi and Bluetooth.
   */
  public final ItemList buildSchedule(final Cursor c,
                                      final Calendar now,
                                      final Duration periodCounter) {
    // These count cursor rows, not generated entries: a row ticked for five days adds one to its
    // network's total.
    int totalRed3g = 0, totalWifi = 0, totalBluetooth = 0;
    final List<ScheduleEntry> allItems = new ArrayList<ScheduleEntry>();
    String hora_inicio, hora_fin;
    boolean mezcla;
    int tiempoON, tiempoOFF;
    boolean startFromZero;
    NetworkType red;
    // With no rows nothing is added, and selectEvents gets an empty list, which yields an empty,
    // non-null ItemList.
    if (c.moveToFirst()) {
      final int currentDay = dayIndex(now.get(Calendar.DAY_OF_WEEK));
      final SimpleDateFormat curTime =
        new SimpleDateFormat("HH:mm", Locale.US);
      try {
        curTime.setTimeZone(TimeZone.getDefault());
        curTime.parse("10:00");
        curTime.parse("10:00");
      } catch (final ParseException e) {
        throw new Error(e);
      }
      // nowString is zero-padded 24-hour text such as "09:05", so plain String comparison with
      // stored times in the same form orders them as clock times; alarmKey depends on that.
      final String nowString = curTime.format(now.getTime());
      do {
        // redFromName maps any name other than the 3G and Wifi labels to Bluetooth, so such rows
        // are counted and scheduled as Bluetooth.
        red = redFromName(
          c.getString(c.getColumnIndexOrThrow("red")));
        switch (red) {
        case RED_3G:
          ++totalRed3g;
          break;
        case RED_WIFI:
          ++totalWifi;
          break;
        case RED_BLUETOOTH:
          ++totalBluetooth;
          break;
        default:
          break;
        }
        hora_inicio = c.getString(c.getColumnIndexOrThrow("hora_inicio"));
        hora_fin = c.getString(c.getColumnIndexOrThrow("hora_fin"));
        // Text comparison of "HH:mm": "22:00" against "06:00" gives true, and equal times such as
        // "08:00" to "08:00" also give true, making a 24-hour span.
        startFromZero = hora_inicio.compareTo(hora_fin) >= 0;
        // Only a stored value of exactly 1 turns on interval mode; tiempoon and tiempooff are
        // later used as minute counts by applyEvent.
        mezcla = isOne(c.getInt(c.getColumnIndexOrThrow("intervalos")));
        tiempoON = c.getInt(c.getColumnIndexOrThrow("tiempoon"));
        tiempoOFF = c.getInt(c.getColumnIndexOrThrow("tiempooff"));
        for (int i = 0; i < 7; ++i) {
          // day flags start at column 3, Monday first
          if (isOne(c.getInt(i + 3))) {
            // The start entry carries true in the argument where the end entry carries false;
            // selectEvents expects these two kinds to alternate for each network.
            final ScheduleEntry start = new ScheduleEntry(
              hora_inicio, i, true, red, mezcla, tiempoON, tiempoOFF
            );
            start.setName(alarmKey(start, currentDay, nowString));
            allItems.add(start);
            // an end time not after the start time falls on the next day
            final ScheduleEntry end = new ScheduleEntry(
              hora_fin,
              startFromZero ? nextDay(i) : i,
              false, red, mezcla, tiempoON, tiempoOFF);
            end.setName(alarmKey(end, currentDay, nowString));
            allItems.add(end);
          }
        }
      } while(c.moveToNext());
      // selectEvents reads this order: for each network, the first entry met is taken as its
      // nearest coming event.
      Collections.sort(allItems);
    }
    // A null result means two entries of one network in a row had the same kind, for example from
    // overlapping rows.
    final ItemList selected = selectEvents(allItems);
    // The Duration serves only as three counters: hours take the 3G total, minutes the Wifi total
    // and seconds the Bluetooth total.
    if (null != periodCounter) {
      periodCounter.setHours(totalRed3g);
      periodCounter.setMinutes(totalWifi);
      periodCounter.setSeconds(totalBluetooth);
    }
    return selected;
  }

  /**
   * Monday-based index: 6 (Sunday) wraps to 0 (Monday), and any other day adds one.
   */
  private static int nextDay(final int weekDay) {
    return (weekDay + 1 > 6) ? 0 : weekDay+1;
  }

  // true when an end event is directly followed by an identical start,
  // at the same time or across midnight
  private static boolean isDuplicateEvent(final ScheduleEntry curr,
                                          final ScheduleEntry next) {
    // Only an end entry (isEnabled false) can open a mergeable pair, because an end followed by an
    // identical start leaves no gap.
    if (!curr.isEnabled()) {
      final String currTime = curr.getTime();
      final String nextTime = next.getTime();
      final int currDay = curr.getDay();
      final int nextEntryDay = next.getDay();
      int dayDiff = nextEntryDay - currDay;
      // Sunday (6) to Monday (0) gives -6 and is treated as one day ahead. Example: end Sunday
      // 23:59 and start Monday 00:00 give dayDiff 1 and match.
      if (dayDiff == -6) {
        dayDiff = 1;
      }
      // Interval mode and both minute counts must match too, so the same time with different
      // interval settings keeps both events.
      if (curr.hasIntervals() == next.hasIntervals()
        && curr.getOnTime() == next.getOnTime()
        && curr.getOffTime() == next.getOffTime()
        && (currDay == nextEntryDay && currTime.equals(nextTime)
          || dayDiff == 1 && currTime.equals("23:59") && nextTime.equals("00:00"))) {
        return true;
      }
    }
    return false;
  }

  /**
   * For each network, prev holds the last entry seen and pref holds the candidate event; found
   * freezes pref once a candidate is followed by an entry it does not merge with. Example, now
   * Monday 07:00, for one network: end Mon 23:59, start Tue 00:00, end Tue 18:00, start Wed 08:00.
   * The first pair merges, so pref is cleared. End Tue 18:00 then becomes pref, and the Wednesday
   * start fixes it as the result.
   */
  private static ItemList selectEvents(final List<ScheduleEntry> allItems) {
    ItemList events = null;
    boolean foundBadDuplicate = false;
    boolean found3g = false;
    boolean foundWifi = false;
    boolean foundBluetooth = false;
    ScheduleEntry pref3g = null;
    ScheduleEntry prefWifi = null;
    ScheduleEntry prefBluetooth = null;
    ScheduleEntry prev3gItem = null;
    ScheduleEntry prevWifiItem = null;
    ScheduleEntry prevBluetoothItem = null;
    for (final Iterator<ScheduleEntry> entries = allItems.iterator();
         !foundBadDuplicate && entries.hasNext(); ) {
      final ScheduleEntry e = entries.next();
      switch (e.getNetwork()) {

      case RED_3G:
        if (prev3gItem != null &&
            e.isEnabled() == prev3gItem.isEnabled()) {
          // Two ends or two starts in a row for one network: the loop condition stops at the next
          // step and events stays null.
          foundBadDuplicate = true;
        }
        else {
          // Once found is set, later entries only update prev3gItem for the alternation check.
          if (!found3g) {
            if (null == pref3g) {
              pref3g = e;
            }
            else {
              // A merged pair drops the candidate, so the entry after the pair becomes the next
              // candidate.
              if (isDuplicateEvent(pref3g, e)) {
                pref3g = null;
              }
              else {
                found3g = true;
              }
            }
          }
          prev3gItem = e;
        }
        break;

      // Same steps as the 3G case, using the Wifi variables; the Bluetooth case below does the
      // same with its own.
      case RED_WIFI:
        if (prevWifiItem != null &&
          e.isEnabled() == prevWifiItem.isEnabled()) {
          foundBadDuplicate = true;
        }
        else {
          if (!foundWifi) {
            if (null == prefWifi) {
              prefWifi = e;
            }
            else {
              if (isDuplicateEvent(prefWifi, e)) {
                prefWifi = null;
              }
              else {
                foundWifi = true;
              }
            }
          }
          prevWifiItem = e;
        }
        break;

      case RED_BLUETOOTH:
        if (prevBluetoothItem != null &&
          e.isEnabled() == prevBluetoothItem.isEnabled()) {
          foundBadDuplicate = true;
        }
        else {
          if (!foundBluetooth) {
            if (null == prefBluetooth) {
              prefBluetooth = e;
            }
            else {
              if (isDuplicateEvent(prefBluetooth, e)) {
                prefBluetooth = null;
              }
              else {
                foundBluetooth = true;
              }
            }
          }
          prevBluetoothItem = e;
        }
        break;

      default:break;
      }
    }
    // Each network adds at most one event, in the order 3G, Wifi, Bluetooth; a network with no
    // entries adds none.
    if (!foundBadDuplicate) {
      events = new ItemList();
      List<ScheduleEntry> eventsVector = events.getItems();
      if (pref3g != null) {
        eventsVector.add(pref3g);
      }
      else {
        // pref is null when the last candidate was absorbed by a merge, as in a schedule whose
        // ends and starts all join; the network's last entry seen is then used after disable() is
        // called on it.
        if (prev3gItem != null) {
          prev3gItem.disable();
          eventsVector.add(prev3gItem);
        }
      }
      if (prefWifi != null) {
        eventsVector.add(prefWifi);
      }
      else {
        if (prevWifiItem != null) {
          prevWifiItem.disable();
          eventsVector.add(prevWifiItem);
        }
      }
      if (prefBluetooth != null) {
        eventsVector.add(prefBluetooth);
      }
      else {
        if (prevBluetoothItem != null) {
          prevBluetoothItem.disable();
          eventsVector.add(prevBluetoothItem);
        }
      }
    }
    return events;
  }

  private static void scheduleAlarm(final Context context,
                                    final ScheduleEntry se,
                                    final Calendar now) {
    // Request code 0 with an intent that names only the receiver class matches the PendingIntent
    // built in scheduleAfterMinutes, cancelAlarm and isAlarmSet, so each network has a single
    // alarm slot.
    final PendingIntent ap = PendingIntent.getBroadcast(
      context, 0, new Intent(context, receiverFor(se.getNetwork())), 0
    );
    final Calendar when = nextAlarmTime(se, now);
    final AlarmManager am =
      (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm is due.
    am.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), ap);
  }

  /**
   * Maps a network to its broadcast receiver class; any other NetworkType value yields null.
   */
  private static Class<?> receiverFor(
    final NetworkType red) {
    Class<?> rcv = null;
    switch (red) {

      case RED_3G:
        rcv = G3AlarmReceiver.class;
      break;
      case RED_WIFI:
        rcv = WifiAlarmReceiver.class;
      break;
      case RED_BLUETOOTH:
        rcv = BtAlarmReceiver.class;
      break;
      default:
      break;
    }
    return rcv;
  }

  public static void scheduleAfterMinutes(final Context context,
                                          final int minutes,
                                          final NetworkType red) {
    final PendingIntent ap = PendingIntent.getBroadcast(
      context, 0, new Intent(context, receiverFor(red)), 0
    );
    // Counts from the system clock at the moment of the call, not from a passed time; 0 minutes
    // sets the alarm for now.
    final Calendar c = Calendar.getInstance();
    c.add(Calendar.MINUTE, minutes);
    final AlarmManager am =
      (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), ap);
  }

  /**
   * Cancels the pending alarm of each of the three networks.
   */
  public static void cancelAllAlarms(final Context context) {
    cancelAlarm(context, NetworkType.RED_3G);
    cancelAlarm(context, NetworkType.RED_WIFI);
    cancelAlarm(context, NetworkType.RED_BLUETOOTH);
  }

  public static void cancelAlarm(final Context context,
                                 final NetworkType red) {
    final PendingIntent ap = PendingIntent.getBroadcast(
      context, 0, new Intent(context, receiverFor(red)), 0
    );
    final AlarmManager am =
      (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // am.cancel drops the pending alarm, and ap.cancel removes the PendingIntent itself, so that
    // isAlarmSet reports false afterwards.
    am.cancel(ap);
    ap.cancel();
  }

  public static boolean isAlarmSet(final Context context,
                                   final NetworkType red) {
    // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so the result tells whether
    // a matching one exists; this class creates it when scheduling and removes it in cancelAlarm.
    final PendingIntent ap = PendingIntent.getBroadcast(
      context,
      0,
      new Intent(context, receiverFor(red)), PendingIntent.FLAG_NO_CREATE
    );
    return (ap != null);
  }

  /**
   * Next time at or after now that falls on the entry's weekday (0 = Monday) and the time parsed
   * from its time. Example, now Wednesday (2) 10:00, entry day 0 at 08:00: offset -2 + 7 = 5, so
   * the following Monday. An entry for today at exactly now is not before now, so it keeps offset
   * 0.
   */
  private static Calendar nextAlarmTime(final ScheduleEntry se,
                                        final Calendar now) {
    final Calendar nextAlarm = (Calendar)now.clone();
    final Date nowDate = now.getTime();
    final int[] hhmm = parseTime(se.getTime());
    nextAlarm.set(Calendar.HOUR_OF_DAY, hhmm[0]);
    nextAlarm.set(Calendar.MINUTE, hhmm[1]);
    // Zeroing the seconds matters for the same-day check: at 10:00:30, an entry for today at 10:00
    // becomes 10:00:00, which is before now, so it moves a week ahead.
    nextAlarm.set(Calendar.SECOND, 0);
    nextAlarm.set(Calendar.MILLISECOND, 0);
    int dayOffset = dayIndex(now.get(Calendar.DAY_OF_WEEK)); // e.g. 0 to 6
    dayOffset = se.getDay() - dayOffset; // e.g. -6..6
    if (dayOffset < 0) {
      dayOffset += 7;
    } else if (dayOffset == 0 && nextAlarm.getTime().before(nowDate)) {
      dayOffset += 7;
    }
    // Adding to DAY_OF_WEEK moves the date forward by whole days, rolling over month and year
    // ends.
    nextAlarm.add(Calendar.DAY_OF_WEEK, dayOffset);
    return nextAlarm;
  }

  /**
   * Converts a Calendar day constant to a Monday-based index (Monday 0 to Sunday 6); anything else
   * gives -1.
   */
  private static int dayIndex(final int day) {
    switch (day) {

      case Calendar.SUNDAY:
        return 6;
      case Calendar.MONDAY:
        return 0;
      case Calendar.TUESDAY:
        return 1;
      case Calendar.WEDNESDAY:
        return 2;
      case Calendar.THURSDAY:
        return 3;
      case Calendar.FRIDAY:
        return 4;
      case Calendar.SATURDAY:
        return 5;
    }
    return -1;
  }

  /**
   * Builds the sort key: days until the entry's next occurrence, then its time. Each prefix is one
   * digit (0 to 6, or 8, never 7), so text order matches numeric order. An entry later today gets
   * 0; one today at or before nowString gets 8, after every other day of the coming week. Example,
   * Wednesday (2) at 10:00: a Wednesday 11:00 entry gets 0, a Monday (0) entry gets 5, a Wednesday
   * 09:00 entry gets 8.
   */
  private static String alarmKey(final ScheduleEntry se,
                                 final int currentDay, // 0-6
                                 final String nowString) {
    int daysFromNow = se.getDay() - currentDay;// -6..6
    if (daysFromNow < 0) {
      daysFromNow += 7;
    }
    else if (daysFromNow == 0) {
      if (se.getTime().compareTo(nowString) <= 0) {
        daysFromNow = 8;
      }
      else {
        daysFromNow = 0;
      }
    }
    return daysFromNow + se.getTime();
  }

  /**
   * Returns true when two consecutive entries of one network share the same isEnabled value. This
   * is the alternation check selectEvents does, without merging or picking events, and the scan
   * stops at the first hit.
   */
  private static boolean hasDuplicateEvent(final List<ScheduleEntry> chosen) {
    boolean foundDuplicates = false;
    ScheduleEntry pref3g = null;
    ScheduleEntry prefWifi = null;
    ScheduleEntry prefBluetooth = null;
    for (final Iterator<ScheduleEntry> entries = chosen.iterator();
         !foundDuplicates && entries.hasNext(); ) {
      final ScheduleEntry e = entries.next();
      switch (e.getNetwork()) {

      case RED_3G:
        if (pref3g != null && e.isEnabled() == pref3g.isEnabled()) {
          foundDuplicates = true;
        }
        pref3g = e;
        break;
      case RED_WIFI:
        if (prefWifi != null && e.isEnabled() == prefWifi.isEnabled()) {
          foundDuplicates = true;
        }
        prefWifi = e;
        break;
      case RED_BLUETOOTH:
        if (prefBluetooth != null && e.isEnabled() == prefBluetooth.isEnabled()) {
          foundDuplicates = true;
        }
        prefBluetooth = e;
        break;
      default:
        break;
      }
    }
    return foundDuplicates;
  }

  /**
   * Splits "HH:mm" on the colon, so "07:30" gives {7, 30}; text without a colon throws
   * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
   */
  public static int[] parseTime(final String s) {
    final String[] timeSplitted = s.split(":");
    return new int[]{
      Integer.parseInt(timeSplitted[0]), Integer.parseInt(timeSplitted[1])
    };
  }

  /**
   * Zero-pads both fields, so (7, 5) gives "07:05", the form parseTime reads and that text
   * comparison in alarmKey needs; Locale.US keeps the digits ASCII.
   */
  public static String formatTime(final int hours, final int minutes) {
    return String.format(Locale.US, "%02d:%02d", hours, minutes);
  }

  /**
   * dm holds one int per day, with Monday at index 0, and only a value of exactly 1 counts. Names
   * are joined with the separator resource; all seven ticked gives the all_days text, and none
   * gives "".
   */
  public final String describeDays(final int[] dm) { // dm: day mask
    final StringBuffer sb = new StringBuffer("");
    int c = 0; // count days
    for (int i = 0; i < 7; ++i) {
      if (isOne(dm[i])) {
        ++c;
        if (sb.length() > 0) {
          sb.append(context.getString(StringResources.day_separator));
        }
        switch (i) {
        case 0: sb.append(context.getString(StringResources.day_monday)); break;
        case 1: sb.append(context.getString(StringResources.day_tuesday)); break;
        case 2: sb.append(context.getString(StringResources.day_wednesday)); break;
        case 3: sb.append(context.getString(StringResources.day_thursday)); break;
        case 4: sb.append(context.getString(StringResources.day_friday)); break;
        case 5: sb.append(context.getString(StringResources.day_saturday)); break;
        case 6: sb.append(context.getString(StringResources.day_sunday)); break;
        }
      }
    }
    if (c == 7) {
      return context.getString(StringResources.all_days);
    }
    else {
      return sb.toString();
    }
  }

  /**
   * Any array of length 7 yields the all_days text, whatever its contents; otherwise the names are
   * joined in the given order.
   */
  public final String joinDays(final String[] schDays) {
    if (schDays.length == 7) {
      return context.getString(StringResources.all_days);
    } else {
      final StringBuffer sb = new StringBuffer("");
      for (final String day : schDays) {
        if (sb.length() > 0) {
          sb.append(context.getString(StringResources.day_separator));
        }
        sb.append(day);
      }
      return sb.toString();
    }
  }

  /**
   * Null or empty input gives an empty array, and the all_days text expands to the seven names,
   * Monday first. Other text is split on the separator, which String.split reads as a regular
   * expression.
   */
  public final String[] splitDays(final String joined) {
    String[] splitDays = new String[0];
    if (joined != null && !joined.equals("")) {
      if (joined.equals(context.getString(StringResources.all_days))) {
        splitDays = new String[]{ context.getString(StringResources.day_monday),
                                  context.getString(StringResources.day_tuesday),
                                  context.getString(StringResources.day_wednesday),
                                  context.getString(StringResources.day_thursday),
                                  context.getString(StringResources.day_friday),
                                  context.getString(StringResources.day_saturday),
                                  context.getString(StringResources.day_sunday) };
      } else {
        return joined.split(context.getString(StringResources.day_separator));
      }
    }
    return splitDays;
  }

  /**
   * Builds a 0/1 mask, Monday at index 0, from joined text; names that match no day resource are
   * ignored, and a repeated day just sets its slot again.
   */
  private int[] stringToMask(final String schDay) {
    int[] dm = new int[7]; // dm: day mask
    String[] aD; // aD: array Days
    if (schDay != null && !schDay.equals("")) {
      if (schDay.equals(context.getString(StringResources.all_days))) {
        dm = new int[]{1, 1, 1, 1, 1, 1, 1};
      }
      else {
        aD = splitDays(schDay);
        for (final String day : aD) {
          if (day.equals(context.getString(StringResources.day_monday))) dm[0] = 1;
          else if (day.equals(context.getString(StringResources.day_tuesday))) dm[1] = 1;
          else if (day.equals(context.getString(StringResources.day_wednesday))) dm[2] = 1;
          else if (day.equals(context.getString(StringResources.day_thursday))) dm[3] = 1;
          else if (day.equals(context.getString(StringResources.day_friday))) dm[4] = 1;
          else if (day.equals(context.getString(StringResources.day_saturday))) dm[5] = 1;
          else if (day.equals(context.getString(StringResources.day_sunday))) dm[6] = 1;
        }
      }
    }
    return dm;
  }

  /**
   * Same matching as stringToMask, for an array that is already split and without the all_days
   * case.
   */
  private int[] arrayToMask(final String[] aD) {
    int[] dm = new int[7];
    for (final String day : aD) {
      if (day.equals(context.getString(StringResources.day_monday))) dm[0] = 1;
      else if (day.equals(context.getString(StringResources.day_tuesday))) dm[1] = 1;
      else if (day.equals(context.getString(StringResources.day_wednesday))) dm[2] = 1;
      else if (day.equals(context.getString(StringResources.day_thursday))) dm[3] = 1;
      else if (day.equals(context.getString(StringResources.day_friday))) dm[4] = 1;
      else if (day.equals(context.getString(StringResources.day_saturday))) dm[5] = 1;
      else if (day.equals(context.getString(StringResources.day_sunday))) dm[6] = 1;
    }
    return dm;
  }

  /**
   * Boolean form of arrayToMask, with the same index order and unknown names ignored.
   */
  public final boolean[] arrayToFlags(final String[] aD) {
    boolean[] dm = new boolean[7];
    for (final String day : aD) {
      if (day.equals(context.getString(StringResources.day_monday))) dm[0] = true;
      else if (day.equals(context.getString(StringResources.day_tuesday))) dm[1] = true;
      else if (day.equals(context.getString(StringResources.day_wednesday))) dm[2] = true;
      else if (day.equals(context.getString(StringResources.day_thursday))) dm[3] = true;
      else if (day.equals(context.getString(StringResources.day_friday))) dm[4] = true;
      else if (day.equals(context.getString(StringResources.day_saturday))) dm[5] = true;
      else if (day.equals(context.getString(StringResources.day_sunday))) dm[6] = true;
    }
    return dm;
  }

  /**
   * Joins the names with the day separator and has no all_days shortcut, unlike joinDays.
   */
  private String joinNames(final String[] dayMask) {
    StringBuffer sb = new StringBuffer("");
    for (final String day : dayMask) {
      if (sb.length() > 0) {
        sb.append(context.getString(StringResources.day_separator));
      }
      sb.append(day);
    }
    return sb.toString();
  }

  /**
   * Like splitDays, but without expanding the all_days text.
   */
  private String[] splitNames(final String joined) {
    String[] splitDays = new String[0];
    if (joined != null && !joined.equals("")) {
      splitDays = joined.split(context.getString(StringResources.day_separator));
    }
    return splitDays;
  }

  /**
   * Logs the exception with its stack trace, then shows a dialog with the exception class name and
   * message.
   */
  private static void showError(final Context context, final Exception e) {
    Log.e(LOG_TAG, "", e);
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(StringResources.error_title);
    builder.setMessage(e.getClass().getName() +
      ": " + e.getMessage());
    builder.setPositiveButton(StringResources.ok, null);
    builder.show();
  }

  public final void updateStatusViews(final TextView txtDatos3g,
                                      final TextView txtWifi,
                                      final TextView txtBt) {
    boolean actMobile3g = false,
      actMobileWifi = false,
      actMobileBt = false;
    // Presence of the key, not its value, decides: when the key exists, the state loaded through
    // NetworkController wins over the live reading.
    if (prefs.contains("estadoAct3gPref")) {
      actMobile3g = connections.loadState(NetworkType.RED_3G);
    }
    else if (connections.isCdmaPhone() &&
        connections.hasModifyPhoneStatePermission()) {
      actMobile3g = true;
    }
    else {
      actMobile3g = connections.isMobileDataOn();
    }
    if (prefs.contains("estadoActWifiPref")) {
      actMobileWifi = connections.loadState(NetworkType.RED_WIFI);
    }
    else {
      actMobileWifi = connections.isWifiEnabled();
    }
    if (prefs.contains("estadoActBluetoothPref")) {
      actMobileBt = connections.loadState(NetworkType.RED_BLUETOOTH);
    }
    else {
      actMobileBt = connections.isBluetoothEnabled();
    }
    styleStatusView(txtDatos3g, actMobile3g);
    styleStatusView(txtWifi, actMobileWifi);
    styleStatusView(txtBt, actMobileBt);
  }

  /**
   * Text and shadow use the same status color, on or off.
   */
  private void styleStatusView(final TextView txt,
                               final boolean act) {
    if (act) {
      txt.setTextColor(context.getResources().getColor(ColorResources.status_on));
      txt.setShadowLayer(
        1.5f, 1.5f, 1.5f, context.getResources().getColor(ColorResources.status_on)
      );
    }
    else {
      txt.setTextColor(context.getResources().getColor(ColorResources.status_off));
      txt.setShadowLayer(
        1.5f, 1.5f, 1.5f, context.getResources().getColor(ColorResources.status_off)
      );
    }
  }

  /**
   * Each array item is wrapped in the prefix and suffix resources, and items are joined with the
   * list separator; an empty array gives "".
   */
  public final String formatStringArray(final int stringArrayId) {
    final String[] array = context.getResources().getStringArray(stringArrayId);
    final StringBuffer sb = new StringBuffer("");
    for (final String s : array) {
      if (sb.length() > 0) {
        sb.append(context.getString(StringResources.list_separator));
      }
      sb.append(
        context.getString(StringResources.item_prefix) +
        s +
        context.getString(StringResources.item_suffix)
      );
    }
    return sb.toString();
  }

  public static boolean isExpired(final SharedPreferences prefs) {
    boolean trialOver = false;
    // The stored expired flag wins over any date.
    if (prefs.getBoolean(SchedulerConstants.EXPIRED_KEY, false)) {
      trialOver = true;
    }
    else {
      final Calendar now = Calendar.getInstance();
      final String trialEnds =
        prefs.getString(SchedulerConstants.EXPIRY_DATE_KEY, "");
      // With no stored date, a 15-day period starts now, and this call still returns false.
      if (trialEnds.equals("")) {
        setExpiryInDays(prefs, 15);
      }
      else {
        // The pattern must match the one setExpiryInDays writes; text that does not parse raises
        // an Error.
        final SimpleDateFormat df =
          new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        final Calendar expirationTime =
          Calendar.getInstance();
        try {
          expirationTime.setTime(df.parse(trialEnds));
        } catch (final ParseException e) {
          throw new Error(e);
        }
        trialOver = now.after(expirationTime);
      }
    }
    return trialOver;
  }

  public final boolean isScheduleEnabled() {
    // Defaults to true, so a fresh install counts as scheduled until a mode method stores false.
    return prefs.getBoolean(SchedulerConstants.INITIAL_STATE_KEY, true);
  }

  public final boolean isManualOverride() {
    return prefs.getBoolean(SchedulerConstants.MANUAL_MODE_KEY, false);
  }

  /**
   * Both conditions are needed: a package name ending in ".pro" and a pro_enabled string resource
   * that reads "true", case ignored by Boolean.parseBoolean.
   */
  private boolean isProBuild() {
    return (context.getPackageName().endsWith(".pro") &&
      Boolean.parseBoolean(context.getString(StringResources.pro_enabled)));
  }

  // stores the expiry date unless a later one is already saved
  public static void setExpiryInDays(final SharedPreferences prefs, final int days) {
    // Example: days 15 gives a date 15 days ahead at the current time of day, stored in the same
    // pattern isExpired parses.
    final Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, days);
    final Date trialEnds = cal.getTime();
    final SimpleDateFormat df =
      new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    final String trialEndsPref =
      prefs.getString(SchedulerConstants.EXPIRY_DATE_KEY, "");
    try {
      if (trialEndsPref.equals("") ||
         trialEnds.after(df.parse(trialEndsPref))) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SchedulerConstants.EXPIRY_DATE_KEY, df.format(trialEnds));
        edit.commit();
      }
    } catch (final ParseException e) {
      throw new Error(e);
    }
  }

  public final  void showNotification(final String tickerText,
                                      final String text,
                                      final String extra,
                                      final int icon,
                                      final Class<?> cls) {
    final Intent i = new Intent(context, cls);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    final PendingIntent contentIntent =
      PendingIntent.getActivity(context, 0, i, 0);
    // Tapping opens cls in a new task, and auto-cancel then removes the notification; the fixed id
    // 0 makes each call replace the previous one.
    final Notification notification = new Notification.Builder(context)
      .setSmallIcon(icon).setTicker(tickerText).setWhen(System.currentTimeMillis())
      .setContentTitle(text).setContentText(extra).setContentIntent(contentIntent)
      .setAutoCancel(true).build();
    ((NotificationManager)context.getSystemService(
      Context.NOTIFICATION_SERVICE
    )).notify(0, notification);
  }

  /**
   * Removes every notification this app has posted, including the one from showNotification.
   */
  public final void cancelNotifications() {
    ((NotificationManager)context.getSystemService(
      Context.NOTIFICATION_SERVICE
    )).cancelAll();
  }

  public final void sendFeedbackEmail(final String fb) {
    final Intent i = new Intent(Intent.ACTION_SEND);
    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
    try {
      // The subject holds the app name and the installed versionName; if this package is not
      // found, an Error is raised.
      i.putExtra(Intent.EXTRA_SUBJECT, "Msg: " + context.getString(StringResources.appName) +
      " v" + context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0).versionName);
    } catch (final PackageManager.NameNotFoundException e) {
      throw new Error(e);
    }
    i.putExtra(Intent.EXTRA_TEXT, fb);
    // The message/rfc822 type asks the system for apps that handle mail messages.
    i.setType("message/rfc822");
    context.startActivity(i);
  }

  /**
   * The action is the package name followed by a constant, so each package build sends its own
   * action.
   */
  public final void notifyStateChanged() {
    context.sendBroadcast(
      new Intent(context.getPackageName() + SchedulerConstants.INTERNET_STATE_ACTION)
    );
  }

  /**
   * Maps a localized network label to "3G", "WF" or "BT"; fromShortCode is its inverse, and
   * unknown input gives "" both ways.
   */
  public final String toShortCode(final String conn) {
    String shortCode = "";
    if (conn.equals(context.getString(StringResources.network_3g))) {
      shortCode = "3G";
    }
    else if (conn.equals(context.getString(StringResources.network_wifi))) {
      shortCode = "WF";
    }
    else if (conn.equals(context.getString(StringResources.bluetoothName))) {
      shortCode = "BT";
    }
    return shortCode;
  }

  public final String fromShortCode(final String shortCode) {
    String conn = "";
    if (shortCode.equals("3G")) {
      conn = context.getString(StringResources.network_3g);
    }
    else if (shortCode.equals("WF")) {
      conn = context.getString(StringResources.network_wifi);
    }
    else if (shortCode.equals("BT")) {
      conn = context.getString(StringResources.bluetoothName);
    }
    return conn;
  }

  /**
   * Only the 3G and Wifi labels are matched; anything else, including the Bluetooth label, becomes
   * RED_BLUETOOTH.
   */
  private NetworkType redFromName(final String named) {
    NetworkType red = NetworkType.RED_BLUETOOTH;
    if (named.equals(context.getString(StringResources.network_3g))) {
      red = NetworkType.RED_3G;
    }
    else if (named.equals(context.getString(StringResources.network_wifi))) {
      red = NetworkType.RED_WIFI;
    }
    return red;
  }

  /**
   * Returns the first 3G entry whose isEnabled is true, or null.
   */
  private static ScheduleEntry findActiveRed3g(final List<ScheduleEntry> eventList) {
    ScheduleEntry activeRed3g = null;
    for (final Iterator<ScheduleEntry> events = eventList.iterator();
         activeRed3g == null && events.hasNext(); ) {
      final ScheduleEntry item = events.next();
      if (item.getNetwork() == NetworkType.RED_3G && item.isEnabled()) {
        activeRed3g = item;
      }
    }
    return activeRed3g;
  }

  /**
   * Gives the first entry for the given network in list order; with a list from selectEvents, that
   * is the network's only event.
   */
  public static ScheduleEntry findFirstFor(final List<ScheduleEntry> eventList,
                                           final NetworkType red) {
    ScheduleEntry first = null;
    for (final Iterator<ScheduleEntry> events = eventList.iterator();
         first == null && events.hasNext(); ) {
      final ScheduleEntry e = events.next();
      if (e.getNetwork() == red) {
        first = e;
      }
    }
    return first; // may be null
  }

  /**
   * Writes the flags, cancels all alarms and the watchdog, then calls reactivateMobileData
   * before the stored states are cleared. The caller gets that value back.
   */
  public final boolean activateTrial() {
    boolean changed;
    final SharedPreferences.Editor edit = prefs.edit();
    // After this commit, isScheduleEnabled reads false and isExpired reads true at once.
    edit.putBoolean(SchedulerConstants.INITIAL_STATE_KEY, false);
    edit.putBoolean(SchedulerConstants.EXPIRED_KEY, true);
    edit.commit();
    cancelAllAlarms(context);
    connections.cancelWatchdog();
    changed = connections.reactivateMobileData();
    connections.clearStoredStates();
    return changed;
  }

  /**
   * Only flips the two flags back; alarms cancelled by activateTrial are not set again here.
   */
  public final void deactivateTrial() {
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(SchedulerConstants.EXPIRED_KEY, false);
    edit.putBoolean(SchedulerConstants.INITIAL_STATE_KEY, true);
    edit.commit();
  }

  /**
   * Same steps as activateTrial, but sets the manual flag instead of the expired one and also
   * stops the listener service; returns the value of reactivateMobileData.
   */
  public final boolean activateManual() {
    boolean changed;
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(SchedulerConstants.INITIAL_STATE_KEY, false);
    edit.putBoolean(SchedulerConstants.MANUAL_MODE_KEY, true);
    edit.commit();
    cancelAllAlarms(context);
    connections.cancelWatchdog();
    changed = connections.reactivateMobileData();
    connections.clearStoredStates();
    stopListenerService();
    return changed;
  }

  /**
   * Clears only the manual flag; the schedule flag stored false by activateManual stays false.
   */
  public final void deactivateManual() {
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(SchedulerConstants.MANUAL_MODE_KEY, false);
    edit.commit();
  }

  /**
   * Stores the schedule flag as false, cancels every alarm and the watchdog, and restores mobile
   * data before clearing the stored states. It then stops the listener service and returns the
   * value of reactivateMobileData.
   */
  public final boolean disableSchedule() {
    boolean changed;
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(SchedulerConstants.INITIAL_STATE_KEY, false);
    edit.commit();
    cancelAllAlarms(context);
    connections.cancelWatchdog();
    changed = connections.reactivateMobileData();
    connections.clearStoredStates();
    stopListenerService();
    return changed;
  }

  /**
   * Returns what setNetworkEnabled reported, or false when nothing was switched. Outside the
   * screen-on and interval cases, an entry whose isEnabled is false switches its network on, and
   * any other switches it off.
   */
  public final boolean applyEvent(final ScheduleEntry selectedEvent,
                                  final Calendar now,
                                  boolean enableGlobalItem,
                                  boolean applyGlobalState) {
    boolean applySelectedEventState = false;
    boolean changed = false;
    // With the screen on, a 3G or Wifi network whose preference is set is
    // switched on and its alarm cancelled.
    if (powerManager.isScreenOn() &&
        ((selectedEvent.getNetwork() == NetworkType.RED_3G && isScreenOn3gEnabled()) ||
         (selectedEvent.getNetwork() == NetworkType.RED_WIFI && isScreenOnWifiEnabled()))) {
      cancelAlarm(context, selectedEvent.getNetwork());
      changed =
        connections.setNetworkEnabled(true, selectedEvent.getNetwork());
    }
    else if (!selectedEvent.isEnabled() && selectedEvent.hasIntervals() && isPro) {
      // Interval mode: toggle now and wake up again after the on/off time
      // or at the next event, whichever comes first.
      if (enableGlobalItem || applyGlobalState) {
        // With enableGlobalItem, the network toggles against its stored state: stored off means on
        // for the on-time, and stored on means off for the off-time. With only applyGlobalState,
        // it always switches on. Example: on-time of 10 minutes and the entry's next alarm a week
        // away gives on now and a wake-up in 10 minutes.
        if (enableGlobalItem) {
          if (!connections.loadState(selectedEvent.getNetwork())) {
            applySelectedEventState = true;
          }
        }
        else {
          applySelectedEventState = true;
        }
        changed = connections.setNetworkEnabled(
          applySelectedEventState, selectedEvent.getNetwork());
        final int minutes;
        if (applySelectedEventState) {
          minutes = selectedEvent.getOnTime();
        }
        else {
          minutes = selectedEvent.getOffTime();
        }
        // nextEvent counts from the passed now, while nextToggle counts from the system clock.
        final Calendar nextEvent = nextAlarmTime(selectedEvent, now);
        final Calendar nextToggle = Calendar.getInstance();
        nextToggle.add(Calendar.MINUTE, minutes);
        // Whichever is earlier wins: the entry's own next alarm, or a toggle after on-time
        // minutes (when switching on) or off-time minutes (when switching off).
        if (nextEvent.before(nextToggle)) {
          scheduleAlarm(context, selectedEvent, now);
        }
        else {
          scheduleAfterMinutes(context, minutes, selectedEvent.getNetwork());
        }
      }
    }
    else {
      if (!selectedEvent.isEnabled()) {
        applySelectedEventState = true;
      }
      // The same entry's alarm is armed at nextAlarmTime from now only when one of the flags is
      // set; the network is switched either way.
      if (enableGlobalItem || applyGlobalState) {
        scheduleAlarm(context, selectedEvent, now);
      }
      changed = connections.setNetworkEnabled(
        applySelectedEventState, selectedEvent.getNetwork());
    }
    return changed;
  }

  /**
   * Only exactly 1 is true; 0, 2 or -1 give false.
   */
  public static boolean isOne(final int n) {return n == 1;}

  private static int booleanToInt(boolean b) {return b ? 1 : 0;}

  /**
   * True once the current time is after SchedulerConstants.CUTOFF_DATE, which is parsed with the
   * same pattern as the expiry date; a constant that does not parse raises an Error.
   */
  public static boolean isPastCutoff() {
    final SimpleDateFormat df =
      new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    final Calendar cal = Calendar.getInstance();
    final Calendar cutoff = Calendar.getInstance();
    try {
      cutoff.setTime(df.parse(SchedulerConstants.CUTOFF_DATE));
    } catch (final ParseException e) {
      throw new Error(e);
    }
    return cal.after(cutoff);
  }

  private void startListenerService() {
    // Only the pro build starts the service, and it first stores the serviceCalled flag that
    // isServiceCalled reads.
    if (isPro) {
      setServiceCalled(true);
      final Intent intent = new Intent(context, ListenerAService.class);
      context.startService(intent);
    }
  }

  public final void stopListenerService() {
    final Intent intent = new Intent(context, ListenerAService.class);
    context.stopService(intent);
  }

  /**
   * The service runs while either screen-on preference is set and is stopped when both are off;
   * stopping happens in any build.
   */
  private void updateListenerService(final boolean red3gEnabled,
                                     final boolean wifiEnabled) {
    if (red3gEnabled || wifiEnabled) {
      startListenerService();
    }
    else {
      stopListenerService();
    }
  }

  public final void refreshListenerService() {
    updateListenerService(isScreenOn3gEnabled(), isScreenOnWifiEnabled());
  }

  /**
   * Key and default both come from string resources; the default is true only when its text is
   * "true", case ignored.
   */
  public final boolean isScreenOn3gEnabled() {
    return prefs.getBoolean(
      context.getString(StringResources.primaryToggleKey),
      Boolean.parseBoolean(context.getString(StringResources.prefSo3gDefault)));
  }

  public final boolean isScreenOnWifiEnabled() {
    return prefs.getBoolean(
      context.getString(StringResources.secondaryToggleKey),
      Boolean.parseBoolean(context.getString(StringResources.prefSoWifiDefault)));
  }

  public final boolean isWaitForUnlockEnabled() {
    return prefs.getBoolean(
      context.getString(StringResources.dependentToggleKey),
      Boolean.parseBoolean(context.getString(StringResources.prefSoUnlockDefault)));
  }

  /**
   * Reads PowerManager afresh on each call, the same check applyEvent uses.
   */
  public final boolean isScreenOn() {
    return powerManager.isScreenOn();
  }

  /**
   * Logs at debug level and shows a short toast with the same text.
   */
  private static void showToast(Context context, String msg) {
    Log.d(LOG_TAG, msg);
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public final boolean isServiceCalled() {
    return prefs.getBoolean("serviciollamadoPref", false);
  }

  public final void setServiceCalled(final boolean ll) {
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean("serviciollamadoPref", ll);
    edit.commit();
  }

  /**
   * Returns an empty string when no screen was stored.
   */
  public final String getLastScreen() {
    return prefs.getString("screenultimoPref", "");
  }

  public final void setLastScreen(final String screenID) {
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putString("screenultimoPref", screenID);
    edit.commit();
  }

  public final boolean isPromptShown() {
    return prefs.getBoolean(SchedulerConstants.PROMPT_SHOWN_KEY, false);
  }

  public final void setPromptShown(final boolean u) {
    final SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean(SchedulerConstants.PROMPT_SHOWN_KEY, u);
    edit.commit();
  }
}
