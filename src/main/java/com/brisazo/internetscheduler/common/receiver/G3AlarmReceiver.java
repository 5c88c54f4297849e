package com.brisazo.internetscheduler.common.receiver;

import com.brisazo.internetscheduler.common.model.NetworkType;

/**
 * Worker class that receives alarms fired by the os to enable and disable the
 * data connection as required.
 */
public class G3AlarmReceiver extends AlarmReceiver
{
  private static final String TAG = "InternetScheduler";

  @Override
  protected final NetworkType getRadioType()
  {
    // Routes alarms to the 3G branch, which disables data only while it is on and the screen is
    // off.
    return NetworkType.RED_3G;
  }
}
