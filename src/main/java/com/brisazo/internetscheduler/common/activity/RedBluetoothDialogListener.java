/*
 * Dialog click listener that passes every click to MainActivity.toggleConnection with
 * NetworkType.RED_BLUETOOTH, along with the dialog and the button index unchanged.
 */
package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.model.NetworkType;

final class RedBluetoothDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RedBluetoothDialogListener(MainActivity main) {
        activity = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.toggleConnection(NetworkType.RED_BLUETOOTH, dialog, which);
    }
}
