/*
 * Dialog click callback that passes the pressed button and the dialog to
 * MainActivity.toggleConnection with the Wi-Fi network type, so the activity handles the choice.
 */
package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.model.NetworkType;

final class WifiDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    WifiDialogClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.toggleConnection(NetworkType.RED_WIFI, dialog, which);
    }
}
