package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class ColorResources {
    /**
     * Eleven distinct values, 2131034112 through 2131034122, with none skipped. status_off is lowest
     * and color11 is next.
     */
    public static final int status_off = 2131034112;
    public static final int status_on = 2131034121;
    public static final int color3 = 2131034122;
    public static final int color4 = 2131034120;
    public static final int color5 = 2131034115;
    public static final int color6 = 2131034114;
    public static final int color7 = 2131034118;
    public static final int color8 = 2131034119;
    public static final int color9 = 2131034117;
    public static final int color10 = 2131034116;
    public static final int color11 = 2131034113;
}
