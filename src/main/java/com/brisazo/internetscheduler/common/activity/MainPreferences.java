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

/**
 * Settings screen. It routes its preferences' changes and clicks through this class, and gates
 * some toggles for non-pro users.
 */
public class MainPreferences extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * These ids go to showDialog, and onCreateDialog switches on the same literal values, so keep
	 * the numbers in step.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_ENABLE_CONFIRM = 1;
	private static final int DIALOG_PROMO = 2;
	private static final int DIALOG_WARNING = 3;
	private static final int DIALOG_DEBUG = 4;
	private Preference aboutPreference;
	private Preference versionPreference;
	private EditTextPreference textPreference;
	private PreferenceCategory generalCategory;
	private PreferenceCategory advancedCategory;
	private CheckBoxPreference primaryToggle;
	private CheckBoxPreference secondaryToggle;
	private ListPreference networkList;
	private CheckBoxPreference dependentToggle;
	private CheckBoxPreference warningToggle;
	private ScheduleManager store;
	private NetworkController license;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Must run before the findPreference lookups below, or they return null.
		addPreferencesFromResource(AttrResources.preferences);
		this.store = new ScheduleManager(this);
		this.license = new NetworkController(this);
		this.aboutPreference = findPreference(getString(StringResources.aboutKey));
		this.versionPreference = findPreference(getString(StringResources.versionKey));
		this.textPreference = ((EditTextPreference) findPreference(getString(StringResources.feedbackKey)));
		this.generalCategory = ((PreferenceCategory) findPreference(getString(StringResources.generalCategoryKey)));
		this.primaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.primaryToggleKey)));
		this.secondaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.secondaryToggleKey)));
		this.networkList = ((ListPreference) findPreference(getString(StringResources.networkListKey)));
		this.dependentToggle = ((CheckBoxPreference) findPreference(getString(StringResources.dependentToggleKey)));
		this.warningToggle = ((CheckBoxPreference) findPreference(getString(StringResources.prefForceSyncKey)));
		this.advancedCategory = ((PreferenceCategory) findPreference(getString(StringResources.advancedCategoryKey)));
		// dependentToggle gets no listener; updateDependents only enables or disables it.
		this.aboutPreference.setOnPreferenceClickListener(this);
		this.textPreference.setOnPreferenceChangeListener(this);
		this.primaryToggle.setOnPreferenceChangeListener(this);
		this.secondaryToggle.setOnPreferenceChangeListener(this);
		this.networkList.setOnPreferenceChangeListener(this);
		this.warningToggle.setOnPreferenceChangeListener(this);
		try {
			// Looking up this app's own package always succeeds, so the checked exception is
			// rethrown as an Error.
			this.versionPreference.setSummary(""
					+ getString(StringResources.appName)
					+ " v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			throw new Error(localNameNotFoundException);
		}

		// Shows the label of the stored value; getEntry returns null when the stored value matches
		// no entry.
		this.networkList.setSummary(this.networkList.getEntry());
		// Sets the dependent preferences' enabled state from the saved checkbox values at startup.
		updateDependents(this.primaryToggle.isChecked(),
				this.secondaryToggle.isChecked());
		if (this.license.hasTelephony()) {
			// The extra list preference depends on the platform version
			if ((Build.VERSION.SDK_INT >= 9)
					&& (Build.VERSION.SDK_INT < 14)
					&& (!this.license.isCdmaPhone())) {
				ListPreference localListPreference2 = new ListPreference(this);
				localListPreference2.setKey(getString(StringResources.prefMobileDataModeKey));
				localListPreference2.setTitle(StringResources.modeListTitle);
				localListPreference2.setDialogTitle(StringResources.modeListDialogTitle);
				localListPreference2.setSummary(StringResources.modeListSummary);
				localListPreference2.setEntries(DimenResources.modeListEntries);
				localListPreference2.setEntryValues(DimenResources.modeListValues);
				localListPreference2.setDefaultValue(getString(StringResources.prefMobileDataModeDefault));
				// Fixes its position within advancedCategory.
				localListPreference2.setOrder(3);
				this.advancedCategory.addPreference(localListPreference2);
			} else if ((Build.VERSION.SDK_INT < 9)
					&& (!this.license.isCdmaPhone())) {
				ListPreference localListPreference1 = new ListPreference(this);
				localListPreference1.setKey(getString(StringResources.prefLegacyMobileDataModeKey));
				localListPreference1.setTitle(StringResources.modeListTitle);
				localListPreference1.setDialogTitle(StringResources.modeListDialogTitle);
				localListPreference1.setSummary(StringResources.modeListSummary);
				localListPreference1.setEntries(DimenResources.legacyModeListEntries);
				localListPreference1.setEntryValues(DimenResources.legacyModeListValues);
				localListPreference1.setDefaultValue(getString(StringResources.prefLegacyMobileDataModeDefault));
				localListPreference1.setOrder(3);
				this.advancedCategory.addPreference(localListPreference1);
			}
		} else {
			// Without telephony, the primary toggle cannot be turned on.
			this.primaryToggle.setEnabled(false);
		}
		// Only non-pro users see the upgrade entry. It stores nothing, and onPreferenceClick
		// handles its upgradeKey.
		if (!this.store.isPro) {
			Preference localPreference = new Preference(this);
			localPreference.setKey(getString(StringResources.upgradeKey));
			localPreference.setTitle(getString(StringResources.upgradeTitle));
			localPreference.setSummary(getString(StringResources.upgradeSummary));
			localPreference.setPersistent(false);
			localPreference.setOnPreferenceClickListener(this);
			localPreference.setOrder(3);
			this.generalCategory.addPreference(localPreference);
		}
	}

	/**
	 * Repeats the lookups and listener wiring from onCreate; keep both lists in step.
	 */
	private void bindPreferences() {
		this.aboutPreference = findPreference(getString(StringResources.aboutKey));
		this.versionPreference = findPreference(getString(StringResources.versionKey));
		this.textPreference = ((EditTextPreference) findPreference(getString(StringResources.feedbackKey)));
		this.generalCategory = ((PreferenceCategory) findPreference(getString(StringResources.generalCategoryKey)));
		this.primaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.primaryToggleKey)));
		this.secondaryToggle = ((CheckBoxPreference) findPreference(getString(StringResources.secondaryToggleKey)));
		this.networkList = ((ListPreference) findPreference(getString(StringResources.networkListKey)));
		this.dependentToggle = ((CheckBoxPreference) findPreference(getString(StringResources.dependentToggleKey)));
		this.warningToggle = ((CheckBoxPreference) findPreference(getString(StringResources.prefForceSyncKey)));
		this.advancedCategory = ((PreferenceCategory) findPreference(getString(StringResources.advancedCategoryKey)));
		this.aboutPreference.setOnPreferenceClickListener(this);
		this.textPreference.setOnPreferenceChangeListener(this);
		this.primaryToggle.setOnPreferenceChangeListener(this);
		this.secondaryToggle.setOnPreferenceChangeListener(this);
		this.networkList.setOnPreferenceChangeListener(this);
		this.warningToggle.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference paramPreference,
			Object paramObject) {
		boolean bool2 = false;
		String str1 = paramPreference.getKey();
		// The feedback text plus a diagnostics report is emailed. The method still returns false,
		// so the text is never stored.
		if (str1.equals(getString(StringResources.feedbackKey))) {
			String str3 = (String) paramObject;
			this.store.sendFeedbackEmail(new StringBuilder(String.valueOf(str3))
					.append(this.license.getDiagnosticsReport()).toString());
		} else {
			if (str1.equals(getString(StringResources.networkListKey))) {
				CharSequence[] arrayOfCharSequence = ((ListPreference) paramPreference).getEntryValues();
				int k = arrayOfCharSequence.length;
				int i = 0;
				// Finds the new value among the entry values. On no match, the change is still
				// accepted, but the summary is left unchanged.
				while ((i < k)
						&& (!arrayOfCharSequence[i].toString().equals(
								(String) paramObject))) {
					i++;
				}
				if (i < k) {
					this.networkList.setSummary(this.networkList.getEntries()[i]);
					return true;
				}
			} else {
				if ((str1.equals(getString(StringResources.primaryToggleKey)))
						|| (str1.equals(getString(StringResources.secondaryToggleKey)))) {
					boolean bool1 = ((Boolean) paramObject).booleanValue();
					// Non-pro users get the confirm dialog, and the toggle change is rejected.
					if (!this.store.isPro) {
						showDialog(1);
						return bool2;
					}
					SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					// The promo dialog is shown only on the first enable; the flag is stored right
					// away so it never repeats.
					if ((bool1) && (!localSharedPreferences.getBoolean("screenonavisopromostradoPref", false))) {
						showDialog(2);
						SharedPreferences.Editor localEditor = localSharedPreferences.edit();
						localEditor.putBoolean("screenonavisopromostradoPref", true);
						localEditor.commit();
					}
					// The preference being changed still reports its old isChecked here, so the
					// new value is passed in and the other toggle is read.
					if (str1.equals(getString(StringResources.primaryToggleKey))) {
						updateDependents(bool1, this.secondaryToggle.isChecked());
						return true;
					}
					updateDependents(this.primaryToggle.isChecked(), bool1);
					return true;
				}
				// The warning toggle is rejected for non-pro users; for pro users, it falls
				// through and is accepted.
				if ((str1.equals(getString(StringResources.prefForceSyncKey)))
						&& (!this.store.isPro)) {
					showDialog(3);
					return bool2;
				}
			}
			bool2 = true;
		}
		return bool2;
	}

	@Override
	protected void onPrepareDialog(int paramInt, Dialog paramDialog) {
		super.onPrepareDialog(paramInt, paramDialog);
		switch (paramInt) {
		case 4:
			((AlertDialog) paramDialog).setMessage(this.license
					.getDiagnosticsReport());
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int paramInt) {
		Dialog localObject;
		AlertDialog.Builder localBuilder;

		// Cases match the DIALOG_ constants.
		switch (paramInt) {
		case 0:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setIcon(DrawableResources.icon);
			localBuilder.setTitle(StringResources.aboutTitle);
			localBuilder.setPositiveButton(StringResources.aboutButton, null);
			localBuilder.setMessage(Html.fromHtml(this.store
					.formatStringArray(DimenResources.aboutLines)));
			localObject = localBuilder.create();
			break;
		case 1:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setIcon(DrawableResources.icon);
			localBuilder.setTitle(StringResources.enableConfirmTitle);
			localBuilder.setPositiveButton(StringResources.enableConfirmPositive,
					new EnableConfirmListener(this));
			localBuilder.setNegativeButton(StringResources.enableConfirmNegative, null);
			// The format string takes the app name as its only argument.
			localBuilder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.enableConfirmMessage),
					new Object[] { getString(StringResources.appName) })));
			localObject = localBuilder.create();
			break;
		case 2:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setIcon(DrawableResources.icon);
			localBuilder.setTitle(StringResources.promoTitle);
			localBuilder.setPositiveButton(StringResources.promoButton, null);
			localBuilder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.promoMessage),
					new Object[] { getString(StringResources.appName), getPackageName() })));
			localObject = localBuilder.create();
			break;
		case 3:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setIcon(DrawableResources.icon);
			localBuilder.setTitle(StringResources.warningTitle);
			localBuilder.setPositiveButton(StringResources.warningPositive,
					new WarningClickListener(this));
			localBuilder.setNegativeButton(StringResources.warningNegative, null);
			localBuilder.setMessage(Html.fromHtml(String.format(Locale.US,
					getString(StringResources.warningMessage),
					new Object[] { getString(StringResources.appName) })));
			localObject = localBuilder.create();
			break;
		case 4:
			localBuilder = new AlertDialog.Builder(this);
			localBuilder.setIcon(DrawableResources.icon);
			localBuilder.setTitle("Debug");
			localBuilder.setPositiveButton("Ok", null);
			localBuilder.setMessage("");
			localObject = localBuilder.create();
			break;
		default:
			localObject = super.onCreateDialog(paramInt);
			break;
		}
		return localObject;
	}

	@Override
	public boolean onPreferenceClick(Preference paramPreference) {
		String str = paramPreference.getKey();
		if (str.equals(getString(StringResources.aboutKey))) {
			showDialog(0);
		} else if (str.equals(getString(StringResources.upgradeKey))) {
			// Tries the store app scheme first and falls back to the web page when no activity
			// handles it.
			try {
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=com.example.internetscheduler.pro")));
			} catch (ActivityNotFoundException localActivityNotFoundException) {
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("http://market.android.com/details?id=com.example.internetscheduler.pro")));
			}
		}
		// Always reports the click as handled.
		return true;
	}

	/**
	 * networkList and dependentToggle are enabled while either toggle is on, and disabled only
	 * when both are off.
	 */
	private void updateDependents(boolean paramBoolean1, boolean paramBoolean2) {
		if ((!paramBoolean1) && (!paramBoolean2)) {
			this.networkList.setEnabled(false);
			this.dependentToggle.setEnabled(false);
		} else {
			this.networkList.setEnabled(true);
			this.dependentToggle.setEnabled(true);
		}
	}
}
