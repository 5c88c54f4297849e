/*
 * Checks whether a settings-based mobile data disconnect on a non-CDMA phone failed. That is the
 * case when the stored 3G state is off, no APN is enabled and no mobile connection is active, yet
 * mobile data still reads as enabled. Then it switches the matching mode preference to the APN
 * method, sets metodocorregidoPref and disconnects again. Otherwise it sets
 * desconexionapnprobPref, which stops later checks.
 */
package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

public class WatchdogAlarmReceiver extends BroadcastReceiver
{
  private static final String TAG = "InternetScheduler";
  
  private NetworkController connectionHelper;
  private ScheduleManager scheduler;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.connectionHelper = new NetworkController(context);
    scheduler = new ScheduleManager(context);
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    
    // The two flags cover separate SDK ranges, below 9 and 9 to 13, so at most one is true, and it
    // names the preference key to rewrite.
    boolean isConnectionReadd = Build.VERSION.SDK_INT < 9 &&
        prefs.getString(context.getString(StringResources.prefLegacyMobileDataModeKey), context.getString(StringResources.prefLegacyMobileDataModeDefault)).
        equals(context.getString(StringResources.mobileDataModeSettings));
    boolean isTelephonyReadd = Build.VERSION.SDK_INT >= 9 &&
        Build.VERSION.SDK_INT < 14 &&
        prefs.getString(context.getString(StringResources.prefMobileDataModeKey), context.getString(StringResources.prefMobileDataModeDefault)).
        equals(context.getString(StringResources.mobileDataModeSettings));
    
    // desconexionapnprobPref is set only by the else branch below; while it is true, this whole
    // check is skipped.
    if (scheduler.isScheduleEnabled() &&
        !prefs.getBoolean("desconexionapnprobPref", false) &&
        !connectionHelper.isCdmaPhone() &&
        (isConnectionReadd || isTelephonyReadd) && 
        !connectionHelper.loadState(NetworkType.RED_3G) &&
        !connectionHelper.hasEnabledApn() &&
        !connectionHelper.isMobileDataActive())
    {
      SharedPreferences.Editor e = prefs.edit();
      
      if (connectionHelper.isMobileDataEnabled())
      {
        e.putBoolean("metodocorregidoPref", true);
        e.putBoolean("desconexionapnprobPref", false);
        
        // switch the disconnect method to the apn one
        if (isConnectionReadd)
        {
          e.putString(context.getString(StringResources.prefLegacyMobileDataModeKey), context.getString(StringResources.methodApnValue));
        }
        else // isTelephonyReadd
        {
          e.putString(context.getString(StringResources.prefMobileDataModeKey), context.getString(StringResources.methodApnValue));
        }
        
        // The new mode is committed before disconnecting, so readers of the mode preference see
        // the APN method from then on.
        e.commit();
        
        connectionHelper.setMobileDataApn(true);
        
        // disconnect
        if (isConnectionReadd)
        {
          // Exceptions from the direct call are ignored; from SDK 9 the settings helper is used
          // instead.
          try
          {
            connectionHelper.setMobileData(false);
          }
          catch (Exception ex) {}
        }
        else
        {
          connectionHelper.setMobileDataSettings(false);
        }
      }
      else
      {
        e.putBoolean("metodocorregidoPref", false);
        e.putBoolean("desconexionapnprobPref", true);
        e.commit();
      }
    }
  }
}
