package com.brisazo.internetscheduler.common.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

/**
 * Time-picker callback. It formats the picked hour and minute with ScheduleManager.formatTime
 * and marks the period changed.
 */
public final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final Periodo periodo;

    public EndTimeSetListener(final Periodo periodo) {
        this.periodo = periodo;

    }

    @Override
    public final void onTimeSet(final TimePicker picker, final int hourOfDay, final int minute) {
        periodo.endTimePref.setSummary(ScheduleManager.formatTime(hourOfDay, minute));
        // A picked time is a change, so OK returns the period with its new time.
        periodo.changed = true;
    }

}
