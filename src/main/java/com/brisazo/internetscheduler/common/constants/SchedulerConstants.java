/*
 * Holds the app's preference keys, defaults, labels, delays and format patterns as static
 * constants, plus a few keys kept as encoded digit strings that decrypt turns into text while the
 * class initializes. decrypt checks an eight-digit checksum wrapped around the digit field and
 * runs a fixed self-test. Only then does it build the text with decodeChunks, which reads
 * three-digit groups from the end. If a check fails it throws Error, so the class fails to
 * initialize and no wrong key is ever produced.
 */
package com.brisazo.internetscheduler.common.constants;

import java.util.Locale;

/**
 * Constantes de uso común de la aplicación para configuraciones, etc
 */
public final class SchedulerConstants {

    public static final int INVALID_ID = -1;

    public static final String MOBILE_STATE_PREF = "estadoAct3gPref";

    public static final String WIFI_STATE_PREF = "estadoActWifiPref";

    public static final String BLUETOOTH_STATE_PREF = "estadoActBluetoothPref";

    public static final boolean ENABLED_BY_DEFAULT = true;

    public static final boolean DEFAULT_OFF_FLAG = false;

    public static final String VERSION_EXECUTED_PREF = "versionEjecutada";

    public static final int UNSET_VERSION = -1;

    public static final boolean ENABLED_FLAG = true;

    public static final boolean DISABLED_FLAG = false;

    public static final String SCREEN_AD_SHOWN_PREF = "screenonavisopromostradoPref";

    public static final boolean PROMO_FLAG = false;

    public static final String SERVICE_CALLED_PREF = "serviciollamadoPref";

    public static final boolean LAST_SCREEN_FLAG = false;

    public static final String LAST_SCREEN_PREF = "screenultimoPref";

    public static final String EMPTY_STRING = "";

    public static final String EULA_SHOWN_PREF = "eulamostradoPref";

    public static final boolean EULA_FLAG = false;

    public static final String WELCOME_SHOWN_PREF = "welcomemostradoPref";

    public static final boolean WELCOME_FLAG = false;

    public static final String METHOD_FIXED_PREF = "metodocorregidoPref";

    public static final boolean METHOD_FLAG = false;

    public static final boolean METHOD_DISABLED_FLAG = false;

    public static final String APN_DISCONNECT_PROB_PREF = "desconexionapnprobPref";

    public static final boolean APN_FLAG = false;

    public static final String START_TIME_SUFFIX = ".horaIni";

    public static final String END_TIME_SUFFIX = ".horaFin";

    public static final String DAYS_SUFFIX = ".dias";

    public static final String NETWORK_SUFFIX = ".red";

    public static final String ID_SUFFIX = ".id";

    public static final String INTERVALS_SUFFIX = ".intervalos";

    public static final String ON_TIME_SUFFIX = ".tiempoon";

    public static final String OFF_TIME_SUFFIX = ".tiempooff";

    public static final String PERIOD_COUNT_SUFFIX = ".numPeriodos";

    public static final String INTERNET_STATE_ACTION = ".intent.action.INTERNET_STATE_CHANGED";

    public static final String TIME_FORMAT = "HH:mm";

    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static final String OFF_LABEL = "OFF";

    public static final String APN_PREFIX = "apndroid";

    public static final String DISABLED_LABEL = "[disabled]";

    public static final String EXTENDED_CONTROLS = "extendedcontrols";

    public static final boolean FLAG_B = false;

    public static final boolean FLAG_C = false;

    public static final boolean FLAG_D = false;

    public static final boolean FLAG_E = false;

    public static final boolean FLAG_F = false;

    public static final int SHORT_DELAY = 5;

    public static final int MEDIUM_DELAY = 5;

    public static final int LONG_DELAY = 15;

    public static final int SHORT_INTERVAL = 5;

    public static final int LONG_INTERVAL = 15;

    public static final int RETRY_LIMIT = 2;

    public static final long WATCHDOG_PERIOD = 3L;

    public static final int MAX_ATTEMPTS = 5;

    public static final String LOG_TAG = "InternetScheduler";

    public static final String MMS_APN_TYPE = "mms";

    public static final String SEPARATOR = "-";

    public static final String LABEL_3G = "3G";

    public static final String LABEL_WIFI = "WF";

    public static final String LABEL_BT = "BT";

    public static final String PRO_PACKAGE = "com.brisazo.internetscheduler.pro";

    /**
     * Same text as the "on" and "off" literals that ListenerAService compares with the stored
     * last-screen value.
     */
    public static final String STATE_ON = "on";

    public static final String STATE_OFF = "off";

    public static final String EMPTY_VALUE = "";

    public static final String APN_FAVORITE_ID_PREF = "apnFavoritoIdPref";

    // Cadenas codificadas, decodificadas al cargar la clase
    public static final String ENCODED_1 =
            decrypt("48011281221441261201441201240801221241141341201141261221201240384");

    public static final String ENCODED_2 =
            decrypt("70362822882822863302882822063203202820421");

    public static final String ENCODED_3 = decrypt(
            "75782882822883022863302882822062823002862902920478");

    public static final String ENCODED_4 =
            decrypt("17873062862903002063143323023282862820072");

    public static final String ENCODED_5 = decrypt(
            "24002922903242402822882822903303223143082843203202820366");

    public static final String ENCODED_6 =
            decrypt("14222922903242403083320395");

    /**
     * These aliases come after the encoded fields in the source, and static fields initialize in
     * text order, so they receive the values already decoded.
     */
    public static final String CUTOFF_DATE = ENCODED_1;

    public static final String INITIAL_STATE_KEY = ENCODED_2;

    public static final String EXPIRED_KEY = ENCODED_3;

    public static final String MANUAL_MODE_KEY = ENCODED_4;

    public static final String EXPIRY_DATE_KEY = ENCODED_5;

    public static final String PROMPT_SHOWN_KEY = ENCODED_6;

    public static final String PREF_AE_KEY = INITIAL_STATE_KEY;

    // //////////////////////////////////////////////////////////////
    // MÉTODOS DE CODIFICACIÓN
    // ///////////////////////////////////////////////
    // /// MÉTODO DE DECODIFICACIÓN - Devuelve el String decodificado.
    // ///////////////////////////////////////////////////////////
    public static String decrypt(final String codedValue) {
        String result = "";
        final int codedValueLength = codedValue.length();
        // The first four and the last four characters form the checksum and the rest is the
        // payload; input shorter than eight characters makes substring throw.
        final String field = codedValue.substring(4, codedValueLength - 4);
        // The checksum is stored split, with its first half at the end and its second half at the
        // start, so the two parts are joined end first before comparing.
        final String checksum = codedValue.substring(codedValueLength - 4, codedValueLength)
                + codedValue.substring(0, 4);
        if (!checksum.equals(checksum(field))) {
            throw new Error("Dencryption error1");
        }
        // Fixed self-test of decodeChunks on a known input; it runs on every call and fails in the
        // same way as a checksum mismatch.
        if (!decodeChunks("114224130").equals("5J/")) {
            throw new Error("Dencryption error2");
        }
        result = decodeChunks(field);

        return result;
    }

    // /// MÉTODO DE DECODIFICACIÓN - Devuelve el String decodificado
    // ///////////////////////////////////////////////////////////////////
    private static String decodeChunks(final String field) {
        final int fieldLength = field.length();
        final StringBuffer decodedField = new StringBuffer("");
        final String longChunk = field;
        // Groups are read right to left, so the last group becomes the first character; if the
        // length is not a multiple of three, the leftover leading digits are ignored.
        for (int i = fieldLength - 3; i >= 0; i -= 3) {
            String chunkStr = "";
            String chunkStr2 = "";
            int chunk = 0;
            chunkStr = longChunk.substring(i, i + 3);
            chunk = Integer.parseInt(chunkStr);
            // Each group holds twice the wanted value; e.g. "130" gives 65.
            chunk /= 2;
            chunkStr2 = "0" + String.format(Locale.US, "%03d", Integer.valueOf(chunk));
            // The leading zero makes Integer.decode read the digits as octal, so "0065" becomes
            // 53, the character '5'; a halved value containing an 8 or 9 makes decode throw
            // NumberFormatException.
            decodedField.append((char) Integer.decode(chunkStr2).intValue());
        }
        return decodedField.toString();
    }

    // /// MÉTODO DE CHECKSUM - Devuelve un checksum con el String original
    // /////////////////////////////////////
    private static String checksum(final String field) {
        // hashCode times 7 may overflow int, but the remainder by 10,000,000 stays below that in
        // magnitude; abs and %08d then give eight digits with leading zeros, e.g. 1234567 becomes
        // 01234567.
        return String.format(Locale.US, "%08d", Integer.valueOf(Math.abs(field.hashCode() * 7 % 10000000)));
    }

}
