/*
 * Holds nine int constants. Apart from addPeriodMenuItem, which is declared first but valued
 * 2131296258, the values rise in declaration order, so statusText is highest at 2131296264 and
 * periodCancelButton sits one below periodOkButton.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class ViewIdResources {
    /**
     * Values 2131296256 to 2131296264, one each. deletePeriodMenuItem is lowest.
     */
    public static final int addPeriodMenuItem = 2131296258;
    public static final int deletePeriodMenuItem = 2131296256;
    public static final int detailText = 2131296257;
    public static final int enableCheckBox = 2131296259;
    public static final int infoText = 2131296260;
    public static final int periodCancelButton = 2131296261;
    public static final int periodOkButton = 2131296262;
    public static final int settingsMenuItem = 2131296263;
    public static final int statusText = 2131296264;
}
