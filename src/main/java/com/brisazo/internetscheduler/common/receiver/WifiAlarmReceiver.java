package com.brisazo.internetscheduler.common.receiver;

import com.brisazo.internetscheduler.common.model.NetworkType;

/**
 * Worker class that receives alarms fired by the os to enable and disable the
 * data connection as required.
 */
public class WifiAlarmReceiver extends AlarmReceiver
{
  private static final String TAG = "InternetScheduler";

  @Override
  protected final NetworkType getRadioType()
  {
    // Routes alarms to the wifi branch, which keeps wifi on while it is on and the screen is on.
    return NetworkType.RED_WIFI;
  }
}
