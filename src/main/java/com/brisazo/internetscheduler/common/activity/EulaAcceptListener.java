package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Positive action of the license agreement dialog; records that it was accepted.
 */
final class EulaAcceptListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EulaAcceptListener(MainActivity main) {
        activity = main;
    }

    /**
     * Listen after reading the application's license agreement.
     * 
     * @param dialog
     *            The shown dialog.
     * @param which
     *            The selected button.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously, so the flag is stored before the dialog closes.
        final SharedPreferences.Editor shareEdit = activity.prefs.edit();
        shareEdit.putBoolean("eulamostradoPref", true);
        shareEdit.commit();
    }
}
