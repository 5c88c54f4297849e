package com.brisazo.internetscheduler.common.activity;

import android.content.Context;
import android.provider.Settings;

/**
 * First-stage callbacks. b() starts a further check; a() and c() post the same fallback to manual
 * mode.
 */
final class LicenseCheckStarter implements com.android.vending.licensing.l {
    final MainActivity activity;
    private Context hostContext;

    private static MainActivity getActivity(LicenseCheckStarter starter) {
        return starter.activity;
    }

    public LicenseCheckStarter(MainActivity main, Context cntxt) {
        activity = main;
        hostContext = cntxt;
    }

    @Override
    public final void a() {
        if (activity.isFinishing() == false) {
            activity.handler.post(new LicenseNotAllowedRunnable(this));
        }
    }

    /**
     * Builds a new license checker from the device id and the application
     * key, and starts a check reported to a {@link LicenseStatusHandler}.
     */
    @Override
    public final void b() {
        // Each call replaces activity.licenseChecker with a new instance built from the package
        // name and ANDROID_ID.
        if (activity.isFinishing() == false) {
            activity.licenseChecker = newChecker(activity, hostContext);
            // The result of this check is reported to a LicenseStatusHandler, not back to this
            // class.
            activity.licenseChecker.a(new LicenseStatusHandler(activity, hostContext));
        }
    }

    /**
     * The checker that MainActivity starts with and that b() builds again, from the package name
     * and ANDROID_ID.
     */
    static com.android.vending.licensing.h newChecker(MainActivity activity, Context hostContext) {
        String androidId = Settings.Secure.getString(
                activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The key is concatenated in the fixed order B, D, A, C, then "B"; any other order
        // yields a different string.
        return new com.android.vending.licensing.h(hostContext,
                new com.android.vending.licensing.u(hostContext,
                        new com.android.vending.licensing.a_2(MainActivity.LICENSE_SALT, activity
                                .getPackageName(), androidId), "A"), MainActivity.keyPartB
                        + MainActivity.keyPartD + MainActivity.keyPartA + MainActivity.keyPartC + "B");
    }

    @Override
    public final void c() {
        if (activity.isFinishing() == false) {
            activity.handler.post(new LicenseFailedRunnable(this));
        }
    }
}
