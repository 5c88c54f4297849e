package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class MenuResources {
    /**
     * Two consecutive values, with main_menu lower by exactly one.
     */
    public static final int main_menu = 2131230720;
    public static final int period_menu = 2131230721;
}
