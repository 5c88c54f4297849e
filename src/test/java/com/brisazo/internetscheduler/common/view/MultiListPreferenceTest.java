/*
 * Robolectric tests for MultiListPreference: ticking items in its dialog, how the stored
 * "#"-joined value is built, the rule that at least one item stays ticked, and how the days
 * preference of the Periodo screen drops stored values that are not among its entries.
 */
package com.brisazo.internetscheduler.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brisazo.internetscheduler.common.StringResources;
import com.brisazo.internetscheduler.common.activity.Periodo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiListPreferenceTest {

    @Test
    public void storedValueFollowsEntryOrderAndNeedsOneTick() {
        final MultiListPreference pref = new MultiListPreference(RuntimeEnvironment.getApplication());
        pref.setEntries(new CharSequence[] { "A", "B", "C" });
        pref.setEntryValues(new CharSequence[] { "a", "b", "c" });
        pref.setSelectedValues(new String[] { "c" });
        pref.requireAtLeastOne();

        final AlertDialog.Builder builder = new AlertDialog.Builder(RuntimeEnvironment.getApplication());
        pref.onPrepareDialogBuilder(builder);
        // A positive button is added so that getButton returns a real button, whose enabled state
        // the requireAtLeastOne rule sets.
        final AlertDialog dialog = builder.setPositiveButton("OK", null).show();
        pref.onClick(dialog, 0, true);
        // Closing without a positive result throws the tick away and leaves "c". Closing with one
        // stores the values in entry order, "a#c", not in tick order.
        pref.onDialogClosed(false);
        assertEquals("c", pref.getValue());
        pref.onDialogClosed(true);
        assertEquals("a#c", pref.getValue());

        pref.onClick(dialog, 0, false);
        pref.onClick(dialog, 2, false);
        // Unticking a and c leaves nothing ticked, so OK is disabled; ticking b enables it again.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pref.onClick(dialog, 1, true);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // An empty string parses to no values at all, not to one empty value.
        assertEquals(0, MultiListPreference.parseValues("").length);
    }

    @Test
    public void daysDialogSkipsUnknownDaysAndStartsWithOkOffWhenNoneIsTicked() {
        final Periodo periodo = Robolectric.setupActivity(Periodo.class);
        final MultiListPreference days = (MultiListPreference) periodo.findPreference(
                periodo.getString(StringResources.daysPref));
        // A day name from another language, as a period saved before a locale change holds.
        days.setValue("Lunes#Monday");
        // Of the stored values only "Monday" is among the entries, so pressing OK saves just that
        // one.
        days.performClick(periodo.getPreferenceScreen());
        ((AlertDialog) days.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the queued click handling finish before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Monday", days.getValue());

        // An empty value leaves no day ticked, so OK starts out disabled.
        days.setValue("");
        days.performClick(periodo.getPreferenceScreen());
        assertFalse(((AlertDialog) days.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
