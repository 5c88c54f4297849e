package com.brisazo.internetscheduler.common.activity;

/**
 * Positive action of the dialog shown when a non-pro user turns on the forced sync; opens the pro
 * version's store page through the upgrade entry, as EnableConfirmListener does.
 */
final class WarningClickListener extends EnableConfirmListener {

    WarningClickListener(MainPreferences main) {
        super(main);
    }
}
