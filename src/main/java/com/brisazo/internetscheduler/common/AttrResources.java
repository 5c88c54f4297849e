package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class AttrResources {
    /**
     * Two consecutive values, with preferences lower and periodo one above it.
     */
    public static final int periodo = 2130968577;
    public static final int preferences = 2130968576;
}
