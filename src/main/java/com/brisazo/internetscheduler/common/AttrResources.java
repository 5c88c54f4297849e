package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class AttrResources {
    /**
     * Two consecutive values, with attr2 lower and attr1 one above it.
     */
    public static final int attr1 = 2130968577;
    public static final int attr2 = 2130968576;
}
