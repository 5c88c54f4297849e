package com.brisazo.internetscheduler.common.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Time-picker callback. It formats the picked hour and minute with the Periodo's own formatter
 * before rebinding.
 */
public final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final Periodo periodo;

    public EndTimeSetListener(final Periodo periodo) {
        this.periodo = periodo;

    }

    @Override
    public final void onTimeSet(final TimePicker picker, final int hourOfDay, final int minute) {
        periodo.startTimePref.setSummary(periodo.timeFormatter.formatTime(hourOfDay, minute));
        // Runs after the summary is set, so the rebind happens once the new text is already in
        // place.
        periodo.bindPreferences();
    }

}
