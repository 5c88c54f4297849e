package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class ViewIdResources {
    /**
     * Values 2131296256 to 2131296258, one each. viewId2 is lowest.
     */
    public static final int viewId1 = 2131296258;
    public static final int viewId2 = 2131296256;
    public static final int viewId3 = 2131296257;
}
