package com.brisazo.internetscheduler.common.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.ItemList;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.model.ScheduleEntry;
import com.brisazo.internetscheduler.common.receiver.WatchdogAlarmReceiver;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Esta clase permite controlar el estado de las redes soportadas por el sistema: 3G/GPRS, WiFi y Bluetooth.
 * <br/>
 * Hace modificaciones en el {@link ContentResolver} para registrar el acceso a la base de datos de los APN's (PUNTO DE ACCESO) del sistema
 * y en el {@link SharedPreferences} para almacenar datos acerca del estado de cada una de las redes soportadas.
 * <br/>
 *
 * Notifica al usuario cuando cambia el estado de alguna de las redes.
 */
public final class NetworkController {
	private static final String LOG_TAG = "InternetScheduler"; //$NON-NLS-1$
	private final boolean proBuild;
	private ContentResolver contentResolver;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private SharedPreferences preferences;
	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	private NetworkHelper mobileDataController; 
	private PeriodoDao scheduleStore;
	private Context context;

	/**
	 * Constructor
	 * @param context
	 */
	public NetworkController(final Context context) {
		super();
		this.context = context;
		// Computed once; requestSync does nothing unless this is true.
		this.proBuild = this.isProBuild();
		this.contentResolver = context.getContentResolver();
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Null when the device has no Bluetooth; every Bluetooth method checks for this.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.mobileDataController = new NetworkHelper(this.context);
		this.scheduleStore = new PeriodoDao(this.context);
	}

	/**
	 * Indica si la red 3G tiene algun APN habilitado
	 * @return
	 */
	public boolean hasEnabledApn() {
		// Starts as true, so a device with telephony and a non-MMS APN is treated as enabled until
		// a marked row is found. Without telephony, or with only MMS APNs, the result is false.
		boolean enabled = true;
		if (this.hasTelephony() &&this.hasNonMmsApn()) {
			final Cursor cursor = this.queryCurrentApn();
			if(cursor != null) {
				// MMS rows are skipped, so a marker on an MMS APN never makes this return false.
				// If the current-APN query returns null, the result stays true.
				while(enabled && cursor.moveToNext()) {
					final String type = cursor.getString(3);
					if (type != null && type.equals("mms")) { //$NON-NLS-1$
						continue;
					}
					final String apn = cursor.getString(2);
					// An APN counts as enabled only if neither its apn nor its type field carries
					// a disable marker. The markers are an "OFF" or "-" prefix, or the substrings
					// tested here. A null field counts as unmarked. The loop stops at the first
					// marked non-MMS row.
					enabled = (apn == null || (!apn.startsWith("OFF") && !apn.startsWith("-") && !apn.contains("apndroid") && !apn.contains("[disabled]") && !apn.contains("extendedcontrols"))) && (type == null || (!type.startsWith("OFF") && !type.startsWith("-") && !type.contains("apndroid") && !type.contains("[disabled]") && !type.contains("extendedcontrols"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$  //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
				}
				cursor.close();
			}
		}
		else {
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Reactiva la red movil sin comportamiento neutral cuando el SDK y el modo configurado en las SharedPreferences lo requieren
	 * @return true Si se ha producido cambio de estado, false en caso contrario
	 */
	public boolean reactivateMobileData() {
		// Only SDK levels below 14 are reactivated. Below 9 it always runs, non-neutral. From 9 to
		// 13 it runs only on non-CDMA phones not in settings mode. SDK 14 and up returns false
		// without touching anything.
		if(Build.VERSION.SDK_INT < 14) {
			if(Build.VERSION.SDK_INT < 9) {
				return this.setMobileDataWithPrefs(true, this.preferences, false);
			}
			if(!this.isCdmaPhone() && !this.preferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault)).equals(this.context.getString(StringResources.mobileDataModeSettings))) {
				return this.setMobileDataWithPrefs(true, this.preferences, false); 
			}	
		}
		return false;
	}

	/**
	 * Activa/desactiva la red indicada. En caso de ser la red movil comprueba las SharedPreferences para activar el tipo de operacion deseada.
	 * @param on Estado al que se desea poner la red
	 * @param network Red a la que se desea cambiar de estado
	 * @return true Si se ha producido cambio de estado, false en caso contrario
	 */
	public boolean setNetworkEnabled(final boolean on, final NetworkType network) {
		// Defaults to neutral mode, so on the APN path the settings flag is turned on before the
		// APNs change.
		return this.setNetworkEnabled(on, network, true);	
	}

	/**
	 * Activa/desactiva la red indicada.
	 * @param on Estado al que se desea poner la red
	 * @param network Red a la que se desea cambiar de estado
	 * @param neutral Solo afecta a la red movil: si es true, se activan los datos en configuracion antes de cambiar los APN's
	 * @return true Si se ha producido cambio de estado, false en caso contrario
	 */
	public boolean setNetworkEnabled(final boolean on, final NetworkType network, final boolean neutral) {
		boolean change = false;
		switch (network) { 
		case RED_3G:
			change = this.setMobileDataWithPrefs(on, this.preferences, neutral);
			break;
		case RED_WIFI:
			change = this.setWifi(on);
			break;
		case RED_BLUETOOTH:
			change = this.setBluetooth(on);
			break;
		default:
			break;
		}
		return change;
	}

	/**
	 * Aplica la agenda que contiene el bean indicado.
	 * @param schedule
	 */
	private void applySchedule(final ItemList schedule) {
		if(schedule != null) {
			boolean moviles = false;
			for(final ScheduleEntry scheduleEntry : (List<ScheduleEntry>) schedule.getItems()) {
				switch (scheduleEntry.getNetwork()) {
				case RED_3G:
					moviles = true;
					this.setMobileDataWithPrefs(scheduleEntry.isEnabled(), this.preferences, true);
					break;
				case RED_WIFI:
					this.setWifi(scheduleEntry.isEnabled());
					break;
				case RED_BLUETOOTH:
					// Schedule entries can only turn Bluetooth on; an entry that disables it is
					// ignored.
					if(scheduleEntry.isEnabled()) {
						this.setBluetooth(scheduleEntry.isEnabled());
					}
					break;

				default:
					break;
				}

			}
			// With no mobile entry, or no schedule at all, mobile data is re-enabled under the
			// same SDK and mode rules as reactivateMobileData.
			if(!moviles) {
				if(Build.VERSION.SDK_INT < 14) {
					if(Build.VERSION.SDK_INT < 9) {
						this.setMobileDataWithPrefs(true, this.preferences, false);
					}
					else {
						if(!this.isCdmaPhone() && !this.preferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault)).equals(this.context.getString(StringResources.mobileDataModeSettings))) {
							this.setMobileDataWithPrefs(true, this.preferences, false); 
						}
					}
				}
			}
		}
		else {
			if(Build.VERSION.SDK_INT < 14) {
				if(Build.VERSION.SDK_INT < 9) {
					this.setMobileDataWithPrefs(true, this.preferences, false);
				}
				else {
					if(!this.isCdmaPhone() && !this.preferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault)).equals(this.context.getString(StringResources.mobileDataModeSettings))) {
						this.setMobileDataWithPrefs(true, this.preferences, false); 
					}
				}
			}	
		}
	}

	/**
	 * Activa/desactiva todos los APN del sistema
	 * @param active
	 * @return
	 */
	public boolean setMobileDataApn(final boolean active) {
		int idFavorito = -1;
		boolean listo;
		boolean changed = false;
		boolean preferredOk = false;
		int count = 0;
		Cursor cursor = null;

		if(!this.hasTelephony() || !this.hasNonMmsApn()) {
			changed = false;
		}
		else if(!active && !this.isMobileConnected() && this.hasEnabledApn()) {
			changed = this.loadState(NetworkType.RED_3G);
			this.storeState(NetworkType.RED_3G, active);
		}
		else if(active && !this.isMobileConnected() && this.hasEnabledApn()) {
			changed = !this.loadState(NetworkType.RED_3G);
			this.storeState(NetworkType.RED_3G, active);
		}
		else {
			/* Extraemos el favorito */
			if(!active) {
				cursor = this.queryPreferredApn();

				if(cursor != null) {
					if (cursor.moveToFirst()) {
						idFavorito = cursor.getInt(0);
						preferredOk = true;
					}
					cursor.close();
				}
			}
			else {
				idFavorito = this.preferences.getInt("apnFavoritoIdPref", -1); //$NON-NLS-1$ 
			}
			// Fallback when there is no saved or live id: the current preferred APN, then the
			// first non-MMS current APN. If every step fails the id stays -1 and nothing is
			// updated.
			if (idFavorito == -1) {
				cursor = this.queryPreferredApn();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						idFavorito = cursor.getInt(0);
					}
					cursor.close();
				}
			}
			if (idFavorito == -1) {
				cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/current"), //$NON-NLS-1$
						new String[] { "_id", "name", "apn", "type" }, null, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				boolean found = false;
				if(cursor != null) {
					while(!found && cursor.moveToNext()) {
						final String type = cursor.getString(3);
						if (type != null && type.equals("mms")) { //$NON-NLS-1$
							continue;
						}
						found = true;
					}
					if(!found) {
						cursor.close();
						cursor = null;
					}
				}
				if (cursor != null) {
					idFavorito = cursor.getInt(0);
					cursor.close();
				}
			}
			// The requested state is stored before any row is written, so it is recorded even when
			// no row changes or the current-APN query returns null.
			this.storeState(NetworkType.RED_3G, active);
			if(idFavorito != -1) {
				int posicion = -1;
				final Cursor c = this.queryCurrentApn();
				if(c != null) {
					// On enable the preferred row is switched first and starts the count at 1. The
					// loop below skips that id, so it is never updated twice.
					if(active) {
						final Cursor cur = this.queryApnById(idFavorito);
						if(cur != null) {
							if(cur.moveToFirst()) {
								final String type = cur.getString(3);
								if((type == null || !type.equals("mms"))&&this.updateApn(cur, active)) { //$NON-NLS-1$
									changed = true;
									count = 1;
								}
								else {
									changed = false;
									count = 0;
								}
							}
							else {
								changed = false;
								count = 0;
							}
							cur.close();
						}
					}
					else {
						changed = false;
						count = 0;
					}
					while(c.moveToNext()) {
						// The preferred row is only remembered here. On disable it is switched
						// after all the other rows; on enable it was already handled above.
						if(c.getInt(0) == idFavorito) {
							posicion = c.getPosition();
							continue;
						}
						else {
							final String type = c.getString(3);
							// MMS rows are never touched. count only grows for rows that updateApn
							// really rewrote.
							if((type == null || !type.equals("mms")) && this.updateApn(c, active)) { //$NON-NLS-1$
								changed = true;
							}
							else {
								continue;
							}
							count++;
						}
					}
					if(!active && posicion!= -1) {
						c.moveToPosition(posicion);
						final String type = c.getString(3);
						if((type == null || !type.equals("mms")) && this.updateApn(c, active)) { //$NON-NLS-1$
							changed = true;
							count++;
						}
					}
					c.close();
					// The id is saved only when it came from the live preferred APN during a
					// disable and at least one row changed. A no-op disable therefore cannot
					// overwrite the id a later enable relies on.
					if(preferredOk && count>0) {
						/* ID del APN que se usaba como FAVORITO */
						final SharedPreferences.Editor editor = this.preferences.edit();
						editor.putInt("apnFavoritoIdPref", idFavorito); //$NON-NLS-1$
						editor.commit();
					}
					// After enabling, the preferred APN is rewritten only if it differs from the
					// chosen id. It is cleared and then set, the same two-step write as
					// setPreferredApn.
					if(active) {
						int destId1 = -1;
						cursor = this.queryPreferredApn(); 
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								destId1 = cursor.getInt(0);
							}
							cursor.close();
						}
						listo = destId1 != -1 && destId1 == idFavorito;
						if(!listo) {
							final ContentValues values = new ContentValues();
							values.putNull("apn_id"); //$NON-NLS-1$
							this.contentResolver.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null); //$NON-NLS-1$
							values.put("apn_id", idFavorito); //$NON-NLS-1$
							this.contentResolver.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null); //$NON-NLS-1$
							Log.d(LOG_TAG, "APN favorito = "+idFavorito); //$NON-NLS-1$
						}
					}
				}
				else {
					changed = false;
				}
			}
			else {
				changed = false;	
			}
		}
		return changed;

	}

	/**
	 *
	 * Permite saber si estamos conectados a la red movil
	 * @return
	 */
	private boolean isMobileConnected() {
		if(this.hasTelephony()) {
			final NetworkInfo mobileNetwork = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return mobileNetwork.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Activa/desactiva la red wifi
	 * @param active
	 * @return
	 */
	private boolean setWifi(final boolean active) {
		boolean changed;
		// The requested state is stored even when Wi-Fi already matches. ENABLING counts as
		// enabled, so a switch in progress is not requested again.
		this.storeState(NetworkType.RED_WIFI, active);
		if (this.isWifiEnabled() != active) {
			this.wifiManager.setWifiEnabled(active);
			changed = true;
		}
		else {
			changed = false;
		}
		if (changed && this.preferences.getBoolean(this.context.getString(StringResources.prefShowToastsKey), Boolean.parseBoolean(this.context.getString(StringResources.prefShowToastsDefault)))) {
			String msg;
			if (active) {
				msg = this.context.getString(StringResources.wifiEnabledMessage);
			} 
			else {
				msg = this.context.getString(StringResources.wifiDisabledMessage);
			}
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		}
		// Sync after enabling Wi-Fi only when there is no telephony or no mobile connection.
		if(changed && active && this.preferences.getBoolean(this.context.getString(StringResources.prefForceSyncKey), Boolean.parseBoolean(this.context.getString(StringResources.prefForceSyncDefault))) && (!this.hasTelephony() || !this.mobileDataController.isMobileConnected())) {
			this.requestSync();
		}
		return changed;
	}

	/**
	 * Activa/desactiva la red bluetooth
	 * @param active
	 * @return
	 */
	private boolean setBluetooth(final boolean active) {
		
		boolean changed;
		// The state is stored even without a Bluetooth adapter; then nothing is switched and false
		// is returned. TURNING_ON counts as on.
		this.storeState(NetworkType.RED_BLUETOOTH, active);
		if (this.bluetoothAdapter != null) {
			if (active && !this.isBluetoothEnabled()) {
				this.bluetoothAdapter.enable();
				changed = true;
			}
			else if (!active && this.isBluetoothEnabled()) {
				this.bluetoothAdapter.disable();
				changed = true;
			}
			else {
				changed = false;
			}
		}
		else {
			changed = false;
		}
		if (changed && this.preferences.getBoolean(this.context.getString(StringResources.prefShowToastsKey), Boolean.parseBoolean(this.context.getString(StringResources.prefShowToastsDefault)))) {
			String msg;
			if (active) {
				msg = this.context.getString(StringResources.bluetoothEnabledMessage);
			} 
			else {
				msg = this.context.getString(StringResources.bluetoothDisabledMessage);
			}
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		}
		return changed;
	}

	/**
	 * Indica si wifi esta activo o no
	 * @return
	 */
	public boolean isWifiEnabled() {
		final int state = this.wifiManager.getWifiState();
		return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
	}

	/**
	 * Indica si el bluetooth esta activo o no
	 * @return
	 */
	public boolean isBluetoothEnabled() {
		if(this.bluetoothAdapter != null) {
			final int state = this.bluetoothAdapter.getState();
			return state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON;
		}
		return false;
	}

	/**
	 * Determina si hay al menos un apn actual que no sea de tipo MMS
	 * @return true si hay al menos uno que no es de MMS, false en caso contrario
	 */
	private boolean hasNonMmsApn() {
		boolean result = false;
		if(this.hasTelephony()) {
			final Cursor cursor = this.queryCurrentApn(); 
			if (cursor != null) {
				while (!result && cursor.moveToNext()) {
					final String type = cursor.getString(3);
					if (type != null && type.equals("mms")) { //$NON-NLS-1$
						continue;
					}
					result = true;
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Devuelve un {@link Cursor} con el APN cuyo id se pasa por parametro
	 * <br/>
	 * Devuelve las columnas: ID, nombre, APN y tipo
	 * @param id
	 * @return
	 */
	private Cursor queryApnById(final int id) {
		return this.contentResolver.query(Uri.parse("content://telephony/carriers"), //$NON-NLS-1$
				new String[] { "_id", "name", "apn", "type" }, "_id=?", new String[]{Integer.toString(id)}, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * Devuelve un {@link Cursor} con el APN favorito actualmente
	 * <br/>
	 * Devuelve las columnas: ID, nombre, APN y tipo
	 * @return
	 */
	private Cursor queryPreferredApn() {
		return this.contentResolver.query(Uri.parse("content://telephony/carriers/preferapn"), //$NON-NLS-1$
				new String[] { "_id", "name", "apn", "type" }, null, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Devuelve un {@link Cursor} con el/los APN actualmente usados
	 * <br/>
	 * Devuelve las columnas: ID, nombre, APN y tipo
	 * @return
	 */
	private Cursor queryCurrentApn() {
		return this.contentResolver.query(Uri.parse("content://telephony/carriers/current"), //$NON-NLS-1$
				new String[] { "_id", "name", "apn", "type" }, null, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Actualiza el APN indicado en el {@link Cursor} segun el valor de {@code active}.
	 * Elimina las marcas de desactivacion de otras aplicaciones y anyade el prefijo OFF a los campos apn y tipo
	 * para desactivarlo, o se lo quita para reactivarlo.
	 * @param cursor con los datos del APN a activar/desactivar
	 * @param active
	 * @return true si se ha modificado el APN
	 */
	private boolean updateApn(final Cursor cursor, final boolean active) {
		boolean changed = false;
		boolean changed1 = false;
		boolean changed2 = false;
		final int id = cursor.getInt(0);
		// Markers are removed first, then the "OFF" prefix is added or removed. Example,
		// disabling: "-internet" becomes "internet", then "OFFinternet". Enabling "OFFinternet"
		// gives "internet". replace() strips every occurrence, but only one leading "-" is
		// removed.
		String apn = cursor.getString(2);
		String type = cursor.getString(3);
		if(apn != null) {
			if(apn.contains("apndroid")) { //$NON-NLS-1$
				apn = apn.replace("apndroid", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed1 = true;
			}
			if(apn.contains("[disabled]")) { //$NON-NLS-1$
				apn = apn.replace("[disabled]", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed1 = true;
			}
			if(apn.startsWith("-")) { //$NON-NLS-1$
				apn = apn.substring(1);
				changed1 = true;
			}
			if(apn.contains("extendedcontrols")) { //$NON-NLS-1$
				apn = apn.replace("extendedcontrols", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed1 = true;
			}
		}
		if(type != null) {
			if(type.contains("apndroid")) { //$NON-NLS-1$
				type = type.replace("apndroid", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed2 = true;
			}
			if(type.contains("[disabled]")) { //$NON-NLS-1$
				type = type.replace("[disabled]", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed2 = true;
			}
			if(type.startsWith("-")) { //$NON-NLS-1$
				type = type.substring(1);
				changed2 = true;
			}
			if(type.contains("extendedcontrols")) { //$NON-NLS-1$
				type = type.replace("extendedcontrols", ""); //$NON-NLS-1$ //$NON-NLS-2$
				changed2 = true;
			}
		}
		if(active) {
			if (apn != null && apn.startsWith("OFF")) { //$NON-NLS-1$
				apn = apn.substring(3);
				changed1 = true;
			}
			if (type != null && type.startsWith("OFF")) { //$NON-NLS-1$
				type = type.substring(3);
				changed2 = true;
			}
		}
		else {
			// When disabling, a null apn or type is stored as "OFF", so the row is marked
			// whichever field was empty.
			if (apn == null || !apn.startsWith("OFF")) { //$NON-NLS-1$
				apn = "OFF" + (apn == null ? "" : apn); //$NON-NLS-1$ //$NON-NLS-2$
				changed1 = true;
			}
			if (type == null || !type.startsWith("OFF")) { //$NON-NLS-1$
				type = "OFF" + (type == null ? "" : type); //$NON-NLS-1$ //$NON-NLS-2$
				changed2 = true;
			}
		}
		// The apn column is always written once anything changed; type is written only when it
		// changed itself.
		if(changed1||changed2) {
			changed = true;
			final ContentValues values = new ContentValues();
			values.put("apn", apn); //$NON-NLS-1$
			if (changed2) {
				values.put("type", type); //$NON-NLS-1$
			}
			this.contentResolver.update(Uri.parse("content://telephony/carriers"), values, "_id=?", new String[]{Integer.toString(id)}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return changed;
	}

	/**
	 * Muestra en el log las tablas de APN's
	 */
	private void logApnTables() {
		/* PREFERENCIAS */
		Cursor cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/preferapn"), //$NON-NLS-1$
				null, null, null, null); 
		Log.d(LOG_TAG, "APN PREFER:"); //$NON-NLS-1$
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$

		if(cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					for(int i=0;i<cursor.getColumnCount();i++) {
						Log.d(LOG_TAG, cursor.getColumnName(i)+": "+cursor.getString(i)); //$NON-NLS-1$
					}
					Log.d(LOG_TAG, "==============="); //$NON-NLS-1$
				} while(cursor.moveToNext());
			}
		}
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$
		cursor.close();


		/* ACTUALES */
		cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/current"), //$NON-NLS-1$
				null, null, null, null); 
		Log.d(LOG_TAG, "APN CURRENT:"); //$NON-NLS-1$
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					for(int i=0;i<cursor.getColumnCount();i++) {
						Log.d(LOG_TAG, cursor.getColumnName(i)+": "+cursor.getString(i)); //$NON-NLS-1$
					}
					Log.d(LOG_TAG, "==============="); //$NON-NLS-1$
				} while(cursor.moveToNext());
			}
		}
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$
		cursor.close();

		/* TABLA COMPLETA */
		cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers"), //$NON-NLS-1$
				null, null, null, null);
		Log.d(LOG_TAG, "LISTA DE APN'S:"); //$NON-NLS-1$
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				for(int i=0;i<cursor.getColumnCount();i++) {
					Log.d(LOG_TAG, cursor.getColumnName(i)+": "+cursor.getString(i)); //$NON-NLS-1$
				} 
				Log.d(LOG_TAG, "==============="); //$NON-NLS-1$
			}
		}
		Log.d(LOG_TAG, "============================="); //$NON-NLS-1$
		cursor.close();
	}

	/**
	 * Indica si el APN indicado en el {@link Cursor} esta activo
	 * <br/>
	 * En el {@link Cursor} espera las columnas en el orden: ID, nombre, APN y tipo
	 * @param cursor con los datos del APN
	 * @return
	 */
	private static boolean isApnValid(final Cursor cursor) {
		boolean result = true;
		final String apn = cursor.getString(2);
		final String type = cursor.getString(3);
		// Same marker rule as hasEnabledApn, applied to the row the cursor is on.
		result = (apn == null || (!apn.startsWith("OFF") && !apn.startsWith("-") && !apn.contains("apndroid") && !apn.contains("[disabled]") && !apn.contains("extendedcontrols"))) && (type == null || (!type.startsWith("OFF") && !type.startsWith("-") && !type.contains("apndroid") && !type.contains("[disabled]") && !type.contains("extendedcontrols"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$  //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		return result;
	}

	/**
	 * Establece el APN favorito
	 * @param id
	 */
	private void setPreferredApn(final int id) {
		final ContentValues values = new ContentValues();
		// The preferred APN is cleared before the new id is written; the same two writes are used
		// in setMobileDataApn.
		values.putNull("apn_id"); //$NON-NLS-1$
		this.contentResolver.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null); //$NON-NLS-1$
		values.put("apn_id", id); //$NON-NLS-1$
		/*insertamos el nuevo apn favorito*/
		this.contentResolver.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null); //$NON-NLS-1$
		Log.d(LOG_TAG, "APN favorito = "+id); //$NON-NLS-1$
	}

	/**
	 * Consulta el APN actual de la tabla
	 * @return
	 */
	private Cursor queryValidCurrentApn() {
		// Returns a cursor on the first non-MMS current APN, or null when there is none. The
		// caller must close it.
		Cursor cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/current"), //$NON-NLS-1$
				new String[] { "_id", "name", "apn", "type" }, null, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		boolean found = false;
		if(cursor != null) {
			while(!found && cursor.moveToNext()) {
				final String type = cursor.getString(3);
				if (type != null && type.equals("mms")) { //$NON-NLS-1$
					continue;
				}
				found = true;
			}
			if(!found) {
				cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Indica si el telefono es Code Division Multiple Access (CDMA) o no
	 * @return
	 */
	public boolean isCdmaPhone() {
		return this.hasTelephony() && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
	}

	/**
	 * Indica si el dispositivo tiene funcionalidad de telefonia
	 * @return
	 */
	public boolean hasTelephony() {
		boolean result = false;
		// The feature flag is checked first. Devices that do not declare it still count as
		// telephony if they report a GSM or CDMA phone type, or a mobile network entry.
		result = this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if(!result && this.telephonyManager != null) {
			/* comprobamos el tipo de telefono */
			final int phoneType = this.telephonyManager.getPhoneType(); 
			result = (phoneType == TelephonyManager.PHONE_TYPE_GSM || phoneType == TelephonyManager.PHONE_TYPE_CDMA);
			if(!result) {
				/* comprobamos la conectividad movil */
				result = ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE) && this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
			}
		}
		return result;
	}

	/**
	 * Indica si tenemos permiso MODIFY_PHONE_STATE o no
	 * @return
	 */
	public boolean hasModifyPhoneStatePermission() {
		// Anything other than PERMISSION_DENIED counts as granted.
		return this.context.checkCallingOrSelfPermission("android.permission.MODIFY_PHONE_STATE") != PackageManager.PERMISSION_DENIED; //$NON-NLS-1$
	}

	/**
	 * Indica si la tarjeta esta conectada o no
	 * @return
	 */
	public boolean isMobileDataEnabled() {
		return this.mobileDataController.isMobileConnected();
	}

	/**
	 * Indica si la tarjeta esta activa o no
	 * @return
	 */
	public boolean isMobileDataActive() {
		return this.mobileDataController.isMobileDataEnabled();
	}

	/**
	 * Activar/Desactiva la red movil (a nivel de datos)
	 * @param desired
	 * @return
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public boolean setMobileData(final boolean desired) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		boolean changed = false;
		if(this.hasTelephony()) {
			final boolean current = this.isMobileDataEnabled();
			this.storeState(NetworkType.RED_3G, desired);
			// Off is sent again when connectivity already reads off but isMobileDataActive is
			// true. The requested state is stored even when nothing is sent.
			if (current != desired || (!desired && this.isMobileDataActive())) {
				this.mobileDataController.setDataConnectivity(desired);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Activar/Desactiva la red movil (a nivel de configuracion)
	 * @param desired
	 * @return
	 */
	public boolean setMobileDataSettings(final boolean desired) {
		boolean changed = false;
		if(this.hasTelephony()) {
			// Stores the requested state even when the flag already matches and nothing is
			// changed.
			final boolean current = this.mobileDataController.isMobileDataEnabled();
			this.storeState(NetworkType.RED_3G, desired);
			if (current != desired) {
				this.mobileDataController.setMobileDataEnabled(desired);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Indica si la tarjeta movil/datos esta activa o no
	 * @return
	 */
	public boolean isMobileDataOn() {
		boolean result = true;
		if (this.hasTelephony()) {
			// The reading follows the same SDK, phone-type and preference split as
			// setMobileDataWithPrefs, so it matches the mechanism used to switch. Without
			// telephony the result is false.
			if(Build.VERSION.SDK_INT >= 9) {
				/*nuevos*/
				if(!this.isCdmaPhone() && Build.VERSION.SDK_INT < 14) {
					/*Modo 3G*/
					if(this.preferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault)).equals(this.context.getString(StringResources.mobileDataModeSettings))) {
						// Both modes need the settings flag and an enabled APN. The order only
						// changes which check short-circuits.
						result = this.mobileDataController.isMobileDataEnabled() && this.hasEnabledApn();
					}
					else {
						result = this.hasEnabledApn() && this.mobileDataController.isMobileDataEnabled();
					}
				}
				else {
					result = this.mobileDataController.isMobileDataEnabled();
				}
			}
			else {
				/*antiguos*/
				if(this.isCdmaPhone()) {
					/*cdma*/
					if(this.hasModifyPhoneStatePermission()) {
						try {
							result = this.mobileDataController.isMobileConnected();
						}
						catch (Exception e) {
							/*Legacy*/
							result = this.mobileDataController.isMobileDataEnabled();
						}
					}
					else {
						result = this.mobileDataController.isMobileDataEnabled(); 
					}
				}
				else {
					/*gsm*/
					if(this.preferences.getString(this.context.getString(StringResources.prefLegacyMobileDataModeKey), this.context.getString(StringResources.prefLegacyMobileDataModeDefault)).equals(this.context.getString(StringResources.methodApnValue))){
						result = this.hasEnabledApn() && this.mobileDataController.isMobileConnected();
					}
					else {
						try {
							result = this.mobileDataController.isMobileConnected() && this.hasEnabledApn();
						} 
						catch (Exception e) {
							// Rethrown as an Error, which is unchecked, so callers catching
							// Exception will not catch it.
							throw new Error(e);
						}
					}
				}
			}
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * Activa/desactiva la red movil con comportamiento neutral
	 * @param setOnOrOff
	 * @param prefs
	 */
	private boolean setMobileDataNeutral(final boolean setOnOrOff, final SharedPreferences prefs) {
		return this.setMobileDataWithPrefs(setOnOrOff, prefs,true);
	}

	/**
	 * Activa/desactiva la red movil segun la version del SDK, el tipo de telefono y el modo configurado en las SharedPreferences
	 * @param desired
	 * @param sharedPreferences
	 * @param neutral
	 * @return
	 */
	private boolean setMobileDataWithPrefs(final boolean desired, final SharedPreferences sharedPreferences, final boolean neutral) {
		// destActive ends as desired on every path, so the toast reflects the requested state. The
		// APN or data steps that force "on" first are never reported.
		boolean changed = false;
		boolean destActive;
		if (this.hasTelephony()) {
			if(Build.VERSION.SDK_INT >= 9) {
				/*nuevos*/
				if(!this.isCdmaPhone() && Build.VERSION.SDK_INT < 14) {
					/*Modo 3g*/
					if(sharedPreferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault)).equals(this.context.getString(StringResources.mobileDataModeSettings))) {
						this.setMobileDataApn(destActive = true);
						changed = this.setMobileDataSettings(destActive = desired);
					}
					else {
						// In neutral mode the settings flag is turned on before the APNs change;
						// otherwise disabling by APN would have no effect while the flag is off.
						if(!this.mobileDataController.isMobileDataEnabled() && neutral) {
							this.setMobileDataSettings(true);
						}
						changed = this.setMobileDataApn(destActive = desired);
					}
				}
				else {
					// SDK 14 and up, and CDMA phones on 9 and up, use only the mobile-data
					// settings flag.
					changed = this.setMobileDataSettings(destActive = desired);
				}
			}
			else {
				/*antiguos*/
				if(this.isCdmaPhone()) {
					/*cdma*/
					if(this.hasModifyPhoneStatePermission()) {
						try {
							changed = this.setMobileData(destActive = desired);
						}
						catch (Exception e) {
							/*Legacy*/
							changed = this.setMobileDataSettings(destActive = desired);
						}
					}
					else {
						changed = this.setMobileDataSettings(destActive = desired); 
					}
				}
				else {
					/*gsm*/
					if(sharedPreferences.getString(this.context.getString(StringResources.prefLegacyMobileDataModeKey), this.context.getString(StringResources.prefLegacyMobileDataModeDefault)).equals(this.context.getString(StringResources.methodApnValue))){
						/* Activamos la conexion de datos antes de cambiar los APN's */
						if(!this.mobileDataController.isMobileConnected()) {
							try{
								this.setMobileData(destActive = true);
							}
							catch(Exception ex){

							}
						}
						changed = this.setMobileDataApn(	destActive = desired);
					}
					else {
						/* Activamos los APN's antes de cambiar la conexion de datos */
						this.setMobileDataApn(destActive = true);
						try {
							changed = this.setMobileData(destActive = desired);
						} 
						catch (Exception e) {
							changed = false;
						}
					}
				}
			}
			if (changed && sharedPreferences.getBoolean(this.context.getString(StringResources.prefShowToastsKey), Boolean.parseBoolean(this.context.getString(StringResources.prefShowToastsDefault)))) {
				String msg;
				if (destActive) {
					msg = this.context.getString(StringResources.mobileDataEnabledMessage);
				}
				else {
					msg = this.context.getString(StringResources.mobileDataDisabledMessage);
				}
				Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
			}
			// Below API 14 the watchdog checks a few seconds later that the switch-off took effect.
			if(changed && !desired && Build.VERSION.SDK_INT < 14 && !this.isWatchdogScheduled()) {
				this.scheduleWatchdog();
			}
			// A sync is requested only after a real enable, with the preference on and no Wi-Fi
			// connection; requestSync also requires a pro build.
			if(changed && destActive && sharedPreferences.getBoolean(this.context.getString(StringResources.prefForceSyncKey), Boolean.parseBoolean(this.context.getString(StringResources.prefForceSyncDefault))))
			{
				if(!this.mobileDataController.isWifiConnected()) {
					this.requestSync(); 
				}
			}
		}
		return changed;
	}

	/**
	 * Devuelve un informe completo con algunos datos del sistema
	 * @return
	 */
	public String getDiagnosticsReport() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("======================\n"); //$NON-NLS-1$
		buffer.append("TECHNICAL INFORMATION\n"); //$NON-NLS-1$
		buffer.append("FOR ERROR DEBUGGING:\n"); //$NON-NLS-1$
		buffer.append("======================\n");		 //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$

		// Any failure appends an "ERR:" line and the partial report is still returned.
		try {
			buffer.append("APPLICATION: "+this.context.getString(StringResources.appName)+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("VERSION: v"+this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("MANUFACTURER: "+Build.MANUFACTURER+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("MODEL: "+Build.MODEL+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("DEVICE: "+Build.DEVICE+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("PRODUCT: "+Build.PRODUCT+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("RELEASE: "+Build.VERSION.RELEASE+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("ID: "+Build.ID+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("LOCALE: "+Locale.getDefault().toString()+"\n");//$NON-NLS-1$ //$NON-NLS-2$
			buffer.append("TIMEZONE: "+TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US)+" - "+TimeZone.getDefault().getID() +"\n");//$NON-NLS-1$ //$NON-NLS-2$
			buffer.append("DATE: "+(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US)).format(new Date())+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
			buffer.append("\n"); //$NON-NLS-1$
			if(this.hasTelephony()) {
				buffer.append("PHONE TYPE: "+this.telephonyManager.getPhoneType()+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
				buffer.append("NETWORK TYPE: "+this.telephonyManager.getNetworkType()+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
				buffer.append("NETWORK INFO: "+this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).toString()+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
				buffer.append("CDMA NETWORK: "+this.isCdmaPhone()+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			}
			buffer.append("MODIFY_PHONE_STATE PERM: "+this.hasModifyPhoneStatePermission()+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			// Each state line shows the live value, then the stored value, or the live value again
			// when nothing is stored.
			final boolean mobileState = this.preferences.contains("estadoAct3gPref") ? this.loadState(NetworkType.RED_3G) : this.isMobileDataOn(); //$NON-NLS-1$
			buffer.append("3G STATE: "+this.isMobileDataOn()+"/"+mobileState+"\n");
			final boolean wifiState = this.preferences.contains("estadoActWifiPref") ? this.loadState(NetworkType.RED_WIFI) : this.isWifiEnabled(); //$NON-NLS-1$ 
			buffer.append("WIFI STATE: "+this.isWifiEnabled()+"/"+this.mobileDataController.isWifiConnected()+"/"+wifiState+"\n"); 
			final boolean bluetoothState = this.preferences.contains("estadoActBluetoothPref") ? this.loadState(NetworkType.RED_BLUETOOTH) : this.isBluetoothEnabled(); //$NON-NLS-1$ 
			buffer.append("BLUETOOTH STATE: "+this.isBluetoothEnabled()+"/"+bluetoothState+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("\n");			 //$NON-NLS-1$
			if(this.hasTelephony()) {
				buffer.append("APN CONFIGURATION:\n"); //$NON-NLS-1$
				buffer.append("==================\n"); //$NON-NLS-1$
				buffer.append("\n"); //$NON-NLS-1$
				buffer.append("SELECTED APN:\n"); //$NON-NLS-1$
				buffer.append("-------------\n"); //$NON-NLS-1$
				Cursor cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/preferapn"), //$NON-NLS-1$
						null, null, null, null);
				if(cursor != null) {
					if (cursor.moveToFirst()) {
						for(int i=0; i<cursor.getColumnCount(); i++) {
							if(i != 6 && i != 8) { /* se omiten las columnas 6 y 8 */ 
								buffer.append(cursor.getColumnName(i).toUpperCase()+"\t|\t"); //$NON-NLS-1$
							}
						}
						buffer.append("\n");
						do {
							for(int i=0; i<cursor.getColumnCount(); i++) {
								if(i != 6 && i != 8) {
									buffer.append(cursor.getString(i)+"\t|\t");//$NON-NLS-1$
								}
							}
							buffer.append("\n");
						} while(cursor.moveToNext());
					}
				}
				if(cursor != null) {
					cursor.close();
				}
				buffer.append("\n"); //$NON-NLS-1$
				buffer.append("CURRENT APN's:\n"); //$NON-NLS-1$
				buffer.append("--------------\n"); //$NON-NLS-1$
				cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers/current"), //$NON-NLS-1$
						null, null, null, null);
				if(cursor != null) {
					for(int i=0; i<cursor.getColumnCount(); i++) {
						if(i != 6 && i != 8) { 
							buffer.append(cursor.getColumnName(i).toUpperCase()+"\t|\t"); //$NON-NLS-1$
						}
					}
					buffer.append("\n");
					while(cursor.moveToNext()) {
						for(int i=0; i<cursor.getColumnCount(); i++) {
							if(i != 6 && i != 8) {
								buffer.append(cursor.getString(i)+"\t|\t"); //$NON-NLS-1$
							}
						}
						buffer.append("\n");
					}
					cursor.close();
				}
				buffer.append("\n"); //$NON-NLS-1$
				buffer.append("NOT CURRENT APN's:\n"); //$NON-NLS-1$
				buffer.append("--------------\n"); //$NON-NLS-1$
				cursor = this.contentResolver.query(Uri.parse("content://telephony/carriers"), //$NON-NLS-1$
						null, null, null, null);
				if(cursor != null) {
					buffer.append(cursor.getCount());
					cursor.close();
				}
				else {
					buffer.append("none"); //$NON-NLS-1$
				}
				buffer.append("\n"); //$NON-NLS-1$
			}
			buffer.append("\n"); //$NON-NLS-1$				
			buffer.append("SCHEDULING CONFIG:\n"); //$NON-NLS-1$
			buffer.append("------------------\n");		 //$NON-NLS-1$
			this.scheduleStore.open(true);
			Cursor cursor = this.scheduleStore.getAll();
			buffer.append("START"+"\t|\t"+"END"+"\t|\t"+"DAYS"+"\t|\t"+"NETWORK"+"\t|\t"+"PER"+"\t|\t"+"ON"+"\t|\t"+"OFF"+":\n");
			if(cursor != null) {
				while(cursor.moveToNext()) {
					// Column 0 is skipped. Columns 3 to 9 are printed together as one run of
					// digits, e.g. 1,0,1,0,1,0,0 gives "1010100". Cases 4 to 9 then fall to
					// default so they are not printed again.
					for(int i=1; i<cursor.getColumnCount(); i++) { //ignoramos la primera columna
						switch (i) {
						case 1:
							buffer.append(cursor.getString(i)+"\t|\t");
							break;
						case 2:
							buffer.append(cursor.getString(i)+"\t|\t");
							break;
						case 3:
							for(int j=3; j<10; j++) {
								buffer.append(cursor.getInt(j));
							}
							buffer.append("\t|\t");
							break;
						case 10:
							buffer.append(cursor.getString(i)+"\t|\t");
							break;
						case 11:
						case 12:
						case 13:
							buffer.append(cursor.getInt(i)+"\t|\t");
						default:
							break;
						}
					}
					buffer.append("\n");
				}
				cursor.close();
			}

			buffer.append("\n"); //$NON-NLS-1$
			buffer.append("AE: "+this.preferences.getBoolean(SchedulerConstants.PREF_AE_KEY, true)+"\n");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			buffer.append("EU: "+this.preferences.getBoolean("eulamostradoPref", false)+"\n");//$NON-NLS-1$ //$NON-NLS-2$ 
			if(this.hasTelephony()) {
				if(Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 14 && !this.isCdmaPhone()) {
					buffer.append("Me: "+this.preferences.getString(this.context.getString(StringResources.prefMobileDataModeKey), this.context.getString(StringResources.prefMobileDataModeDefault))+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
				else if(Build.VERSION.SDK_INT < 9 && !this.isCdmaPhone()){
					buffer.append("Me2122: "+this.preferences.getString(this.context.getString(StringResources.prefLegacyMobileDataModeKey), this.context.getString(StringResources.prefLegacyMobileDataModeDefault))+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
			}
			buffer.append("FS: "+this.preferences.getBoolean(this.context.getString(StringResources.prefForceSyncKey), Boolean.parseBoolean(this.context.getString(StringResources.prefForceSyncDefault)))+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("SO 3G: "+this.preferences.getBoolean(this.context.getString(StringResources.primaryToggleKey), Boolean.parseBoolean(this.context.getString(StringResources.prefSo3gDefault)))+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("SO WIFI: "+this.preferences.getBoolean(this.context.getString(StringResources.secondaryToggleKey), Boolean.parseBoolean(this.context.getString(StringResources.prefSoWifiDefault)))+"\n"); 
			buffer.append("SO Desbloq: "+this.preferences.getBoolean(this.context.getString(StringResources.dependentToggleKey), Boolean.parseBoolean(this.context.getString(StringResources.prefSoUnlockDefault)))+"\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
			buffer.append("SO Delay: "+this.preferences.getString(this.context.getString(StringResources.networkListKey), this.context.getString(StringResources.prefSoDelayDefault))+"\n");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.scheduleStore.close();
			buffer.append("\n"); //$NON-NLS-1$				
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "", ex); //$NON-NLS-1$
			buffer.append("ERR: "+ex.getMessage()+"\n");  //$NON-NLS-1$ //$NON-NLS-2$
		}
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Guarda el estado la red indicada en las SharedPreferences
	 * @param network
	 * @param value
	 */
	private void storeState(final NetworkType network, final boolean value) {
		final SharedPreferences.Editor prefs = this.preferences.edit();
		switch (network) {
		case RED_3G:
			prefs.putBoolean("estadoAct3gPref", value); //$NON-NLS-1$
			break;
		case RED_WIFI:
			prefs.putBoolean("estadoActWifiPref", value); //$NON-NLS-1$
			break;
		case RED_BLUETOOTH:
			prefs.putBoolean("estadoActBluetoothPref", value); //$NON-NLS-1$
			break; 
		default:
			break;
		}
		// commit() writes synchronously, so a following loadState sees the new value.
		prefs.commit();
	}

	/**
	 * Carga el estado de la red indicada desde las SharedPreferences
	 * @param network
	 */
	public boolean loadState(final NetworkType network) {
		// Every network reads as on when no state has been stored.
		boolean result = true;
		switch (network) {
		case RED_3G:
			result = this.preferences.getBoolean("estadoAct3gPref", true); //$NON-NLS-1$
			break;
		case RED_WIFI:
			result = this.preferences.getBoolean("estadoActWifiPref", true); //$NON-NLS-1$
			break;
		case RED_BLUETOOTH:
			result = this.preferences.getBoolean("estadoActBluetoothPref", true); //$NON-NLS-1$
			break; 
		default:
			break;
		}
		return result;
	}

	/**
	 * Limpia los estados almacenados en las SharedPreferences
	 */
	public void clearStoredStates() {
		final SharedPreferences.Editor prefs = this.preferences.edit();
		prefs.remove("estadoAct3gPref"); //$NON-NLS-1$
		prefs.remove("estadoActWifiPref"); //$NON-NLS-1$
		prefs.remove("estadoActBluetoothPref"); //$NON-NLS-1$
		prefs.commit();
	}

	/**
	 * Limpia el estado almacenado de la red indicada en las SharedPreferences
	 * @param network
	 */
	public void clearStoredState(final NetworkType network) {
		final SharedPreferences.Editor prefs = this.preferences.edit();
		switch (network) {
		case RED_3G:
			prefs.remove("estadoAct3gPref"); //$NON-NLS-1$
			break;
		case RED_WIFI:
			prefs.remove("estadoActWifiPref"); //$NON-NLS-1$
			break;
		case RED_BLUETOOTH:
			prefs.remove("estadoActBluetoothPref"); //$NON-NLS-1$
			break; 
		default:
			break;
		}
		prefs.commit();
	}

	/**
	 * Solicita una sincronizacion al sistema
	 */
	private void requestSync() {
		// Only pro builds request a sync; elsewhere this is a no-op.
		if(this.proBuild) {
			final Bundle bundle = new Bundle();
			bundle.putBoolean("force", true); 
			this.contentResolver.startSync(null, bundle);
		}
	}

	/**
	 * Se comprueba si el nombre de paquete termina en .pro y si el recurso correspondiente lo habilita
	 * @return
	 */
	private boolean isProBuild() {
		// Both the ".pro" package suffix and the resource flag must hold.
		return this.context.getPackageName().endsWith(".pro") && Boolean.parseBoolean(this.context.getString(StringResources.pro_enabled)); //$NON-NLS-1$
	}

	/**
	 * Programa la alarma del watchdog dentro de 5 segundos
	 */
	private void scheduleWatchdog() {
		final Intent i = new Intent(this.context, WatchdogAlarmReceiver.class); 
		// FLAG_CANCEL_CURRENT replaces any pending watchdog. RTC_WAKEUP fires 5 seconds from now
		// by wall clock and wakes the device.
		final PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 5);
		final AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

	/**
	 * Cancela la alarma del watchdog
	 */
	public void cancelWatchdog() {
		final Intent i = new Intent(this.context, WatchdogAlarmReceiver.class);
		// Same intent and request code 0 as scheduleWatchdog, so this matches the scheduled alarm.
		// With flags 0 a PendingIntent is created if none exists, then cancelled.
		final PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, i, 0);
		final AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		pi.cancel();
	}

	/**
	 * Indica si el watchdog esta agendado
	 * @return
	 */
	private boolean isWatchdogScheduled() {
		final Intent i = new Intent(this.context, WatchdogAlarmReceiver.class);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, including after
		// cancelWatchdog has cancelled it.
		final PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, i, PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}

}
