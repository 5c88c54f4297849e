package com.brisazo.internetscheduler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

/**
 * Keeps the three views it was given and refreshes them from the schedule state on every
 * broadcast.
 */
public class InternetStateReceiver extends BroadcastReceiver
{
  private TextView stateView;
  private TextView detailView;
  private TextView timeView;
  
  public InternetStateReceiver(TextView stateView, TextView detailView,
      TextView timeView)
  {
    this.stateView = stateView;
    this.detailView = detailView;
    this.timeView = timeView;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    new NetworkController(context);
    ScheduleManager scheduleHelper = new ScheduleManager(context);
    
    // All three views are updated together from the same ScheduleManager.
    scheduleHelper.updateStatusViews(stateView, detailView, timeView);
  }
}
