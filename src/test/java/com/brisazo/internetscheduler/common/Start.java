/*
 * Starts the app the way a launcher would and prints what is on screen. It resolves the package's
 * launcher activity, builds it with Robolectric and lets the main looper run posted work. It then
 * walks the view tree of the window and of every dialog still showing. print writes each visible
 * non-empty text with its colour, marks checkboxes and prefixes list rows.
 */
package com.brisazo.internetscheduler.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host: opens the activity that the home screen's launcher
 * opens and prints what the screen shows. Run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher intent is resolved through the package manager, and setClassName makes it
        // explicit, as a launcher's intent is.
        final ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        final Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        // Idling the main looper runs work posted during setup, such as dialogs shown from
        // onCreate, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getTitle() + " (" + info.name + ")");
        print(activity.getWindow().getDecorView(), "");
        // getShownDialogs also keeps dialogs that were dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            final TextView text = (TextView) view;
            // The colour is masked to its low 24 bits, so a text colour of 0xFF00C000 prints as
            // (#00C000).
            System.out.println(indent + (view instanceof CompoundButton
                    ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "")
                    + text.getText() + String.format(" (#%06X)", text.getCurrentTextColor() & 0xFFFFFF));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Only children of the list get the row prefix, and the indent does not grow
                // otherwise, so nesting depth is not shown.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == android.R.id.list ? "  row: " : ""));
            }
        }
    }
}
