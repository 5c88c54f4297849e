/*
 * Shows the app's settings screen. onCreate inflates the preference hierarchy, finds each
 * preference by its string key, and registers this activity as click and change listener. It also
 * adds entries that depend on the device, its platform version and scheduler.isPro. Every change
 * then passes through onPreferenceChange, which branches on the key, may reject the change by
 * returning false, and opens dialogs through showDialog. onCreateDialog builds each dialog once
 * per id, and onPrepareDialog refreshes the diagnostics text before each showing, while
 * updateDependents keeps the network list and dependent toggle enabled only while at least one of
 * the two toggles is on.
 */
package com.brisazo.internetscheduler.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.Html;

import com.brisazo.internetscheduler.common.AttrResources;
import com.brisazo.internetscheduler.common.DimenResources;
import com.brisazo.internetscheduler.common.DrawableResources;
import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.schedule.NetworkController;
import com.brisazo.internetscheduler.common.schedule.ScheduleManager;

import java.util.Locale;

public class MainPreferences extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * The ids that showDialog, onCreateDialog and onPrepareDialog take.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_ENABLE_CONFIRM = 1;
	private static final int DIALOG_PROMO = 2;
	private static final int DIALOG_WARNING = 3;
	private static final int DIALOG_DEBUG = 4;
	/**
	 * Set from findPreference in onCreate; each key must exist in the inflated resource with the
	 * matching type, or the casts or listener calls there throw.
	 */
	private Preference aboutPreference;
	private Preference versionPreference;
	private EditTextPreference feedbackPreference;
	private PreferenceCategory generalCategory;
	private PreferenceCategory advancedCategory;
	private CheckBoxPreference primaryToggle;
	private CheckBoxPreference secondaryToggle;
	private ListPreference networkList;
	/**
	 * Only enabled or disabled by updateDependents; it gets no listener here.
	 */
	private CheckBoxPreference dependentToggle;
	private CheckBoxPreference forceSyncToggle;
	/**
	 * Supplies isPro, the feedback email and the about text, while connections supplies the
	 * telephony checks and the diagnostics report.
	 */
	private ScheduleManager scheduler;
	private NetworkController connections;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hierarchy must be inflated before the findPreference calls below, which would
		// otherwise return null.
		addPreferencesFromResource(AttrResources.preferences);
		this.scheduler = new ScheduleManager(this);
		this.connections = new NetworkController(this);
		this.aboutPreference = findPreference(getString(StringResources.aboutKey));
		this.versionPreference = findPreference(getString(StringResources.versionKey));
		this.feedbackPreference = ((EditTextPreference) findPreference(getString(StringResources.feedbackKey)));
		this.generalCategory = ((PreferenceCategory) findPreference(getString(StringResources.generalCategoryKey)));
		this.primaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.primaryToggleKey)));
		this.secondaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.secondaryToggleKey)));
		this.networkList = ((ListPreference) findPreference(getString(StringResources.networkListKey)));
		this.dependentToggle = ((CheckBoxPreference) findPreference(getString(StringResources.dependentToggleKey)));
		this.forceSyncToggle = ((CheckBoxPreference) findPreference(getString(StringResources.prefForceSyncKey)));
		this.advancedCategory = ((PreferenceCategory) findPreference(getString(StringResources.advancedCategoryKey)));
		// Only aboutPreference and the upgrade entry added below get the click listener; the
		// change listener covers the five preferences whose edits onPreferenceChange checks.
		this.aboutPreference.setOnPreferenceClickListener(this);
		this.feedbackPreference.setOnPreferenceChangeListener(this);
		this.primaryToggle.setOnPreferenceChangeListener(this);
		this.secondaryToggle.setOnPreferenceChangeListener(this);
		this.networkList.setOnPreferenceChangeListener(this);
		this.forceSyncToggle.setOnPreferenceChangeListener(this);
		try {
			// Builds a summary such as "App v1.2" from the app name and the versionName of this
			// package.
			this.versionPreference.setSummary(""
					+ getString(StringResources.appName)
					+ " v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package; if it fails, the checked exception becomes
			// an Error and onCreate does not finish.
			throw new Error(e);
		}

		// Shows the label of the stored choice at start; onPreferenceChange keeps it current
		// afterwards.
		this.networkList.setSummary(this.networkList.getEntry());
		// Sets the initial enabled state from the stored toggle values, before any change arrives.
		updateDependents(this.primaryToggle.isChecked(),
				this.secondaryToggle.isChecked());
		// Without telephony the primary toggle is disabled and no mode list is added. With it, at
		// most one mode list is added: the newer one on SDK 9 to 13, the legacy one below 9, and
		// none on SDK 14 or later or on a CDMA phone.
		if (this.connections.hasTelephony()) {
			// The extra list preference depends on the platform version
			if ((Build.VERSION.SDK_INT >= 9)
					&& (Build.VERSION.SDK_INT < 14)
					&& (!this.connections.isCdmaPhone())) {
				ListPreference modeList = new ListPreference(this);
				// Its key decides where the chosen value is stored in the shared preferences; the
				// default is used until the user picks an entry.
				modeList.setKey(getString(StringResources.prefMobileDataModeKey));
				modeList.setTitle(StringResources.modeListTitle);
				modeList.setDialogTitle(StringResources.modeListDialogTitle);
				modeList.setSummary(StringResources.modeListSummary);
				modeList.setEntries(DimenResources.modeListEntries);
				modeList.setEntryValues(DimenResources.modeListValues);
				modeList.setDefaultValue(getString(StringResources.prefMobileDataModeDefault));
				// Order 3 sets its position among the category's other preferences by their order
				// values.
				modeList.setOrder(3);
				this.advancedCategory.addPreference(modeList);
			} else if ((Build.VERSION.SDK_INT < 9)
					&& (!this.connections.isCdmaPhone())) {
				// Same setup as the newer list, but with its own key, entries and default, so the
				// two stored values never share a key.
				ListPreference legacyModeList = new ListPreference(this);
				legacyModeList.setKey(getString(StringResources.prefLegacyMobileDataModeKey));
				legacyModeList.setTitle(StringResources.modeListTitle);
				legacyModeList.setDialogTitle(StringResources.modeListDialogTitle);
				legacyModeList.setSummary(StringResources.modeListSummary);
				legacyModeList.setEntries(DimenResources.legacyModeListEntries);
				legacyModeList.setEntryValues(DimenResources.legacyModeListValues);
				legacyModeList.setDefaultValue(getString(StringResources.prefLegacyMobileDataModeDefault));
				legacyModeList.setOrder(3);
				this.advancedCategory.addPreference(legacyModeList);
			}
		} else {
			this.primaryToggle.setEnabled(false);
		}
		// When scheduler.isPro is false an upgrade entry is added; it is not persistent, so
		// clicking it stores nothing, and onPreferenceClick recognises it by its key.
		if (!this.scheduler.isPro) {
			Preference upgradePreference = new Preference(this);
			upgradePreference.setKey(getString(StringResources.upgradeKey));
			upgradePreference.setTitle(getString(StringResources.upgradeTitle));
			upgradePreference.setSummary(getString(StringResources.upgradeSummary));
			upgradePreference.setPersistent(false);
			upgradePreference.setOnPreferenceClickListener(this);
			upgradePreference.setOrder(3);
			this.generalCategory.addPreference(upgradePreference);
		}
	}

	/**
	 * Repeats the lookups and listener registrations that onCreate does; it must run after the
	 * hierarchy is inflated, since the listener calls throw on a preference findPreference did not
	 * find.
	 */
	private void bindPreferences() {
		this.aboutPreference = findPreference(getString(StringResources.aboutKey));
		this.versionPreference = findPreference(getString(StringResources.versionKey));
		this.feedbackPreference = ((EditTextPreference) findPreference(getString(StringResources.feedbackKey)));
		this.generalCategory = ((PreferenceCategory) findPreference(getString(StringResources.generalCategoryKey)));
		this.primaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.primaryToggleKey)));
		this.secondaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.secondaryToggleKey)));
		this.networkList = ((ListPreference) findPreference(getString(StringResources.networkListKey)));
		this.dependentToggle = ((CheckBoxPreference) findPreference(getString(StringResources.dependentToggleKey)));
		this.forceSyncToggle = ((CheckBoxPreference) findPreference(getString(StringResources.prefForceSyncKey)));
		this.advancedCategory = ((PreferenceCategory) findPreference(getString(StringResources.advancedCategoryKey)));
		this.aboutPreference.setOnPreferenceClickListener(this);
		this.feedbackPreference.setOnPreferenceChangeListener(this);
		this.primaryToggle.setOnPreferenceChangeListener(this);
		this.secondaryToggle.setOnPreferenceChangeListener(this);
		this.networkList.setOnPreferenceChangeListener(this);
		this.forceSyncToggle.setOnPreferenceChangeListener(this);
	}

	/**
	 * Returns true to let the new value be stored and false to keep the old one. The feedback
	 * entry always returns false, so the typed text is emailed with the diagnostics report
	 * appended but never saved.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		boolean accepted = false;
		String key = preference.getKey();
		if (key.equals(getString(StringResources.feedbackKey))) {
			this.scheduler.sendFeedbackEmail(newValue + this.connections.getDiagnosticsReport());
		} else {
			if (key.equals(getString(StringResources.networkListKey))) {
				// Linear search for the new value among the entry values, then shows the matching
				// label: values {"0","1"} with newValue "1" stop at i = 1 and the summary becomes
				// entry 1. A value with no match skips the summary update and is still accepted at
				// the end.
				CharSequence[] entryValues = ((ListPreference) preference).getEntryValues();
				int entryCount = entryValues.length;
				int i = 0;
				while ((i < entryCount)
						&& (!entryValues[i].toString().equals(newValue))) {
					i++;
				}
				if (i < entryCount) {
					this.networkList.setSummary(this.networkList.getEntries()[i]);
					return true;
				}
			} else {
				if ((key.equals(getString(StringResources.primaryToggleKey)))
						|| (key.equals(getString(StringResources.secondaryToggleKey)))) {
					// A CheckBoxPreference passes its new state as a Boolean.
					boolean checked = (Boolean) newValue;
					if (!this.scheduler.isPro) {
						// Returning false leaves the check box as it was.
						showDialog(DIALOG_ENABLE_CONFIRM);
						return accepted;
					}
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					// The stored flag makes the promo dialog appear only on the first switch-on of
					// either toggle; it is saved with commit, so the write finishes before the
					// code continues.
					if ((checked) && (!prefs.getBoolean("screenonavisopromostradoPref", false))) {
						showDialog(DIALOG_PROMO);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("screenonavisopromostradoPref", true);
						editor.commit();
					}
					// The changed toggle's isChecked still returns the old state during this
					// callback, so its new value comes from newValue and the other toggle's from
					// isChecked.
					if (key.equals(getString(StringResources.primaryToggleKey))) {
						updateDependents(checked, this.secondaryToggle.isChecked());
						return true;
					}
					updateDependents(this.primaryToggle.isChecked(), checked);
					return true;
				}
				// The forced sync toggle is rejected for non-pro users; for pro users, it falls
				// through and is accepted.
				if ((key.equals(getString(StringResources.prefForceSyncKey)))
						&& (!this.scheduler.isPro)) {
					showDialog(DIALOG_WARNING);
					return accepted;
				}
			}
			// Reached by other keys, by a forced-sync change when isPro is true, and by a network
			// value that matched no entry.
			accepted = true;
		}
		return accepted;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before every showing, unlike onCreateDialog, so the debug dialog gets a fresh
		// diagnostics report each time while its created message stays empty.
		switch (id) {
		case DIALOG_DEBUG:
			((AlertDialog) dialog).setMessage(this.connections
					.getDiagnosticsReport());
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;

		// Each dialog is built once per id and then reused by showDialog. Messages are HTML
		// strings formatted with Locale.US, so their formatting doesn't follow the device locale,
		// and the app name fills the first argument.
		switch (id) {
		case DIALOG_ABOUT:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(DrawableResources.icon);
			builder.setTitle(StringResources.aboutTitle);
			builder.setPositiveButton(StringResources.aboutButton, null);
			builder.setMessage(Html.fromHtml(this.scheduler
					.formatStringArray(DimenResources.aboutLines)));
			dialog = builder.create();
			break;
		case DIALOG_ENABLE_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(DrawableResources.icon);
			builder.setTitle(StringResources.enableConfirmTitle);
			// The positive button hands off to EnableConfirmListener, built with this activity;
			// the negative button only closes the dialog.
			builder.setPositiveButton(StringResources.enableConfirmPositive,
					new EnableConfirmListener(this));
			builder.setNegativeButton(StringResources.enableConfirmNegative, null);
			builder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.enableConfirmMessage),
					getString(StringResources.appName))));
			dialog = builder.create();
			break;
		case DIALOG_PROMO:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(DrawableResources.icon);
			builder.setTitle(StringResources.promoTitle);
			builder.setPositiveButton(StringResources.promoButton, null);
			builder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.promoMessage),
					getString(StringResources.appName), getPackageName())));
			dialog = builder.create();
			break;
		case DIALOG_WARNING:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(DrawableResources.icon);
			builder.setTitle(StringResources.warningTitle);
			builder.setPositiveButton(StringResources.warningPositive,
					new WarningClickListener(this));
			builder.setNegativeButton(StringResources.warningNegative, null);
			builder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.warningMessage),
					getString(StringResources.appName))));
			dialog = builder.create();
			break;
		case DIALOG_DEBUG:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(DrawableResources.icon);
			builder.setTitle("Debug");
			builder.setPositiveButton("Ok", null);
			builder.setMessage("");
			dialog = builder.create();
			break;
		default:
			// Unknown ids are left to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Returns true for every key, marking each click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals(getString(StringResources.aboutKey))) {
			showDialog(DIALOG_ABOUT);
		} else if (key.equals(getString(StringResources.upgradeKey))) {
			try {
				// Tries the store app's market scheme first; if no activity can handle it, the
				// same page is opened through a web address.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.example.internetscheduler.pro")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id=com.example.internetscheduler.pro")));
			}
		}
		return true;
	}

	/**
	 * Both false disables the network list and dependent toggle; any other combination enables
	 * both, e.g. (true, false) enables them.
	 */
	private void updateDependents(boolean primaryChecked, boolean secondaryChecked) {
		if ((!primaryChecked) && (!secondaryChecked)) {
			this.networkList.setEnabled(false);
			this.dependentToggle.setEnabled(false);
		} else {
			this.networkList.setEnabled(true);
			this.dependentToggle.setEnabled(true);
		}
	}
}
