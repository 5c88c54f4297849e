/*
 * Edits one schedule period on a preference screen: start and end time, days, network type and
 * optional on/off intervals. Values arrive as Intent extras whose keys are the package name plus a
 * suffix, and they go back under the same keys through setResult. onCreate fills the preferences,
 * either from those extras for an existing period or from their initial values for a new one.
 * onPreferenceChange accepts or rejects each edit and records accepted ones in changed. The OK
 * button either cancels when nothing changed, shows a confirmation when a non-pro limit would be
 * passed, or returns RESULT_OK with every field.
 */
package com.brisazo.internetscheduler.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.brisazo.internetscheduler.common.DrawableResources;
import com.brisazo.internetscheduler.common.LayoutResources;
import com.brisazo.internetscheduler.common.MenuResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.ViewIdResources;
import com.brisazo.internetscheduler.common.AttrResources;
import com.brisazo.internetscheduler.common.constants.SchedulerConstants;
import com.brisazo.internetscheduler.common.model.Duration;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;
import com.brisazo.internetscheduler.common.view.MultiListPreference;

import java.util.Locale;

/**
 * El Activity que muestra las propiedades de un periodo o tiempo y permite
 * editarlos.
 */
public class Periodo extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener {

    /** La etiqueta de la aplicación para LogCat. */
    private static final String APP_TAG = "InternetScheduler";

    /**
     * The start and end times live only as summary text. onPrepareDialog parses them back for the
     * picker, and the OK button returns them as they are.
     */
    Preference startTimePref;
    Preference endTimePref;
    private MultiListPreference daysPref;
    private ListPreference networkPref;
    private CheckBoxPreference intervalsPref;
    private ListPreference onTimePref;
    private ListPreference offTimePref;
    private Button okButton;
    private Button cancelButton;

    /**
     * SchedulerConstants.INVALID_ID marks a new period. Any other value is the edited period's id,
     * which is sent back in every result.
     */
    private long scheduleId;

    /**
     * Message that onPrepareDialog puts into the DIALOG_EMPTY_MESSAGE dialog each time it is
     * shown.
     */
    private String pendingMessage;
    /**
     * Set only when onPreferenceChange accepts an edit. For an existing period, OK with this still
     * false returns RESULT_CANCELED and no extras.
     */
    boolean changed;
    /**
     * Comes from the ".numPeriodos" extra. Its hours, minutes and seconds are compared with the
     * non-pro limit of 5 for 3G, WiFi and Bluetooth periods respectively.
     */
    private Duration periodCounter;
    /**
     * Network summary of an existing period as it was on opening. It stays null for a new period,
     * but OK never reads it then, because the new-period test comes first and short-circuits.
     */
    private CharSequence originalSummary;
    ScheduleManager scheduler;
    private NetworkController connectionHelper;

    /**
     * Ids passed to showDialog. The activity builds each dialog once in onCreateDialog and
     * refreshes it in onPrepareDialog before every show.
     */
    private static final int DIALOG_START_TIME = 0;
    private static final int DIALOG_END_TIME = 1;
    private static final int DIALOG_EMPTY_MESSAGE = 2;
    private static final int DIALOG_CONFIRM_SAVE = 3;
    private static final int DIALOG_INFO = 4;
    private static final int DIALOG_WARNING_LIMIT = 5;
    private static final int DIALOG_CONFIRM_CHANGE = 6;
    private static final int DIALOG_INFO_ALT = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference XML must be added before any findPreference call, and setContentView must
        // run before findViewById can find the two buttons.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(AttrResources.periodo);
        setContentView(LayoutResources.periodo);

        scheduler = new ScheduleManager(this);
        connectionHelper = new NetworkController(this);

        startTimePref = findPreference(getString(StringResources.startTimePref));
        endTimePref = findPreference(getString(StringResources.endTimePref));
        daysPref = (MultiListPreference) findPreference(getString(StringResources.daysPref));
        networkPref = (ListPreference) findPreference(getString(StringResources.connectionPref));
        intervalsPref = (CheckBoxPreference) findPreference(getString(StringResources.enableIntervalsPref));
        onTimePref = (ListPreference) findPreference(getString(StringResources.onTimePref));
        offTimePref = (ListPreference) findPreference(getString(StringResources.offTimePref));

        okButton = (Button) findViewById(ViewIdResources.periodOkButton);
        cancelButton = (Button) findViewById(ViewIdResources.periodCancelButton);

        startTimePref.setOnPreferenceClickListener(this);
        endTimePref.setOnPreferenceClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        daysPref.setOnPreferenceChangeListener(this);
        networkPref.setOnPreferenceChangeListener(this);
        onTimePref.setOnPreferenceChangeListener(this);
        offTimePref.setOnPreferenceChangeListener(this);
        intervalsPref.setOnPreferenceChangeListener(this);

        daysPref.requireAtLeastOne();

        Intent sender = getIntent();
        // If the extra is missing, scheduleId becomes INVALID_ID and the screen is treated as a
        // new period.
        scheduleId = sender.getLongExtra(getPackageName() + ".id", SchedulerConstants.INVALID_ID);

        changed = false;

        if (scheduleId != SchedulerConstants.INVALID_ID) { // Periodo existente
            // For an existing period, the times, days and network arrive as display strings and
            // become summaries; the code below derives the selections from them.
            startTimePref.setSummary(sender.getStringExtra(getPackageName()
                    + ".horaIni"));
            endTimePref.setSummary(sender.getStringExtra(getPackageName()
                    + ".horaFin"));
            daysPref.setSummary(sender.getStringExtra(getPackageName() + ".dias"));
            networkPref.setSummary(sender.getStringExtra(getPackageName()
                    + ".red"));
            // Taken after the ".red" summary is set, so it holds the network the period had on
            // opening.
            originalSummary = networkPref.getSummary();
            // If an extra is missing, the default is parsed from a string resource, so those
            // resources must hold a valid boolean or integer.
            intervalsPref.setChecked(sender.getBooleanExtra(getPackageName()
                    + ".intervalos", Boolean.parseBoolean(getString(StringResources.enableIntervalsPrefDefault))));
            // ListPreference values are strings, so the int extra is turned into text here and
            // parsed back to int when OK builds the result.
            onTimePref.setValue(Integer.toString(sender.getIntExtra(
                    getPackageName() + ".tiempoon",
                    Integer.parseInt(getString(StringResources.onTimePrefDefault)))));
            offTimePref
                    .setValue(Integer.toString(sender.getIntExtra(getPackageName()
                            + ".tiempooff",
                            Integer.parseInt(getString(StringResources.offTimePrefDefault)))));
        } else if (!connectionHelper.hasTelephony()) {
            // On a new period with no telephony, WiFi is preset, since onPreferenceChange would
            // refuse 3G anyway.
            networkPref.setSummary(getString(StringResources.network_wifi));
        }
        // Read for new and existing periods alike; onClick reads its counters only when the limit
        // check runs.
        periodCounter = (Duration) sender.getSerializableExtra(getPackageName()
                + ".numPeriodos");

        // The days selection is rebuilt from the summary text, either the ".dias" extra or the
        // preference's initial summary, so the two stay consistent.
        daysPref.setSelectedValues(scheduler.splitDays(daysPref.getSummary()
                .toString()));
        // Copying the summary into the value lets the Bluetooth test below, and later edits, see
        // the current network.
        networkPref.setValue(networkPref.getSummary().toString());
        // The on/off summaries show the label of the selected entry, not its raw value.
        onTimePref.setSummary(onTimePref.getEntry());
        offTimePref.setSummary(offTimePref.getEntry());
        
        // With this dependency, the on and off times are disabled while the intervals box is
        // unchecked.
        onTimePref.setDependency(intervalsPref.getKey());
        offTimePref.setDependency(intervalsPref.getKey());
        
        // A Bluetooth period cannot use intervals, so the box is unchecked and disabled. Any other
        // network leaves it usable.
        if (networkPref.getValue().equals(getString(StringResources.bluetoothName))) {
        	setIntervalsEnabled(false);
        }
        else {
        	setIntervalsEnabled(true);
        }
    }

    private void bindPreferences() {
        // Repite la inicialización de preferencias y botones de onCreate().
    	startTimePref = findPreference(getString(StringResources.startTimePref));
        endTimePref = findPreference(getString(StringResources.endTimePref));
        daysPref = (MultiListPreference) findPreference(getString(StringResources.daysPref));
        networkPref = (ListPreference) findPreference(getString(StringResources.connectionPref));
        intervalsPref = (CheckBoxPreference) findPreference(getString(StringResources.enableIntervalsPref));
        onTimePref = (ListPreference) findPreference(getString(StringResources.onTimePref));
        offTimePref = (ListPreference) findPreference(getString(StringResources.offTimePref));

        okButton = (Button) findViewById(ViewIdResources.periodOkButton);
        cancelButton = (Button) findViewById(ViewIdResources.periodCancelButton);

        startTimePref.setOnPreferenceClickListener(this);
        endTimePref.setOnPreferenceClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        daysPref.setOnPreferenceChangeListener(this);
        networkPref.setOnPreferenceChangeListener(this);
        onTimePref.setOnPreferenceChangeListener(this);
        offTimePref.setOnPreferenceChangeListener(this);
        intervalsPref.setOnPreferenceChangeListener(this);

        daysPref.requireAtLeastOne();
    }

    /**
     * Returns true only for the start and end times, after opening the matching time picker. For
     * any other key it returns false so the default handling runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean match = true;
        String key = preference.getKey();

        if (key.equals(getString(StringResources.startTimePref))) {
            showDialog(DIALOG_START_TIME);
        } else if (key.equals(getString(StringResources.endTimePref))) {
            showDialog(DIALOG_END_TIME);
        } else {
            match = false;
        }

        return match;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_START_TIME:
            // The picker starts at 0:00 because onPrepareDialog sets the real time before each
            // show. It uses 24-hour mode unless the scheduler reports a 12-hour format.
            dialog = new TimePickerDialog(this, new StartTimeSetListener(this),
                    0, 0, !scheduler.is12HourFormat());
            break;
        case DIALOG_END_TIME:
            dialog = new TimePickerDialog(this, new EndTimeSetListener(this),
                    0, 0, !scheduler.is12HourFormat());
            break;
        // The text is not fixed here; onPrepareDialog sets it from pendingMessage on every show.
        case DIALOG_EMPTY_MESSAGE:
            AlertDialog.Builder emptyMessageBuilder = new AlertDialog.Builder(
                    this);
            emptyMessageBuilder.setTitle(StringResources.emptyMessageTitle);
            emptyMessageBuilder.setPositiveButton(StringResources.okText, null);
            emptyMessageBuilder.setMessage("");
            dialog = emptyMessageBuilder.create();
            break;
        // Shown when a non-pro user tries to turn on intervals. Yes runs IntervalsConfirmListener,
        // and No only closes the dialog, so the box stays unchecked.
        case DIALOG_CONFIRM_SAVE:
            AlertDialog.Builder confirmSaveBuilder = new AlertDialog.Builder(
                    this);
            // The message is a string resource formatted with the pro product name under Locale.US
            // and then rendered as HTML.
            confirmSaveBuilder.setIcon(DrawableResources.alertIcon)
                    .setTitle(StringResources.periodRangeConflictTitle)
                    .setPositiveButton(StringResources.confirmYesText,
                            new IntervalsConfirmListener(this))
                    .setNegativeButton(StringResources.confirmNoText, null)
                    .setMessage(
                            Html.fromHtml(String.format(Locale.US,
                                    getString(StringResources.pro_message),
                                    getString(StringResources.proName))));

            dialog = confirmSaveBuilder.create();
            break;
        // Shown when 3G is chosen on a device without telephony.
        case DIALOG_INFO:
            AlertDialog.Builder infoBuilder = new AlertDialog.Builder(this);
            infoBuilder.setIcon(DrawableResources.alertIcon)
                    .setTitle(StringResources.infoTitle)
                    .setPositiveButton(StringResources.infoOkText, null)
                    .setMessage(Html.fromHtml(getString(StringResources.noMobileSupportInfoMsg)));
            dialog = infoBuilder.create();
            break;
        // DIALOG_WARNING_LIMIT is built here but never shown from this activity.
        case DIALOG_WARNING_LIMIT:
            AlertDialog.Builder warningLimitBuilder = new AlertDialog.Builder(
                    this);
            warningLimitBuilder.setIcon(DrawableResources.alertIcon)
                    .setTitle(StringResources.limitTitle)
                    .setPositiveButton(StringResources.limitOkText, null)
                    .setMessage(
                            Html.fromHtml(String.format(Locale.US,
                                    getString(StringResources.initialLimitWarningMsg),
                                    getString(StringResources.proName))));
            dialog = warningLimitBuilder.create();
            break;
        // Shown when saving would pass the non-pro limit. The 5 passed to the message is the same
        // limit the OK button checks; Yes runs LimitConfirmListener.
        case DIALOG_CONFIRM_CHANGE:
            AlertDialog.Builder confirmChangeBuilder = new AlertDialog.Builder(
                    this);
            confirmChangeBuilder.setIcon(DrawableResources.alertIcon)
                    .setTitle(StringResources.period_change_confirm_title)
                    .setPositiveButton(StringResources.confirm_yes,
                            new LimitConfirmListener(this))
                    .setNegativeButton(StringResources.confirm_no, null)
                    .setMessage(
                            Html.fromHtml(String.format(Locale.US,
                                    getString(StringResources.period_change_confirm_message),
                                    getString(StringResources.proName), 5)));

            dialog = confirmChangeBuilder.create();
            break;
        case DIALOG_INFO_ALT:
            AlertDialog.Builder infoAltBuilder = new AlertDialog.Builder(this);
            infoAltBuilder.setIcon(DrawableResources.alertIcon)
                    .setTitle(StringResources.info_alt_title)
                    .setPositiveButton(StringResources.info_alt_ok, null)
                    .setMessage(Html.fromHtml(getString(StringResources.alternativeModesMsg)));
            dialog = infoAltBuilder.create();
            break;
        default:
            // Ids this class does not know are left to the superclass.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The superclass runs first, and then the time pickers and the message dialog get current
        // values before every show, since the dialog objects are reused.
        super.onPrepareDialog(id, dialog);

        switch (id) {
        case DIALOG_START_TIME:
            // parseTime turns the summary text into an array whose items 0 and 1 go to updateTime
            // as hour and minute.
            int[] startTime = ScheduleManager.parseTime(startTimePref
                    .getSummary().toString());
            ((TimePickerDialog) dialog).updateTime(startTime[0], startTime[1]);
            break;
        case DIALOG_END_TIME:
            int[] endTime = ScheduleManager.parseTime(endTimePref.getSummary()
                    .toString());
            ((TimePickerDialog) dialog).updateTime(endTime[0], endTime[1]);
            break;
        case DIALOG_EMPTY_MESSAGE:
            ((AlertDialog) dialog).setMessage(pendingMessage);
            break;
        default:
            break;
        }
    }

    /**
     * Handles the OK and Cancel buttons. Both end the activity except when the limit check opens
     * DIALOG_CONFIRM_CHANGE.
     */
    @Override
    public void onClick(View source) {
        int id = source.getId();

        if (id == ViewIdResources.periodOkButton) {
        	pendingMessage = null;
            
            if (pendingMessage != null) {
                showDialog(DIALOG_EMPTY_MESSAGE);
            } else if (scheduleId != SchedulerConstants.INVALID_ID && changed == false) {
                // No se hizo ningun cambio.
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Un periodo fue creado o cambiado.
                boolean error = false;
                // The network is taken from the summary, which onPreferenceChange sets to the new
                // network name.
                CharSequence newConnectionName = networkPref.getSummary();

                // Since && binds tighter than ||, the limit is checked for every new period, and
                // for an existing one only if edits were made and the network differs from
                // originalSummary. Editing only the days of an existing 3G period skips the check.
                if (scheduleId == SchedulerConstants.INVALID_ID || changed == true
                        && originalSummary.equals(newConnectionName) == false) {
                    // For non-pro users the counter for the chosen network plus the period being
                    // saved must not pass 5. With 5 3G periods, 5 + 1 = 6 > 5 and the save is
                    // blocked; with 4, 4 + 1 = 5 is allowed. All three counters are read, so
                    // periodCounter must be set whenever this check runs.
                    if (scheduler.isPro == false
                            && (newConnectionName
                                    .equals(getString(StringResources.network_3g))
                                    && periodCounter.getHours() + 1 > 5
                                    || newConnectionName
                                            .equals(getString(StringResources.network_wifi))
                                    && periodCounter.getMinutes() + 1 > 5 || newConnectionName
                                    .equals(getString(StringResources.bluetoothName))
                                    && periodCounter.getSeconds() + 1 > 5)) {
                        // Limite excedido.
                        showDialog(DIALOG_CONFIRM_CHANGE);
                        // error keeps the activity open, with no result, while the confirmation
                        // dialog is up.
                        error = true;
                    }
                }

                if (error == false) {
                    Intent resultIntent = new Intent();
                    // The keys mirror those read in onCreate. The days go back as flags built by
                    // arrayToFlags from the selected values, not as the summary text.
                    resultIntent.putExtra(getPackageName() + ".id", scheduleId);
                    resultIntent.putExtra(getPackageName() + ".horaIni",
                            startTimePref.getSummary());
                    resultIntent.putExtra(getPackageName() + ".horaFin",
                            endTimePref.getSummary());
                    resultIntent.putExtra(
                            getPackageName() + ".dias",
                            scheduler.arrayToFlags(daysPref
                                    .getSelectedValues()));
                    resultIntent.putExtra(getPackageName() + ".red",
                            networkPref.getSummary());
                    resultIntent.putExtra(getPackageName() + ".intervalos",
                            intervalsPref.isChecked());
                    // The on/off values are parsed back to int so the caller gets the same types
                    // onCreate read with getIntExtra.
                    resultIntent.putExtra(getPackageName() + ".tiempoon",
                            Integer.parseInt(onTimePref.getValue()));
                    resultIntent.putExtra(getPackageName() + ".tiempooff",
                            Integer.parseInt(offTimePref.getValue()));

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        } else if (id == ViewIdResources.periodCancelButton) {
            // Cancel always returns RESULT_CANCELED without extras, even after edits.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Returning true lets the preference store the new value; returning false rejects it and
     * leaves both value and summary unchanged. Each accepted edit also sets changed.
     */
    @Override
    public boolean onPreferenceChange(Preference changedPreference, Object objNewValue) {
        boolean value = false;
        String key = changedPreference.getKey();

        if (key.equals(getString(StringResources.daysPref))) {
            String newValue = (String) objNewValue;
            // The days summary is rebuilt as display text from the encoded value, so onCreate and
            // the OK button can read it.
            changedPreference
                    .setSummary(scheduler
                            .joinDays(MultiListPreference.parseValues(newValue)));
            changed = true;
            value = true;
        } else if (key.equals(getString(StringResources.connectionPref))) {
            String newConnectionName = (String) objNewValue;
            
            // 3G on a device without telephony is rejected after the info dialog, and changed
            // stays as it was.
            if (newConnectionName.equals((getString(StringResources.network_3g)))) {
            	if (connectionHelper.hasTelephony() == false) {
            		showDialog(DIALOG_INFO);

            		return false;
            	}
            }

            // The summary holds the network name, which the OK button later returns and compares.
            changedPreference.setSummary(newConnectionName);

            // The same Bluetooth rule as in onCreate is applied on every change, so switching away
            // from Bluetooth makes the box usable again.
            if (newConnectionName.equals(getString(StringResources.bluetoothName))) {
            	setIntervalsEnabled(false);
            }
            else {
            	setIntervalsEnabled(true);
            }
            
            changed = true;
            value = true;
        } else if (key.equals(getString(StringResources.onTimePref))
                || key.equals(getString(StringResources.offTimePref))) {
            // A linear search finds the entry whose value matches the new one, and that entry's
            // label becomes the summary. With values {"5", "10"} and new value "10", the search
            // stops at index 1 and entries[1] is shown. If nothing matches, the summary is left as
            // it was but the change is still accepted.
            ListPreference listC = ((ListPreference) changedPreference);
            CharSequence[] entryValues = listC.getEntryValues();
            int entryValuesLen = entryValues.length;
            int idx = 0;
            String newValue = (String) objNewValue;

            while (idx < entryValuesLen
                    && entryValues[idx].toString().equals(newValue) == false) {
                idx++;
            }

            if (idx < entryValuesLen) {
                listC.setSummary(listC.getEntries()[idx]);
            }

            changed = true;
            value = true;
        } else if (key.equals(getString(StringResources.enableIntervalsPref))) {
            // For a non-pro user, turning intervals on opens the confirmation and returns false,
            // so the box stays unchecked for now. Turning it off, or any change by a pro user, is
            // accepted.
            if (scheduler.isPro == false && (Boolean) objNewValue == true) {
                showDialog(DIALOG_CONFIRM_SAVE);
            } else {
                changed = true;
                value = true;
            }
        }

        return value;
    }

    /**
     * The delete item is enabled only when an existing period is being edited; a new one has
     * nothing to delete.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.period_menu, menu);

        MenuItem deleteItem = menu.findItem(ViewIdResources.deletePeriodMenuItem);

        if (scheduleId != SchedulerConstants.INVALID_ID) {
            deleteItem.setEnabled(true);
        } else {
            deleteItem.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;

        // Delete ends with RESULT_OK and only the id extra, without any of the period fields that
        // OK sends.
        if (item.getItemId() == ViewIdResources.deletePeriodMenuItem) {
            value = true;

            Intent resultIntent = new Intent();
            resultIntent.putExtra(getPackageName() + ".id", scheduleId);

            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            value = super.onOptionsItemSelected(item);
        }

        return value;
    }

    /**
     * Disabling also unchecks the box, so a Bluetooth period is always saved with intervals false.
     * Enabling leaves the box unchecked until the user checks it.
     */
    private void setIntervalsEnabled(boolean enabled) {
    	if (enabled == false) {
    		intervalsPref.setChecked(false);
    		intervalsPref.setEnabled(false);
    	}
    	else {
    		intervalsPref.setEnabled(true);
    	}
    }
}
