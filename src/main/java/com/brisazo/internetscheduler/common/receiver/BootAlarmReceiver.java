/*
 * Alarm receiver whose null radio type makes every alarm run the general pass over all networks.
 */
package com.brisazo.internetscheduler.common.receiver;

import com.brisazo.internetscheduler.common.model.NetworkType;

public class BootAlarmReceiver extends AlarmReceiver
{
  private static final String TAG = "InternetScheduler";

  @Override
  protected final NetworkType getRadioType()
  {
    return null;
  }
}
