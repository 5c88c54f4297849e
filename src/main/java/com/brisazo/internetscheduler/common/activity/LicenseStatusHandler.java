/*
 * Callback that LicenseCheckStarter.b() hands to the activity's licenseChecker. Each of its three
 * methods does nothing once the activity is finishing. Otherwise it posts a runnable through
 * activity.handler, where the UI changes are made, and then updates the scheduler's prompt-shown
 * flag.
 */
package com.brisazo.internetscheduler.common.activity;

import android.content.Context;

final class LicenseStatusHandler implements com.android.vending.licensing.l {
    final MainActivity activity;
    private Context hostContext;

    private static MainActivity getActivity(LicenseStatusHandler handler) {
        return handler.activity;
    }

    public LicenseStatusHandler(MainActivity main, Context cntxt) {
        activity = main;
        hostContext = cntxt;
    }

    @Override
    public final void a() {
        if (activity.isFinishing() == false) {
            activity.handler.post(new EnableAfterLicenseRunnable(this));

            // The check before the set leaves the flag true after a(), whatever its value was
            // before.
            if (activity.scheduler.isPromptShown() == false) {
                activity.scheduler.setPromptShown(true);
            }
        }
    }

    @Override
    public final void b() {
        if (activity.isFinishing() == false) {
            activity.handler.post(new LicenseDeniedRunnable(this));

            // Unlike a(), b() and c() clear the flag.
            activity.scheduler.setPromptShown(false);
        }
    }

    @Override
    public final void c() {
        if (activity.isFinishing() == false) {
            activity.handler.post(new LicenseErrorRunnable(this));

            activity.scheduler.setPromptShown(false);
        }
    }
}
