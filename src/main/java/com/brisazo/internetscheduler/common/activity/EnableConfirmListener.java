package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.StringResources;

/**
 * Positive action of the dialogs shown when a non-pro user turns on a screen toggle (and, through
 * WarningClickListener, the forced sync); opens the pro version's store page through the upgrade
 * entry.
 */
class EnableConfirmListener implements DialogInterface.OnClickListener {
    final MainPreferences activity;

    EnableConfirmListener(MainPreferences main) {
        activity = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onPreferenceClick(activity.findPreference(activity.getString(StringResources.upgradeKey)));
    }
}
