package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

/**
 * Positive action of the dialog shown when a non-pro user passes the limit of periods of a
 * network; opens the pro version's store page, as the intervals dialog does.
 */
final class LimitConfirmListener implements DialogInterface.OnClickListener {
    final Periodo periodo;

    LimitConfirmListener(Periodo thePeriodo) {
        periodo = thePeriodo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new IntervalsConfirmListener(periodo).onClick(dialog, which);
    }
}
