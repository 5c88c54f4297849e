/*
 * Keeps a ScreenReceiver registered for screen off, screen on and user-present broadcasts for as
 * long as the service lives. On creation, if the stored service-called flag is false, it compares
 * the stored last screen state with the current screen state. When they disagree, or nothing is
 * stored, it passes a made-up broadcast straight to the receiver so the receiver's state catches
 * up. onStartCommand and onDestroy both set the flag back to false, and START_STICKY asks the
 * system to recreate the service, which reruns that check.
 */
package com.brisazo.internetscheduler.common.aservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brisazo.internetscheduler.common.receiver.ScreenReceiver;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

/**
 * Clase para poder registrar el BroadcastReceiver que se encargará de
 * monitorizar el interruptor de pantalla.
 * 
 * @see android.app.Service
 */
public class ListenerAService extends Service {

    /**
     * Created in onCreate and used for the flag and screen-state preferences; it stays null until
     * onCreate runs, which is why onDestroy checks it.
     */
    private ScheduleManager scheduleManager;

    private BroadcastReceiver screenReceiver = null;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        scheduleManager = new ScheduleManager(this);

        // /Preparación de recepción de operaciones sobre el interruptor de
        // pantalla
        // /////////////////////////////////////////////////////////////
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver(this);
        // Registered here and unregistered in onDestroy, so the receiver's lifetime matches the
        // service's.
        registerReceiver(screenReceiver, filter);
        // ///////////////////////////////////////////////////////////////////
        if (scheduleManager.isServiceCalled() == false) {
            final boolean pantallaEncendida = scheduleManager.isScreenOn();
            final String ultPantalla = scheduleManager.getLastScreen();
            // The replay runs when no last state is stored or the stored state contradicts the
            // screen; e.g. stored "on" with the screen now off replays SCREEN_OFF.
            if (ultPantalla.equals("") || (ultPantalla.equals("on") && pantallaEncendida == false)
                    || (ultPantalla.equals("off") && pantallaEncendida == true)) {
                // /Simulación para corrección
                Intent inten = null;
                if (pantallaEncendida == false) {
                    inten = new Intent(Intent.ACTION_SCREEN_OFF);
                } else {
                    // With the screen on, USER_PRESENT is replayed only when the wait for the
                    // unlock is set; otherwise SCREEN_ON is replayed.
                    if (scheduleManager.isWaitForUnlockEnabled()) {
                        inten = new Intent(Intent.ACTION_USER_PRESENT);
                    } else {
                        inten = new Intent(Intent.ACTION_SCREEN_ON);
                    }
                }
                // Calling onReceive directly delivers the intent only to this receiver and at
                // once, without sending a system broadcast.
                screenReceiver.onReceive(this, inten);
                // /////////////////////////////////

            }

        } else {
            // With the flag set, the stored state is cleared instead, so the next comparison sees
            // an empty value and replays.
            scheduleManager.setLastScreen("");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // /////////////////////////////////////////////////////
        // /// VARIABLE DE CONTROL DE SERVICIO LLAMADO
        // ///////////////////////////////////////////////////////
        scheduleManager.setServiceCalled(false);

        // START_STICKY makes the system restart the service after it is killed, and the new
        // onCreate resynchronises the screen state.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // ////////////////////////////////////////////////////////////////
        // /// VARIABLE DE CONTROL DE SERVICIO LLAMADO
        // ////////////////////////////////////////////////////////////////
        if (scheduleManager != null) {
            scheduleManager.setServiceCalled(false);
        }

        if (screenReceiver != null) {
            // Matches the registerReceiver call in onCreate; unregistering a receiver that was
            // never registered would throw.
            unregisterReceiver(screenReceiver);
        }

        super.onDestroy();
    }
}
