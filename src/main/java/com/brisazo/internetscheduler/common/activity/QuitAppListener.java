package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes MainActivity, whatever button is pressed.
 */
final class QuitAppListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    QuitAppListener(MainActivity main) {
        activity = main;
    }

    /**
     * Closes the activity when the dialog button is pressed.
     * 
     * @param dialog
     *            The shown dialog.
     * @param which
     *            The selected button.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
