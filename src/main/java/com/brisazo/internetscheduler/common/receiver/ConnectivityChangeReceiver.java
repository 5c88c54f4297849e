/*
 * Watches connectivity broadcasts and disconnects a mobile connection that comes up while the
 * stored 3G state says it should be off. It acts only with the schedule enabled and an SDK below
 * 14. The SDK must also be below 9, or the phone must be non-CDMA and not in the APN mobile data
 * mode. The way of disconnecting is picked from the SDK level, the phone type and the mode
 * preferences.
 */
package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

  private static final String TAG = "InternetScheduler";

  private NetworkController connectionHelper;
  private ScheduleManager scheduler;

  @Override
  public void onReceive(Context context, Intent intent) {
    connectionHelper = new NetworkController(context);
    scheduler = new ScheduleManager(context);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String mobileDataMode = prefs.getString(
        context.getString(StringResources.prefMobileDataModeKey), context.getString(StringResources.prefMobileDataModeDefault));

    if (scheduler.isScheduleEnabled() &&
        Build.VERSION.SDK_INT < 14 &&
        (Build.VERSION.SDK_INT < 9 ||
            !connectionHelper.isCdmaPhone() &&
            !mobileDataMode.equals(context.getString(StringResources.methodApnValue))))
    {
      NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

      // mobile connection came up while 3G should be off
      if (ni.getType() == ConnectivityManager.TYPE_MOBILE &&
          ni.isConnected() && !connectionHelper.loadState(NetworkType.RED_3G))
      {
        // From SDK 9 the choice rests on the phone type and the mobile data mode; below 9 it rests
        // on the phone type and the legacy mode preference.
        if (Build.VERSION.SDK_INT >= 9) {
          if (!connectionHelper.isCdmaPhone() && Build.VERSION.SDK_INT < 14) {
            if (mobileDataMode.equals(context.getString(StringResources.methodApnValue))) {
              connectionHelper.setMobileDataApn(true);
              connectionHelper.setMobileDataSettings(false);
            } else {
              connectionHelper.setMobileDataApn(false);
            }
          } else {
            connectionHelper.setMobileDataSettings(false);
          }
        } else {
          // handle android 2.2
          if (connectionHelper.isCdmaPhone()) {
            // On a CDMA phone below SDK 9, the direct call is tried only with the
            // modify-phone-state permission. The settings helper is used when that permission is
            // missing or the call throws.
            if (connectionHelper.hasModifyPhoneStatePermission()) {
              try {
                connectionHelper.setMobileData(false);
              } catch (Exception ex) {
                connectionHelper.setMobileDataSettings(false);
              }
            } else {
              connectionHelper.setMobileDataSettings(false);
            }
          } else {
            // On other phones below SDK 9 the legacy preference decides. In settings mode mobile
            // data is switched on if needed and the APN helper gets false; otherwise the APN
            // helper gets true and mobile data is switched off. Failures of setMobileData are
            // ignored in both cases.
            if (prefs.getString(context.getString(StringResources.prefLegacyMobileDataModeKey), context.getString(StringResources.prefLegacyMobileDataModeDefault)).
                equals(context.getString(StringResources.mobileDataModeSettings)))
            {
              if (!connectionHelper.isMobileDataEnabled()) {
                try {
                  connectionHelper.setMobileData(true);
                } catch (Exception ex) {
                }
              }

              connectionHelper.setMobileDataApn(false);
            } else {
              connectionHelper.setMobileDataApn(true);

              try {
                connectionHelper.setMobileData(false);
              } catch (Exception ex) {
              }
            }
          }
        }
      }
    }
  }
}
