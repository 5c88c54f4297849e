/*
 * Alarm receiver for Bluetooth: it applies Bluetooth's first event or, with none, turns Bluetooth
 * off.
 */
package com.brisazo.internetscheduler.common.receiver;

import com.brisazo.internetscheduler.common.model.NetworkType;

public class BtAlarmReceiver extends AlarmReceiver
{
  private static final String TAG = "InternetScheduler";

  @Override
  protected final NetworkType getRadioType()
  {
    return NetworkType.RED_BLUETOOTH;
  }
}
