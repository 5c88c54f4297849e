/*
 * Holds fourteen int constants that fill 2130837504 through 2130837517 once each, with drawable13
 * lowest and drawable6 highest.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class DrawableResources {
    public static final int alertIcon = 2130837516;
    /**
     * notificationIcon is one below icon, and alertIcon at 2130837516 is one below the highest
     * value.
     */
    public static final int icon = 2130837509;
    public static final int notificationIcon = 2130837508;
    public static final int drawable4 = 2130837514;
    public static final int drawable5 = 2130837505;
    public static final int drawable6 = 2130837517;
    public static final int drawable7 = 2130837513;
    public static final int drawable8 = 2130837511;
    public static final int drawable9 = 2130837510;
    public static final int drawable10 = 2130837515;
    public static final int drawable11 = 2130837507;
    public static final int drawable12 = 2130837512;
    public static final int drawable13 = 2130837504;
    public static final int drawable14 = 2130837506;
}
