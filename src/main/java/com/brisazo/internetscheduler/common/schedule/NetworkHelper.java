package com.brisazo.internetscheduler.common.schedule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Clase para la gestión de la red móvil, Wifi.
 * 
 * @see android.telephony.TelephonyManager
 * @see android.net.ConnectivityManager
 */
public final class NetworkHelper {

    private static final String LOG_TAG = "InternetScheduler";

    private final Context context;

    private final ConnectivityManager connectivityManager;

    private TelephonyManager telephonyManager = null;

    public NetworkHelper(final Context context) {

        this.context = context;
        // telephonyManager stays null on devices without FEATURE_TELEPHONY. setDataConnectivity
        // must only be called where that feature exists.
        if (hasTelephony()) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Activa o desactiva la conexión de datos a través de la interfaz oculta
     * ITelephony.
     */
    public final boolean setDataConnectivity(final boolean enable) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        final Method dataConnSwitchmethod;
        Class telephonyClass;
        Object ITelephonyStub;
        Class ITelephonyClass;

        // getDeclaredMethod looks only at the runtime class itself, not its superclasses. The
        // hidden method must therefore be declared on that exact class.
        telephonyClass = telephonyManager.getClass();
        final Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
        getITelephonyMethod.setAccessible(true);
        ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
        ITelephonyClass = ITelephonyStub.getClass();
        if (enable) {
            dataConnSwitchmethod = ITelephonyClass.getMethod("enableDataConnectivity");
        } else {
            dataConnSwitchmethod = ITelephonyClass.getMethod("disableDataConnectivity");
        }
        // Any reflection failure is thrown to the caller, unlike setMobileDataEnabled, which logs
        // and continues.
        dataConnSwitchmethod.invoke(ITelephonyStub);

        // true only means no exception was thrown. It does not confirm the data state changed.
        return true;

    }

    /**
     * Comprueba si hay acceso a internet a través de la red móvil (GPRS/
     * EDGE/3G). Es algo más preciso es ver si la adaptación 3G está activa,
     * porque puede estar haciendo conexiones cuando no hay acceso y viceversa.
     * 
     * @return boolean True si la conexión está operativa *
     */
    public final boolean isMobileConnected() {
        final NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null when the device has no such network type, which counts as
        // not connected. A connection still in the "connecting" state counts as connected.
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        }

        return false;

    }

    public final boolean isWifiConnected() {
        final NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        }

        return false;
    }

    public final void setMobileDataEnabled(final boolean enabled) {

        Method dataConnSwitchmethod;

        try {
            // Reflection on a non-public ConnectivityManager method. If it is missing, the call
            // does nothing apart from the log entry below.
            dataConnSwitchmethod = connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled",
                    boolean.class);
            dataConnSwitchmethod.setAccessible(true);
            dataConnSwitchmethod.invoke(connectivityManager, enabled);

        } catch (final Exception e) {
            // Every exception, including a missing method or denied access, is caught here, so
            // callers never see a failure.
            Log.e(LOG_TAG, "Device does not support 3G switching", e);
        }

    }

    public final boolean isMobileDataEnabled() {
        // A result of false means either that mobile data is disabled or that the state could not
        // be read.
        boolean mobileDataEnabled = false; // Assume disabled
        try {

            final Class cmClass = connectivityManager.getClass();
            final Method getMobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            // Make the method callable
            getMobileDataEnabledMethod.setAccessible(true);
            // Get the setting for "mobile data"
            mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);

        } catch (final Exception e) {
            // Some problem accessible private API
            Log.e(LOG_TAG, "Device does not support 3G switching", e);

        }
        return mobileDataEnabled;
    }

    // ############################################################
    // METHODS =====================================================
    // ############################################################

    private boolean hasTelephony() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

}
