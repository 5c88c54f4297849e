/*
 * Re-evaluates the schedule when an alarm fires and switches radios to match it. getRadioType
 * picks the mode. Null runs a general pass that clears alarms and stored states and applies every
 * valid event. A radio type applies only that radio's first event, or turns the radio off when it
 * has none. A passed cutoff, an expired non-pro install or a manual override is handled first.
 * Only when none of these hold are the PeriodoDao periods turned into the events valid now.
 */
package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brisazo.internetscheduler.common.activity.MainActivity;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.PeriodoDao;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;
import com.brisazo.internetscheduler.common.DrawableResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.model.ItemList;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.model.ScheduleEntry;

import java.util.Calendar;
import java.util.List;

public abstract class AlarmReceiver extends BroadcastReceiver
{
  private static final String TAG = "InternetScheduler";

  private NetworkController connectionHelper;
  private PeriodoDao periodoDao;
  private ScheduleManager scheduler;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.connectionHelper = new NetworkController(context);
    periodoDao = new PeriodoDao(context);
    scheduler = new ScheduleManager(context);
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
    // With the schedule disabled the receiver does nothing, not even a notification.
    if (scheduler.isScheduleEnabled())
    {
      boolean changed = false;
      
      // The four branches are exclusive and tested in this order, so a passed cutoff wins over
      // expiry, and expiry wins over a manual override.
      if (scheduler.isPastCutoff())
      {
        // The notification below is shown whatever disableSchedule returns; changed only decides
        // the state-change notification at the end.
        changed = scheduler.disableSchedule();
        
        scheduler.showNotification(context.getString(StringResources.notificationTitle) + ": " + context.getString(StringResources.cutoffTicker), 
            context.getString(StringResources.notificationTitle), context.getString(StringResources.cutoffMessage),
            DrawableResources.notificationIcon, MainActivity.class);
      }
      else if (!scheduler.isPro && scheduler.isExpired(prefs))
      {
        changed = scheduler.activateTrial();
        
        scheduler.showNotification(context.getString(StringResources.notificationTitle) + ": " + context.getString(StringResources.expiredTicker), 
            context.getString(StringResources.notificationTitle), context.getString(StringResources.expiredMessage),
            DrawableResources.notificationIcon, MainActivity.class);
      }
      else if (scheduler.isManualOverride())
      {
        changed = scheduler.activateManual();
      }
      else
      {
        periodoDao.open(true);
        Cursor dbCursor = periodoDao.getAll();
        Calendar cal = Calendar.getInstance();
        ItemList validEvents = scheduler.buildSchedule(dbCursor, cal, null);
        // The cursor is closed right after buildSchedule has read it and before the DAO itself is
        // closed.
        dbCursor.close();
        
        // siempre cerramos la BD
        periodoDao.close();
        
        if (this.getRadioType() == null)
        {
          // clear scheduled events
          ScheduleManager.cancelAllAlarms(context);
          connectionHelper.cancelWatchdog();
          connectionHelper.clearStoredStates();
        }
        
        // With no valid events nothing is applied and the listener service is not refreshed.
        if (validEvents != null)
        {
          if (this.getRadioType() == null)
          {
            // general alarm
            for (ScheduleEntry e : (List<ScheduleEntry>) validEvents.getItems())
            {
              // The result is kept apart from changed so applyEvent runs for every entry; writing
              // changed || applyEvent(...) would skip the remaining entries once one event
              // reported a change.
              boolean applyChanged = scheduler.applyEvent(e, cal, true, false);
              changed = changed || applyChanged;
            }
            
            // once events applied, enable any network that has no event
            if (ScheduleManager.findFirstFor(validEvents.getItems(), NetworkType.RED_3G) == null && 
                Build.VERSION.SDK_INT < 14 &&
                (Build.VERSION.SDK_INT < 9 ||
                !connectionHelper.isCdmaPhone() && 
                !prefs.getString(context.getString(StringResources.prefMobileDataModeKey), context.getString(StringResources.prefMobileDataModeDefault)).equals(context.getString(StringResources.methodApnValue))))
            {
              changed |= connectionHelper.setNetworkEnabled(true, NetworkType.RED_3G, false);
              // Without screen-on switching for 3G, the stored state is cleared after enabling it.
              if (!scheduler.isScreenOn3gEnabled())
              {
                // if disabled after enabling, reset saved state to disabled
                connectionHelper.clearStoredState(NetworkType.RED_3G);
              }
            }
            
            // same for wifi
            if (ScheduleManager.findFirstFor(validEvents.getItems(), NetworkType.RED_WIFI) == null && scheduler.isScreenOnWifiEnabled())
            {
              // Wifi is re-enabled only when screen-on switching is set for it.
              changed |= connectionHelper.setNetworkEnabled(true, NetworkType.RED_WIFI);
            }
          }
          else
          {
            // specific radio alarm
            ScheduleEntry entry = ScheduleManager.findFirstFor(validEvents.getItems(), this.getRadioType());
            
            // If no entry exists for this radio, it is turned off. 3G is only turned off while
            // screen-on switching is set for it and the screen is off. Wifi is kept while
            // screen-on switching is set for it and the screen is on.
            if (entry == null)
            {
              if (this.getRadioType() == NetworkType.RED_3G)
              {
                // With screen-on 3G not set, a 3G radio without an entry is left untouched and
                // changed stays false.
                if (scheduler.isScreenOn3gEnabled() && !scheduler.isScreenOn())
                {
                  changed = connectionHelper.setNetworkEnabled(false, this.getRadioType());
                }
              }
              else if (this.getRadioType() == NetworkType.RED_WIFI)
              {
                // With screen-on wifi set and the screen on, the test is false and wifi stays up;
                // with the setting off, wifi goes off in any screen state.
                if (!scheduler.isScreenOnWifiEnabled() || !scheduler.isScreenOn())
                {
                  // if enabled and screen is on, keep wifi enabled
                  changed = connectionHelper.setNetworkEnabled(false, this.getRadioType());
                  
                  if (!scheduler.isScreenOnWifiEnabled())
                  {
                    // if disabled after enabling, reset saved state to disabled
                    connectionHelper.clearStoredState(this.getRadioType());
                  }
                }
              }
              else
              {
                // Any other radio, such as Bluetooth, is turned off and its stored state cleared
                // with no screen condition.
                changed = connectionHelper.setNetworkEnabled(false, this.getRadioType());
                connectionHelper.clearStoredState(this.getRadioType());
              }
            }
            else
            {
              // Only the first entry for this radio is applied; the other radios are not touched
              // by this alarm.
              changed = scheduler.applyEvent(entry, cal, true, false);
            }
          }
          
          if (scheduler.isPro)
          {
            scheduler.refreshListenerService();
          }
        }
        
      }
      
      // Runs after every branch above, including cutoff and trial, as long as one of the calls
      // reported a change.
      if (changed) scheduler.notifyStateChanged();
    }
  }

  /**
   * Returns null for the general pass or the single radio this alarm handles; it is called several
   * times per broadcast, so it must return the same value each time.
   */
  protected abstract NetworkType getRadioType();
}
