package com.brisazo.internetscheduler.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Multi-choice list whose selection is stored as one string of entry values joined by
 * VALUE_SEPARATOR, keeping the ListPreference string storage.
 */
public class MultiListPreference extends ListPreference implements DialogInterface.OnMultiChoiceClickListener {
	//Preference data
	  private boolean[] checkedItems;

	  private int entryCount;

	  public static final String VALUE_SEPARATOR = "#"; // separates our list

	  private int minSelections = 0;

	  private int getMinSelections() {
	    return minSelections;
	  }

	  /**
	   * Call this to require at least 1 selection of items.
	   */
	  public final void requireAtLeastOne() {
	    minSelections = 1;
	  }

	  // constructors for xml inflation
	  public MultiListPreference(Context context) {
	    this(context, null);
	  }

	  public MultiListPreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  @Override
	  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	    entryCount = this.getEntryValues().length;
	    checkedItems = new boolean[entryCount];
	    for (int i = 0; i < entryCount; i++) {
	      checkedItems[i] = false;
	    }
	    // mark items that user has selected before
	    String[] selected = this.getSelectedValues();
	    for (String selectedvalue : selected) {
	      int selectedIndex = this.findIndexOfValue(selectedvalue);
	      if (selectedIndex >= 0) {
	        checkedItems[selectedIndex] = true;
	      }
	    }

	    // The dialog shows this same array, and onClick updates it in place, so onDialogClosed
	    // reads what the user ticked.
	    builder.setMultiChoiceItems(this.getEntries(), checkedItems, this);
	  }

	  @Override
	  protected void showDialog(Bundle state) {
	    super.showDialog(state);
	    // The OK button starts disabled when fewer than minSelections items are ticked.
	    if (countChecked() < getMinSelections()) {
	      ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	    }
	  }

	  @Override
	  protected void onDialogClosed(boolean positiveResult) {
	    // NB the CharSequences are converted to simple Strings to be stored

	    if (positiveResult) {

	      CharSequence[] allValues = getEntryValues();
	      StringBuffer selectedValues = new StringBuffer("");
	      // Values are joined in entry order, not click order: entries a,b,c with 0 and 2 ticked
	      // store "a#c".
	      for (int i = 0; i < entryCount; i++) {
	        if (checkedItems[i]) {
	          if (selectedValues.length() > 0) {
	            selectedValues.append(VALUE_SEPARATOR);
	          }
	          selectedValues.append(allValues[i]);
	        }
	      }
	      final String valueStored = selectedValues.toString();
	      // Stores only on OK and only if the change listener accepts; cancel leaves the old
	      // value.
	      if (callChangeListener(valueStored)) {
	        setValue(valueStored);
	      }
	    }
	  }

	  @Override
	  public void onClick(DialogInterface dialog, int which, boolean val) {
	    checkedItems[which] = val;

	    if (getMinSelections() > 0) {
	      int selectionCount = 0;
	      for (int i = 0; i < entryCount; i++) {
	        if (checkedItems[i]) {
	          selectionCount++;
	        }
	      }

	      // The OK button is enabled only while at least minSelections items are ticked.
	      if (selectionCount < getMinSelections()) {
	        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	      } else {
	        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	      }
	    }
	  }

	  // -------------------------------------------------------------------------- //
	  // Convenience methods to convert our storage Strings into array of Strings
	  public static String[] parseValues(String valueAsString) {
	    String[] values = {};
	    // Null or empty gives an empty array rather than {""}. split takes a regex, and "#" is
	    // literal there.
	    if (valueAsString != null && !valueAsString.equals("")) {
	      values = valueAsString.split(VALUE_SEPARATOR);
	    }
	    return values;
	  }

	  /**
	   * Returns selected values in our list preference as an array of Strings.
	   * 
	   * @return values user chose as array or empty array if user did not choose
	   *         any.
	   */
	  public final String[] getSelectedValues() {
	    return parseValues(getValue());
	  }

	  /**
	   * Programmatically set the values selected in our list preference.
	   * 
	   * @param selectedValues
	   *          Values that you want selected by default.
	   */
	  public final void setSelectedValues(String[] selectedValues) {
	    // Keeps the caller's order; an empty array stores "".
	    StringBuffer valueAsString = new StringBuffer("");
	    for (String value : selectedValues) {
	      if (valueAsString.length() > 0) {
	        valueAsString.append(VALUE_SEPARATOR);
	      }

	      valueAsString.append(value);
	    }

	    setValue(valueAsString.toString());
	  }

	  private int countChecked() {
	    int count = 0;
	    for (int i = 0; i < entryCount; i++) {
	      if (checkedItems[i]) {
	        count++;
	      }
	    }
	    return count;
	  }
}
