/*
 * Holds three int constants, consecutive from 2130903040, with array2 lowest and array1 highest.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class ArrayResources {
    public static final int array1 = 2130903042;
    public static final int array2 = 2130903040;
    public static final int array3 = 2130903041;
}
