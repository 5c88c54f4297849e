package com.brisazo.internetscheduler.common.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brisazo.internetscheduler.common.constants.SchedulerConstants;

/**
 * Positive action of the dialog shown when a non-pro user turns intervals on; opens the pro
 * version's store page.
 */
final class IntervalsConfirmListener implements DialogInterface.OnClickListener {
    final Periodo periodo;

    IntervalsConfirmListener(Periodo thePeriodo) {
        periodo = thePeriodo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The store app's scheme first, then the web page when no activity handles it.
        try {
            periodo.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + SchedulerConstants.PRO_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            periodo.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=" + SchedulerConstants.PRO_PACKAGE)));
        }
    }
}
