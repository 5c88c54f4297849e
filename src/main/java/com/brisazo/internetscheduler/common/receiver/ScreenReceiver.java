/*
 * Switches radios on screen events for pro installs with the schedule enabled. When the screen
 * comes on, or when the user unlocks with wait-for-unlock set, 3G and wifi are enabled per their
 * screen-on settings and their pending alarms are canceled. When the screen goes off, per-radio
 * alarms are scheduled after the configured delay. The last screen state is stored either way.
 */
package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

public class ScreenReceiver extends BroadcastReceiver
{
  private static final String TAG = "InternetScheduler";

  private NetworkController connectionHelper;
  private ScheduleManager scheduler;
  private SharedPreferences prefs;
  
  /**
   * The helpers and preferences are built once from the constructor's context and reused for every
   * broadcast.
   */
  public ScreenReceiver(Context context)
  {
    this.connectionHelper = new NetworkController(context);
    scheduler = new ScheduleManager(context);
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (scheduler.isScheduleEnabled() && scheduler.isPro)
    {
      String action = intent.getAction();
      boolean changed = false;
      boolean screenOn3g = scheduler.isScreenOn3gEnabled();
      boolean screenOnWifi = scheduler.isScreenOnWifiEnabled();
      
      // With the wait for the unlock set, the radios switch on at USER_PRESENT rather than at
      // screen-on.
      if ((scheduler.isWaitForUnlockEnabled() && action.equals(Intent.ACTION_USER_PRESENT)) ||
          (!scheduler.isWaitForUnlockEnabled() && action.equals(Intent.ACTION_SCREEN_ON)))
      {
        if (screenOn3g)
        {
          changed = connectionHelper.setNetworkEnabled(true, NetworkType.RED_3G);
          // Cancelling this radio's alarm keeps a delayed alarm from an earlier screen-off from
          // running while the screen is on.
          ScheduleManager.cancelAlarm(context, NetworkType.RED_3G);
        }
        
        if (screenOnWifi)
        {
          changed |= connectionHelper.setNetworkEnabled(true, NetworkType.RED_WIFI);
          ScheduleManager.cancelAlarm(context, NetworkType.RED_WIFI);
        }
        
        scheduler.setLastScreen("on");
      }
      else if (action.equals(Intent.ACTION_SCREEN_OFF) &&
          (screenOn3g || screenOnWifi))
      {
        // read in user defined alarm delay
        int delay = Integer.parseInt(prefs.getString(context.getString(StringResources.networkListKey),
            context.getString(StringResources.prefSoDelayDefault)));
        
        // schedule an alarm for each network that has none yet
        if (screenOn3g && !ScheduleManager.isAlarmSet(context, NetworkType.RED_3G)) 
        {
          // An alarm already set is kept, so a second screen-off does not push it back. With a
          // delay of 5, screen-offs at 10:00 and 10:02 still leave the alarm at 10:05.
          ScheduleManager.scheduleAfterMinutes(context, delay, NetworkType.RED_3G);
        }
        
        if (screenOnWifi && !ScheduleManager.isAlarmSet(context, NetworkType.RED_WIFI)) 
        {
          ScheduleManager.scheduleAfterMinutes(context, delay, NetworkType.RED_WIFI);
        }
        
        scheduler.setLastScreen("off");
      }
      
      // A screen-off never sets changed, so only the screen-on path can send a state-change
      // notification.
      if (changed) scheduler.notifyStateChanged();
    }
  }
}
