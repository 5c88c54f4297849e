package com.brisazo.internetscheduler.common.activity;

import android.content.DialogInterface;

import com.brisazo.internetscheduler.common.StringResources;

/**
 * Positive action of the dialog shown when a non-pro user turns on the forced sync; opens the pro
 * version's store page through the upgrade entry.
 */
final class WarningClickListener implements DialogInterface.OnClickListener {
    final MainPreferences activity;

    WarningClickListener(MainPreferences main) {
        activity = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onPreferenceClick(activity.findPreference(activity.getString(StringResources.upgradeKey)));
    }
}
