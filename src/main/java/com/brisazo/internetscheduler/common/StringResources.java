package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class StringResources {

    /**
     * Each field is a compile-time constant, so Java copies its number into every class that reads
     * it. Changing a value here without rebuilding those readers leaves them on the old number.
     * Being constant also lets these serve as switch case labels, where two equal labels fail to
     * compile.
     */
    public static final int string1 = 2131099694;
    /**
     * Values do not ascend with the names. string1 is 2131099694, string2 is 2131099746 and
     * string3 is 2131099776, so no ordering or offset arithmetic may rest on the suffix.
     */
    public static final int string2 = 2131099746;
    public static final int string3 = 2131099776;
    public static final int string4 = 2131099773;
    public static final int string5 = 2131099671;
    public static final int string6 = 2131099743;
    public static final int string7 = 2131099678;
    public static final int string8 = 2131099658;
    public static final int string9 = 2131099651;
    public static final int string10 = 2131099670;
    public static final int string11 = 2131099757;
    public static final int string12 = 2131099650;
    public static final int string13 = 2131099795;
    public static final int string14 = 2131099756;
    public static final int string15 = 2131099788;
    public static final int string16 = 2131099701;
    public static final int string17 = 2131099793;
    public static final int string18 = 2131099806;
    public static final int string19 = 2131099654;
    public static final int string20 = 2131099770;
    public static final int string21 = 2131099677;
    public static final int string22 = 2131099755;
    public static final int string23 = 2131099738;
    public static final int string24 = 2131099824;
    public static final int string25 = 2131099686;
    public static final int string26 = 2131099787;
    public static final int string27 = 2131099814;
    public static final int string28 = 2131099695;
    public static final int string29 = 2131099779;
    public static final int string30 = 2131099682;
    public static final int string31 = 2131099680;
    public static final int string32 = 2131099815;
    public static final int string33 = 2131099832;
    public static final int string34 = 2131099805;
    public static final int string35 = 2131099723;
    public static final int string36 = 2131099653;
    public static final int string37 = 2131099781;
    public static final int string38 = 2131099667;
    public static final int string39 = 2131099800;
    public static final int string40 = 2131099679;
    public static final int string41 = 2131099767;
    public static final int string42 = 2131099676;
    public static final int string43 = 2131099674;
    public static final int string44 = 2131099665;
    public static final int string45 = 2131099765;
    public static final int string46 = 2131099786;
    public static final int string47 = 2131099804;
    /**
     * This is the highest value, 2131099834. With the lowest at 2131099648, the span holds 834 -
     * 648 + 1 = 187 numbers, matching the 187 constants, so every value in between is taken
     * exactly once.
     */
    public static final int string48 = 2131099834;
    public static final int string49 = 2131099698;
    public static final int string50 = 2131099685;
    public static final int string51 = 2131099724;
    public static final int string52 = 2131099655;
    public static final int string53 = 2131099717;
    public static final int string54 = 2131099772;
    public static final int string55 = 2131099704;
    public static final int string56 = 2131099762;
    public static final int string57 = 2131099774;
    public static final int string58 = 2131099696;
    public static final int string59 = 2131099688;
    public static final int string60 = 2131099749;
    public static final int string61 = 2131099810;
    public static final int string62 = 2131099734;
    public static final int string63 = 2131099827;
    public static final int string64 = 2131099809;
    public static final int string65 = 2131099782;
    public static final int string66 = 2131099819;
    public static final int string67 = 2131099831;
    public static final int string68 = 2131099778;
    public static final int string69 = 2131099719;
    public static final int string70 = 2131099798;
    public static final int string71 = 2131099777;
    public static final int string72 = 2131099801;
    public static final int string73 = 2131099750;
    public static final int string74 = 2131099731;
    public static final int string75 = 2131099745;
    public static final int string76 = 2131099668;
    public static final int string77 = 2131099708;
    public static final int string78 = 2131099783;
    public static final int string79 = 2131099673;
    public static final int string80 = 2131099659;
    public static final int string81 = 2131099813;
    public static final int string82 = 2131099833;
    public static final int string83 = 2131099812;
    public static final int string84 = 2131099794;
    public static final int string85 = 2131099693;
    public static final int string86 = 2131099666;
    public static final int string87 = 2131099803;
    public static final int string88 = 2131099720;
    public static final int string89 = 2131099808;
    public static final int string90 = 2131099692;
    public static final int string91 = 2131099726;
    public static final int string92 = 2131099681;
    public static final int string93 = 2131099703;
    public static final int string94 = 2131099684;
    public static final int string95 = 2131099702;
    public static final int string96 = 2131099661;
    public static final int string97 = 2131099764;
    public static final int string98 = 2131099706;
    public static final int string99 = 2131099758;
    /**
     * This is the lowest value in the class, 2131099648. string181 follows at 2131099649 and
     * string12 at 2131099650.
     */
    public static final int string100 = 2131099648;
    public static final int string101 = 2131099739;
    public static final int string102 = 2131099664;
    public static final int string103 = 2131099760;
    public static final int string104 = 2131099748;
    public static final int string105 = 2131099829;
    public static final int string106 = 2131099796;
    public static final int string107 = 2131099761;
    public static final int string108 = 2131099660;
    public static final int string109 = 2131099791;
    public static final int string110 = 2131099735;
    public static final int string111 = 2131099820;
    public static final int string112 = 2131099713;
    public static final int string113 = 2131099742;
    public static final int string114 = 2131099768;
    public static final int string115 = 2131099705;
    public static final int string116 = 2131099741;
    public static final int string117 = 2131099707;
    public static final int string118 = 2131099718;
    public static final int string119 = 2131099769;
    public static final int string120 = 2131099753;
    public static final int string121 = 2131099823;
    public static final int string122 = 2131099766;
    public static final int string123 = 2131099689;
    public static final int string124 = 2131099759;
    public static final int string125 = 2131099687;
    public static final int string126 = 2131099747;
    public static final int string127 = 2131099729;
    public static final int string128 = 2131099730;
    public static final int string129 = 2131099691;
    public static final int string130 = 2131099740;
    public static final int string131 = 2131099789;
    public static final int string132 = 2131099732;
    public static final int string133 = 2131099771;
    public static final int string134 = 2131099711;
    public static final int string135 = 2131099799;
    public static final int string136 = 2131099751;
    public static final int string137 = 2131099716;
    public static final int string138 = 2131099754;
    public static final int string139 = 2131099727;
    public static final int string140 = 2131099737;
    public static final int string141 = 2131099657;
    public static final int string142 = 2131099675;
    public static final int string143 = 2131099714;
    public static final int string144 = 2131099744;
    public static final int string145 = 2131099797;
    public static final int string146 = 2131099715;
    public static final int string147 = 2131099656;
    public static final int string148 = 2131099712;
    public static final int string149 = 2131099802;
    public static final int string150 = 2131099818;
    public static final int string151 = 2131099736;
    public static final int string152 = 2131099822;
    public static final int string153 = 2131099663;
    public static final int string154 = 2131099683;
    public static final int string155 = 2131099672;
    public static final int string156 = 2131099699;
    public static final int string157 = 2131099784;
    public static final int string158 = 2131099709;
    public static final int string159 = 2131099790;
    public static final int string160 = 2131099752;
    public static final int string161 = 2131099792;
    public static final int string162 = 2131099811;
    public static final int string163 = 2131099662;
    public static final int string164 = 2131099807;
    public static final int string165 = 2131099721;
    public static final int string166 = 2131099821;
    public static final int string167 = 2131099817;
    public static final int string168 = 2131099816;
    public static final int string169 = 2131099710;
    public static final int string170 = 2131099652;
    public static final int string171 = 2131099690;
    public static final int string172 = 2131099775;
    public static final int string173 = 2131099697;
    public static final int string174 = 2131099828;
    public static final int string175 = 2131099728;
    public static final int string176 = 2131099825;
    public static final int string177 = 2131099785;
    public static final int string178 = 2131099733;
    public static final int string179 = 2131099669;
    public static final int string180 = 2131099830;
    public static final int string181 = 2131099649;
    public static final int string182 = 2131099700;
    public static final int string183 = 2131099826;
    public static final int string184 = 2131099725;
    public static final int string185 = 2131099722;
    public static final int string186 = 2131099763;
    /**
     * The last declared name sits mid-range at 2131099780, so declaration order is not value order
     * either. Any value from 2131099648 to 2131099834 already belongs to a constant here;
     * 2131099835 is the first unused number above the range.
     */
    public static final int string187 = 2131099780;
}
