/*
 * Runnable that LicenseStatusHandler.a() posts; it re-enables the activity's enable checkbox and
 * then calls the scheduler's deactivateManual().
 */
package com.brisazo.internetscheduler.common.activity;

final class EnableAfterLicenseRunnable implements Runnable {
    final LicenseStatusHandler callback;

    EnableAfterLicenseRunnable(LicenseStatusHandler thisCallback) {
        this.callback = thisCallback;
    }

    @Override
    public final void run() {
        callback.activity.enableCheckBox.setEnabled(true);
        callback.activity.scheduler.deactivateManual();
    }
}
