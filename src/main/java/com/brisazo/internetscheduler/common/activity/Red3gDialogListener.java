/*
 * Dialog click listener that passes every click to MainActivity.toggleConnection with
 * NetworkType.RED_3G, along with the dialog and the button index unchanged.
 */
package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.model.NetworkType;

final class Red3gDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    Red3gDialogListener(MainActivity main) {
        activity = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.toggleConnection(NetworkType.RED_3G, dialog, which);
    }
}
