package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.model.NetworkType;

/**
 * Forwards every click on the Wi-Fi dialog to MainActivity, with the network type always fixed to
 * RED_WIFI.
 */
final class WifiDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    private WifiDialogClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    WifiDialogClickListener(MainActivity main, byte unused) {
        this(main);
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.toggleConnection(NetworkType.RED_WIFI, dialog, which);
    }
}
