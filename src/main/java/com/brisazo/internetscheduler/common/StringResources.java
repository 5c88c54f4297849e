/*
 * Holds 187 int constants whose values fill 2131099648 through 2131099834, each number used
 * exactly once, so no two fields share a value. infoTitle holds the highest value. Fields with
 * related names carry unrelated values, so code that needs a related constant, such as a key's
 * default, must name that field instead of deriving it from another field's value.
 */
package com.brisazo.internetscheduler.common;

/**
 * Resource identifiers.
 */
public final class StringResources {

    public static final int aboutButton = 2131099694;
    /**
     * Values do not ascend with the names. aboutButton is 2131099694, aboutKey is 2131099746 and
     * aboutTitle is 2131099776, so no ordering or offset arithmetic may rest on the suffix.
     */
    public static final int aboutKey = 2131099746;
    public static final int aboutTitle = 2131099776;
    public static final int advancedCategoryKey = 2131099773;
    public static final int all_days = 2131099671;
    public static final int alternativeModesMsg = 2131099743;
    public static final int appName = 2131099678;
    /**
     * bluetoothEnabledMessage lies 7 below bluetoothDisabledMessage, 2131099651 against
     * 2131099658. The mobileData and wifi pairs use other gaps and orders, so no one shared offset
     * turns an enabled value into its disabled partner.
     */
    public static final int bluetoothDisabledMessage = 2131099658;
    public static final int bluetoothEnabledMessage = 2131099651;
    public static final int bluetoothName = 2131099670;
    /**
     * confirm_yes is 2131099650 and confirm_no is 2131099757, while confirmYesText is 2131099756,
     * so confirm_no sits one above confirmYesText, not next to confirm_yes.
     */
    public static final int confirm_no = 2131099757;
    public static final int confirm_yes = 2131099650;
    public static final int confirmNoText = 2131099795;
    public static final int confirmYesText = 2131099756;
    public static final int connectionPref = 2131099788;
    public static final int cutoffMessage = 2131099701;
    public static final int cutoffTicker = 2131099793;
    /**
     * The seven day_ constants are not in weekday order: day_monday is 2131099654, day_tuesday is
     * 2131099824 and day_wednesday is 2131099686. Adding a day index to day_monday fails, because
     * day_monday plus one is 2131099655, which is licenseMessage, so a lookup must name each day
     * field.
     */
    public static final int day_friday = 2131099806;
    public static final int day_monday = 2131099654;
    public static final int day_saturday = 2131099770;
    public static final int day_separator = 2131099677;
    public static final int day_sunday = 2131099755;
    public static final int day_thursday = 2131099738;
    public static final int day_tuesday = 2131099824;
    public static final int day_wednesday = 2131099686;
    public static final int daysPref = 2131099787;
    public static final int dependentToggleKey = 2131099814;
    public static final int emptyMessageTitle = 2131099695;
    public static final int enableConfirmMessage = 2131099779;
    public static final int enableConfirmNegative = 2131099682;
    public static final int enableConfirmPositive = 2131099680;
    public static final int enableConfirmTitle = 2131099815;
    /**
     * enableIntervalsPref lies 27 above enableIntervalsPrefDefault, 2131099832 against 2131099805,
     * whereas prefForceSyncKey lies 14 below prefForceSyncDefault, 2131099659 against 2131099673.
     * Neither the gap between a key and its default nor its direction is fixed.
     */
    public static final int enableIntervalsPref = 2131099832;
    public static final int enableIntervalsPrefDefault = 2131099805;
    public static final int endTimePref = 2131099723;
    public static final int error_title = 2131099653;
    public static final int eulaAccept = 2131099781;
    public static final int eulaDecline = 2131099667;
    public static final int eulaMessage = 2131099800;
    public static final int eulaTitle = 2131099679;
    public static final int expiredMessage = 2131099767;
    public static final int expiredTicker = 2131099676;
    public static final int feedbackKey = 2131099674;
    public static final int generalCategoryKey = 2131099665;
    public static final int info_alt_ok = 2131099765;
    public static final int info_alt_title = 2131099786;
    public static final int infoOkText = 2131099804;
    public static final int infoTitle = 2131099834;
    public static final int initialLimitWarningMsg = 2131099698;
    public static final int item_prefix = 2131099685;
    public static final int item_suffix = 2131099724;
    public static final int licenseMessage = 2131099655;
    public static final int licenseQuit = 2131099717;
    public static final int licenseTitle = 2131099772;
    public static final int limitOkText = 2131099704;
    public static final int limitTitle = 2131099762;
    public static final int list_separator = 2131099774;
    public static final int methodApnValue = 2131099696;
    public static final int mobileDataDisabledMessage = 2131099688;
    public static final int mobileDataEnabledMessage = 2131099749;
    public static final int mobileDataModeSettings = 2131099810;
    public static final int modeListDialogTitle = 2131099734;
    public static final int modeListSummary = 2131099827;
    public static final int modeListTitle = 2131099809;
    public static final int network_3g = 2131099782;
    public static final int network_wifi = 2131099819;
    public static final int networkListKey = 2131099831;
    public static final int noMobileSupportInfoMsg = 2131099778;
    public static final int notificationTitle = 2131099719;
    /**
     * offTimePref at 2131099798 and onTimePref at 2131099731 are 67 apart, while their defaults at
     * 2131099777 and 2131099745 are 32 apart, so no single offset turns an on field into its off
     * counterpart.
     */
    public static final int offTimePref = 2131099798;
    public static final int offTimePrefDefault = 2131099777;
    /**
     * Six ok-like fields exist (ok, okText, limitOkText, infoOkText, welcomeOk and info_alt_ok),
     * with distinct values from 2131099704 to 2131099804, so using one in place of another points
     * at a different entry.
     */
    public static final int ok = 2131099801;
    public static final int okText = 2131099750;
    public static final int onTimePref = 2131099731;
    public static final int onTimePrefDefault = 2131099745;
    public static final int period_change_confirm_message = 2131099668;
    public static final int period_change_confirm_title = 2131099708;
    public static final int periodRangeConflictTitle = 2131099783;
    public static final int prefForceSyncDefault = 2131099673;
    public static final int prefForceSyncKey = 2131099659;
    /**
     * prefLegacyMobileDataModeDefault at 2131099813 and prefMobileDataModeDefault at 2131099812
     * are adjacent, but their keys are 2131099833 and 2131099794, so adjacent defaults say nothing
     * about where the keys lie.
     */
    public static final int prefLegacyMobileDataModeDefault = 2131099813;
    public static final int prefLegacyMobileDataModeKey = 2131099833;
    public static final int prefMobileDataModeDefault = 2131099812;
    public static final int prefMobileDataModeKey = 2131099794;
    public static final int prefShowToastsDefault = 2131099693;
    public static final int prefShowToastsKey = 2131099666;
    public static final int prefSo3gDefault = 2131099803;
    public static final int prefSoDelayDefault = 2131099720;
    public static final int prefSoUnlockDefault = 2131099808;
    public static final int prefSoWifiDefault = 2131099692;
    public static final int primaryToggleKey = 2131099726;
    public static final int pro_enabled = 2131099681;
    public static final int pro_message = 2131099703;
    public static final int promoButton = 2131099684;
    public static final int promoMessage = 2131099702;
    public static final int promoTitle = 2131099661;
    public static final int proName = 2131099764;
    public static final int secondaryToggleKey = 2131099706;
    public static final int startTimePref = 2131099758;
    /**
     * This is the lowest value in the class, 2131099648. string181 follows at 2131099649 and
     * confirm_yes at 2131099650.
     */
    public static final int toggleMessage = 2131099648;
    public static final int toggleOff = 2131099739;
    /**
     * toggleOn at 2131099664 and toggleOff at 2131099739 are 75 apart, so neither can be reached
     * from the other or from toggleMessage by arithmetic.
     */
    public static final int toggleOn = 2131099664;
    public static final int upgradeKey = 2131099760;
    public static final int upgradeSummary = 2131099748;
    public static final int upgradeTitle = 2131099829;
    public static final int versionKey = 2131099796;
    public static final int warningMessage = 2131099761;
    /**
     * warningNegative at 2131099660 is far below warningPositive at 2131099791, and warningTitle
     * and warningMessage sit between them at 2131099735 and 2131099761, so the four warning fields
     * share only their name prefix.
     */
    public static final int warningNegative = 2131099660;
    public static final int warningPositive = 2131099791;
    public static final int warningTitle = 2131099735;
    /**
     * welcomeOk at 2131099713 is the lowest of the three welcome fields, followed by welcomeTitle
     * at 2131099742 and welcomeMessage at 2131099820, so their values do not follow their
     * declaration order.
     */
    public static final int welcomeMessage = 2131099820;
    public static final int welcomeOk = 2131099713;
    public static final int welcomeTitle = 2131099742;
    /**
     * wifiEnabledMessage at 2131099705 lies 63 below wifiDisabledMessage at 2131099768, while
     * mobileDataEnabledMessage lies 61 above mobileDataDisabledMessage.
     */
    public static final int wifiDisabledMessage = 2131099768;
    public static final int wifiEnabledMessage = 2131099705;
    /**
     * The numbered fields run from suffix 116 to 187, 72 in all, and the suffix does not follow
     * the value. string116 is 2131099741 while string117 is 2131099707, so these fields cannot be
     * walked as a range by counting up from string116.
     */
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
    /**
     * The numbered fields span 2131099649, held by string181, to 2131099830, held by string180, so
     * adjacent suffixes can sit at opposite ends of the value range.
     */
    public static final int string180 = 2131099830;
    public static final int string181 = 2131099649;
    public static final int string182 = 2131099700;
    public static final int string183 = 2131099826;
    public static final int string184 = 2131099725;
    public static final int string185 = 2131099722;
    public static final int string186 = 2131099763;
    /**
     * string187 at 2131099780 lies one below eulaAccept at 2131099781 and one above
     * enableConfirmMessage at 2131099779, so neighbouring values belong to unrelated names.
     */
    public static final int string187 = 2131099780;
}
