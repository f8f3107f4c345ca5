/*
 * Launches MainActivity under Robolectric with a launcher intent, then prints what a person would
 * see. It prints the action bar title, each visible non-empty text in the content view, the texts
 * of the latest dialog if it is still showing, and the latest toast text.
 */
package com.nortara.azz.idziotipedia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

// The app's start, kept out of the test run (README): starts MainActivity as Android's launcher would, lets the
// database's answers arrive, and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Advances the paused main looper by three seconds of virtual time. Without this,
        // callbacks posted after setup would not have run and the screen would still be in its
        // first state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("[title] " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        // getLatestDialog can return a dialog that was already dismissed, so isShowing is checked
        // before printing it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog]");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the tree depth-first in child order. An invisible or gone view ends the walk for its
     * whole subtree. TextView subclasses such as buttons and edit fields are printed too when
     * their text is not empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
