package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Positive action of the welcome dialog; records that the welcome was shown.
 */
final class WelcomeAcceptListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    WelcomeAcceptListener(MainActivity main) {
        activity = main;
    }

    /**
     * Listen after the end of showing welcome message.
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
        shareEdit.putBoolean("welcomemostradoPref", true);
        shareEdit.commit();
    }
}
