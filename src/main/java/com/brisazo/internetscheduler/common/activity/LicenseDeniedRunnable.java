/*
 * Runnable that LicenseStatusHandler.b() posts. It switches the scheduler to manual activation,
 * refreshes the three status texts and the item list, unchecks the enable checkbox and shows
 * dialog 3.
 */
package com.brisazo.internetscheduler.common.activity;

final class LicenseDeniedRunnable implements Runnable {
    final LicenseStatusHandler callback;

    LicenseDeniedRunnable(LicenseStatusHandler thisCallback) {
        this.callback = thisCallback;
    }

    @Override
    public final void run() {
        callback.activity.scheduler
                .activateManual();
        callback.activity.scheduler
                .updateStatusViews(callback.activity.statusText, callback.activity.detailText, callback.activity.infoText);
        callback.activity.updateItems();
        callback.activity.enableCheckBox.setChecked(false);
        callback.activity.showDialog(3);
    }
}
