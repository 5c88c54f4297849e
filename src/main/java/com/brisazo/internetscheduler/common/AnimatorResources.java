package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class AnimatorResources {
    /**
     * Two consecutive values, with animator1 lower by exactly one.
     */
    public static final int animator1 = 2131230720;
    public static final int animator2 = 2131230721;
}
