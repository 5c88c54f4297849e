/*
 * Runs the main screen: a checkbox that turns scheduling on or off, three status views that each
 * open an on/off dialog for one network, and the list of stored periods. updateItems reads every
 * period through PeriodoDao and builds the list rows and one bundle of extras per row in the same
 * loop, so a row's position indexes its bundle. A row click or the add item starts Periodo for a
 * result with those extras and the per-network counter. onActivityResult writes the returned
 * period, reruns the boot pass when scheduling is on and reloads the list; the state receiver is
 * registered only between onResume and onPause.
 */
package com.brisazo.internetscheduler.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brisazo.internetscheduler.common.DrawableResources;
import com.brisazo.internetscheduler.common.LayoutResources;
import com.brisazo.internetscheduler.common.MenuResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.ViewIdResources;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.db.SchedulerDbHelper;
import com.brisazo.internetscheduler.common.model.Duration;
import com.brisazo.internetscheduler.common.model.NetworkType;
import com.brisazo.internetscheduler.common.receiver.BootAlarmReceiver;
import com.brisazo.internetscheduler.common.receiver.InternetStateReceiver;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.PeriodoDao;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pantalla principal: activa la planificación, muestra el estado de las redes y la lista de
 * periodos definidos por el usuario.
 */
public class MainActivity extends ListActivity implements View.OnClickListener {

    /** Salt of the licence check's obfuscator. */
    static final byte[] LICENSE_SALT = new byte[] { 12, -45, 67, 3, -90, 21, 88, -7, 40, 9, -61, 33,
            72, -15, 50, -28, 6, 97, -80, 14 };

    /** Parts of the licence key. No real key is kept in this source. */
    static final String keyPartA = "";
    static final String keyPartB = "";
    static final String keyPartC = "";
    static final String keyPartD = "";

    /**
     * Ids given to showDialog and matched in onCreateDialog; the activity creates each dialog once
     * and shows that same dialog on later calls.
     */
    private static final int DIALOG_EULA = 0;
    private static final int DIALOG_WELCOME = 1;
    private static final int DIALOG_LICENSE = 3;
    private static final int DIALOG_RED_3G = 4;
    private static final int DIALOG_RED_WIFI = 5;
    private static final int DIALOG_RED_BLUETOOTH = 6;

    /**
     * Package-private so the tests in this package can read the checkbox and the scheduler
     * directly.
     */
    CheckBox enableCheckBox;
    TextView statusText;
    TextView detailText;
    TextView infoText;
    SharedPreferences prefs;
    Handler handler;
    ScheduleManager scheduler;
    com.android.vending.licensing.h licenseChecker;
    private NetworkController connections;
    private InternetStateReceiver stateReceiver;
    /** Periods per network, read by Periodo for the non-pro limit. */
    private Duration periodCounter;
    /** Extras for Periodo of each row of the list, in list order. */
    private List<Bundle> periodExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();
        scheduler = new ScheduleManager(this);
        connections = new NetworkController(this);
        // Any notification the scheduler left is removed each time the screen is created.
        scheduler.cancelNotifications();

        enableCheckBox = (CheckBox) findViewById(ViewIdResources.enableCheckBox);
        statusText = (TextView) findViewById(ViewIdResources.statusText);
        detailText = (TextView) findViewById(ViewIdResources.detailText);
        infoText = (TextView) findViewById(ViewIdResources.infoText);
        enableCheckBox.setOnClickListener(this);
        statusText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        infoText.setOnClickListener(this);
        // The receiver gets the same three views, so a state broadcast can repaint them while the
        // screen is resumed.
        stateReceiver = new InternetStateReceiver(statusText, detailText, infoText);

        // Each flag is read with its constant as the default, and accepting its dialog stores it
        // as true, as the tests check, so later starts skip that dialog.
        if (!prefs.getBoolean(SchedulerConstants.WELCOME_SHOWN_PREF, SchedulerConstants.WELCOME_FLAG)) {
            showDialog(DIALOG_WELCOME);
        }
        // Shown after the welcome, so the agreement stays on top until it is answered.
        if (!prefs.getBoolean(SchedulerConstants.EULA_SHOWN_PREF, SchedulerConstants.EULA_FLAG)) {
            showDialog(DIALOG_EULA);
        }

        // Only a pro build checks its licence; the checkbox waits for the answer.
        if (scheduler.isPro) {
            enableCheckBox.setEnabled(false);
            licenseChecker = LicenseCheckStarter.newChecker(this, this);
            licenseChecker.a(new LicenseCheckStarter(this, this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action is the package name plus a fixed suffix, so each package listens only for its
        // own state broadcasts.
        registerReceiver(stateReceiver, new IntentFilter(getPackageName()
                + SchedulerConstants.INTERNET_STATE_ACTION));
        // The checkbox is reread from the stored state on every resume, because that state can
        // change while the screen is paused, for example when the general pass turns scheduling
        // off at its cutoff.
        enableCheckBox.setChecked(scheduler.isScheduleEnabled());
        scheduler.updateStatusViews(statusText, detailText, infoText);
        updateItems();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause to pair with the registration in onResume;
        // unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // two calls must stay paired.
        unregisterReceiver(stateReceiver);
        super.onPause();
    }

    /**
     * Reloads the list of periods and the count of periods of each network.
     */
    void updateItems() {
        // Extra keys are the package name followed by a fixed suffix, the same pattern
        // onActivityResult reads back.
        final String pkg = getPackageName();
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Both lists are replaced on each call, so the bundle at index n belongs to list row n,
        // which onListItemClick relies on.
        periodExtras = new ArrayList<Bundle>();
        periodCounter = new Duration();
        final PeriodoDao dao = new PeriodoDao(this);
        dao.open(true);
        final Cursor c = dao.getAll();
        while (c.moveToNext()) {
            // Day flags are columns 3 to 9, Monday first, as buildSchedule reads them.
            final int[] days = new int[7];
            for (int i = 0; i < 7; i++) {
                days[i] = c.getInt(i + 3);
            }
            final Bundle extras = new Bundle();
            extras.putLong(pkg + SchedulerConstants.ID_SUFFIX,
                    c.getLong(c.getColumnIndexOrThrow(SchedulerDbHelper.idColumn)));
            extras.putString(pkg + SchedulerConstants.START_TIME_SUFFIX,
                    c.getString(c.getColumnIndexOrThrow(SchedulerDbHelper.horaInicioColumn)));
            extras.putString(pkg + SchedulerConstants.END_TIME_SUFFIX,
                    c.getString(c.getColumnIndexOrThrow(SchedulerDbHelper.horaFinColumn)));
            extras.putString(pkg + SchedulerConstants.DAYS_SUFFIX, scheduler.describeDays(days));
            extras.putString(pkg + SchedulerConstants.NETWORK_SUFFIX,
                    c.getString(c.getColumnIndexOrThrow(SchedulerDbHelper.redColumn)));
            extras.putBoolean(pkg + SchedulerConstants.INTERVALS_SUFFIX,
                    ScheduleManager.isOne(c.getInt(c.getColumnIndexOrThrow(SchedulerDbHelper.intervalosColumn))));
            extras.putInt(pkg + SchedulerConstants.ON_TIME_SUFFIX,
                    c.getInt(c.getColumnIndexOrThrow(SchedulerDbHelper.tiempoOnColumn)));
            extras.putInt(pkg + SchedulerConstants.OFF_TIME_SUFFIX,
                    c.getInt(c.getColumnIndexOrThrow(SchedulerDbHelper.tiempoOffColumn)));
            periodExtras.add(extras);

            final Map<String, String> row = new HashMap<String, String>();
            // For a period from 08:00 to 17:00 on the 3G network the first line reads "08:00 -
            // 17:00  " followed by the network name, with two spaces before the name; the tests
            // compare this exact text.
            row.put("times", extras.getString(pkg + SchedulerConstants.START_TIME_SUFFIX) + " - "
                    + extras.getString(pkg + SchedulerConstants.END_TIME_SUFFIX) + "  "
                    + extras.getString(pkg + SchedulerConstants.NETWORK_SUFFIX));
            row.put("days", extras.getString(pkg + SchedulerConstants.DAYS_SUFFIX));
            rows.add(row);
        }
        // buildSchedule receives the cursor after the loop has walked it to its end, so it runs
        // before c.close(); a new periodCounter is handed to it on each reload, so counts from an
        // earlier reload do not carry over.
        scheduler.buildSchedule(c, Calendar.getInstance(), periodCounter);
        c.close();
        dao.close();

        // The map keys "times" and "days" fill text1 and text2 of the two-line row; the tests read
        // the "times" key back from the adapter.
        setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "times", "days" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    /**
     * Both the edit and the add path start Periodo through this intent, so every Periodo gets the
     * counter from the latest updateItems.
     */
    private Intent periodoIntent() {
        return new Intent(this, Periodo.class).putExtra(getPackageName()
                + SchedulerConstants.PERIOD_COUNT_SUFFIX, periodCounter);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The position picks the row's bundle, whose id makes the result an update or a delete;
        // request code 0 is shared with the add path, and onActivityResult does not look at it.
        startActivityForResult(periodoIntent().putExtras(periodExtras.get(position)), 0);
    }

    /**
     * Stores what Periodo returns: a new or changed period with all its extras, or only the id of
     * a period to delete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as the cancel Periodo returns when nothing was changed,
        // leaves the database and the list alone.
        if (resultCode == RESULT_OK) {
            final String pkg = getPackageName();
            // A missing id reads as INVALID_ID, the same value the add path sends, and that leads
            // to an insert below.
            final long id = data.getLongExtra(pkg + SchedulerConstants.ID_SUFFIX,
                    SchedulerConstants.INVALID_ID);
            final PeriodoDao dao = new PeriodoDao(this);
            dao.open(false);
            // A save carries the start time while a delete carries only the id, so the presence of
            // the start time extra decides between the two branches.
            if (data.hasExtra(pkg + SchedulerConstants.START_TIME_SUFFIX)) {
                // Times come back as text in TIME_FORMAT, for example "09:30", and are parsed with
                // Locale.US so they parse the same in every device locale; a value that does not
                // parse ends in an Error.
                final SimpleDateFormat df = new SimpleDateFormat(SchedulerConstants.TIME_FORMAT, Locale.US);
                final Date start;
                final Date end;
                try {
                    start = df.parse(data.getCharSequenceExtra(pkg + SchedulerConstants.START_TIME_SUFFIX).toString());
                    end = df.parse(data.getCharSequenceExtra(pkg + SchedulerConstants.END_TIME_SUFFIX).toString());
                } catch (ParseException e) {
                    throw new Error(e);
                }
                // Days come back as a boolean array, while updateItems reads them from the
                // database as seven int columns.
                final boolean[] days = data.getBooleanArrayExtra(pkg + SchedulerConstants.DAYS_SUFFIX);
                final String red = data.getCharSequenceExtra(pkg + SchedulerConstants.NETWORK_SUFFIX).toString();
                final boolean intervals = data.getBooleanExtra(pkg + SchedulerConstants.INTERVALS_SUFFIX, false);
                final int onTime = data.getIntExtra(pkg + SchedulerConstants.ON_TIME_SUFFIX, 0);
                final int offTime = data.getIntExtra(pkg + SchedulerConstants.OFF_TIME_SUFFIX, 0);
                if (id == SchedulerConstants.INVALID_ID) {
                    dao.insert(start, end, days, red, intervals, onTime, offTime);
                } else {
                    dao.update(id, start, end, days, red, intervals, onTime, offTime);
                }
            } else {
                dao.delete(id);
            }
            dao.close();

            // Only with scheduling on is the boot pass run, so the alarms follow the changed
            // periods.
            if (scheduler.isScheduleEnabled()) {
                runGeneralPass();
            }
            updateItems();
        }
    }

    /**
     * The same pass as at boot: clears the alarms and applies every period again.
     */
    private void runGeneralPass() {
        // onReceive is called directly, so the pass runs on this thread and finishes before the
        // caller goes on; onClick relies on this when it reads the state the pass left.
        new BootAlarmReceiver().onReceive(this, new Intent());
    }

    @Override
    public void onClick(View source) {
        if (source == enableCheckBox) {
            // By the time this listener runs, the click has already flipped the checkbox, so
            // isChecked gives the state the user asked for.
            if (enableCheckBox.isChecked()) {
                // The pass can turn scheduling straight off again, as the test with a past cutoff
                // shows, so the checkbox is then reset from the stored state instead of kept as
                // clicked.
                scheduler.deactivateTrial();
                runGeneralPass();
            } else {
                // disableSchedule also cancels alarms already set, as the test for the off case
                // checks.
                scheduler.disableSchedule();
            }
            enableCheckBox.setChecked(scheduler.isScheduleEnabled());
            scheduler.updateStatusViews(statusText, detailText, infoText);
        } else if (source == statusText) {
            showDialog(DIALOG_RED_3G);
        } else if (source == detailText) {
            showDialog(DIALOG_RED_WIFI);
        } else if (source == infoText) {
            showDialog(DIALOG_RED_BLUETOOTH);
        }
    }

    /**
     * Switches the network on for the positive button and off for the other one; the status views
     * refresh on the broadcast.
     */
    void toggleConnection(NetworkType network, DialogInterface dialog, int which) {
        connections.setNetworkEnabled(which == DialogInterface.BUTTON_POSITIVE, network);
        scheduler.notifyStateChanged();
    }

    /**
     * The agreement and licence dialogs are not cancelable, so the back key cannot skip them;
     * declining the agreement turns scheduling off and finishes, and the licence dialog's only
     * button finishes the screen.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
        case DIALOG_EULA:
            builder.setIcon(DrawableResources.icon).setTitle(StringResources.eulaTitle)
                    .setMessage(StringResources.eulaMessage).setCancelable(false)
                    .setPositiveButton(StringResources.eulaAccept, new EulaAcceptListener(this))
                    .setNegativeButton(StringResources.eulaDecline, new DisableAndExitListener(this));
            break;
        case DIALOG_WELCOME:
            builder.setIcon(DrawableResources.icon).setTitle(StringResources.welcomeTitle)
                    .setMessage(StringResources.welcomeMessage)
                    .setPositiveButton(StringResources.welcomeOk, new WelcomeAcceptListener(this));
            break;
        case DIALOG_LICENSE:
            builder.setIcon(DrawableResources.alertIcon).setTitle(StringResources.licenseTitle)
                    .setMessage(StringResources.licenseMessage).setCancelable(false)
                    .setPositiveButton(StringResources.licenseQuit, new FinishActivityListener(this));
            break;
        case DIALOG_RED_3G:
            networkDialog(builder, StringResources.network_3g, new Red3gDialogListener(this));
            break;
        case DIALOG_RED_WIFI:
            networkDialog(builder, StringResources.network_wifi, new WifiDialogClickListener(this));
            break;
        case DIALOG_RED_BLUETOOTH:
            networkDialog(builder, StringResources.bluetoothName, new RedBluetoothDialogListener(this));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return builder.create();
    }

    /**
     * Both buttons get the same listener, so that listener must tell on from off by the which
     * argument, as toggleConnection does.
     */
    private static void networkDialog(AlertDialog.Builder builder, int name,
            DialogInterface.OnClickListener listener) {
        builder.setTitle(name).setMessage(StringResources.toggleMessage)
                .setPositiveButton(StringResources.toggleOn, listener)
                .setNegativeButton(StringResources.toggleOff, listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIdResources.addPeriodMenuItem) {
            // INVALID_ID is cast to long so the extra is stored as a long, the same type the rows
            // put with putLong and onActivityResult reads with getLongExtra.
            startActivityForResult(periodoIntent().putExtra(getPackageName() + SchedulerConstants.ID_SUFFIX,
                    (long) SchedulerConstants.INVALID_ID), 0);
        } else if (item.getItemId() == ViewIdResources.settingsMenuItem) {
            startActivity(new Intent(this, MainPreferences.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
