package com.brisazo.internetscheduler.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        final AlertDialog dialog = builder.setPositiveButton("OK", null).show();
        pref.onClick(dialog, 0, true);
        pref.onDialogClosed(false);
        assertEquals("c", pref.getValue());
        pref.onDialogClosed(true);
        assertEquals("a#c", pref.getValue());

        pref.onClick(dialog, 0, false);
        pref.onClick(dialog, 2, false);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pref.onClick(dialog, 1, true);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(0, MultiListPreference.parseValues("").length);
    }
}
