/*
 * Holds twenty int constants that fill 2131165184 through 2131165203 once each. dimen17 is lowest
 * and dimen15 is highest, so declaration order is not value order.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class DimenResources {
    public static final int aboutLines = 2131165191;
    /**
     * legacyModeListEntries (2131165193) and legacyModeListValues (2131165200) are not adjacent,
     * and neither are modeListEntries and modeListValues (2131165198 and 2131165201).
     */
    public static final int legacyModeListEntries = 2131165193;
    public static final int legacyModeListValues = 2131165200;
    public static final int modeListEntries = 2131165198;
    public static final int modeListValues = 2131165201;
    public static final int dimen6 = 2131165190;
    public static final int dimen7 = 2131165192;
    public static final int dimen8 = 2131165186;
    public static final int dimen9 = 2131165199;
    public static final int dimen10 = 2131165188;
    public static final int dimen11 = 2131165189;
    public static final int dimen12 = 2131165197;
    public static final int dimen13 = 2131165202;
    public static final int dimen14 = 2131165187;
    public static final int dimen15 = 2131165203;
    public static final int dimen16 = 2131165194;
    public static final int dimen17 = 2131165184;
    public static final int dimen18 = 2131165195;
    public static final int dimen19 = 2131165196;
    public static final int dimen20 = 2131165185;
}
