/*
 * Holds thirty int constants that fill 2131361792 through 2131361821 once each. layout20 is lowest
 * and layout8 is highest, and the numeric suffixes do not follow the values, so no layout can be
 * reached by adding an offset to another.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class LayoutResources {
    /**
     * main is 2131361820, the second highest value, one below layout8.
     */
    public static final int main = 2131361820;
    /**
     * periodo here is 2131361808, which differs from the periodo in AttrResources at 2130968577,
     * so the class name must qualify which one is meant.
     */
    public static final int periodo = 2131361808;
    public static final int layout3 = 2131361810;
    public static final int layout4 = 2131361805;
    public static final int layout5 = 2131361812;
    public static final int layout6 = 2131361811;
    public static final int layout7 = 2131361795;
    public static final int layout8 = 2131361821;
    public static final int layout9 = 2131361814;
    public static final int layout10 = 2131361801;
    public static final int layout11 = 2131361799;
    public static final int layout12 = 2131361813;
    public static final int layout13 = 2131361794;
    public static final int layout14 = 2131361818;
    public static final int layout15 = 2131361817;
    public static final int layout16 = 2131361800;
    public static final int layout17 = 2131361802;
    public static final int layout18 = 2131361793;
    public static final int layout19 = 2131361797;
    public static final int layout20 = 2131361792;
    public static final int layout21 = 2131361803;
    public static final int layout22 = 2131361809;
    public static final int layout23 = 2131361807;
    public static final int layout24 = 2131361806;
    public static final int layout25 = 2131361798;
    public static final int layout26 = 2131361816;
    public static final int layout27 = 2131361819;
    public static final int layout28 = 2131361815;
    public static final int layout29 = 2131361796;
    public static final int layout30 = 2131361804;
}
