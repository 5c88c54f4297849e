package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

/**
 * Dialog listener that turns scheduling off, if it is on, before finishing the activity.
 */
final class DisableAndExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DisableAndExitListener(MainActivity main) {
        activity = main;
    }

    /**
     * Unchecks the enable checkbox if it is checked, then closes the
     * activity.
     * 
     * @param dialog
     *            The shown dialog.
     * @param which
     *            The selected button.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.enableCheckBox.isChecked()) {
            // setChecked does not invoke click listeners, so onClick is called by hand to run the
            // same handling as a user tap.
            activity.enableCheckBox.setChecked(false);
            activity.onClick(activity.enableCheckBox);
        }

        activity.finish();
    }
}
