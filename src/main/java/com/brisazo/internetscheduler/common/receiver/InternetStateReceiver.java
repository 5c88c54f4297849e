/*
 * Refreshes three connection status views on every broadcast it receives by handing them to
 * ScheduleManager.updateStatusViews.
 */
package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

public class InternetStateReceiver extends BroadcastReceiver
{
  private TextView red3gView;
  private TextView wifiView;
  private TextView bluetoothView;
  
  /**
   * The views are kept for the receiver's lifetime and passed unchanged on each broadcast.
   */
  public InternetStateReceiver(TextView red3gView, TextView wifiView,
      TextView bluetoothView)
  {
    this.red3gView = red3gView;
    this.wifiView = wifiView;
    this.bluetoothView = bluetoothView;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A fresh ScheduleManager is built for each broadcast.
    ScheduleManager scheduleHelper = new ScheduleManager(context);
    
    scheduleHelper.updateStatusViews(red3gView, wifiView, bluetoothView);
  }
}
