/*
 * Base for the app's Robolectric tests. Before each test it resets the database and storage
 * singletons and MainActivity's static flags. It starts MainActivity from a launcher intent or a
 * given intent, and offers helpers that seed wikis, click, type, read list rows, answer dialogs
 * and read toasts. Each action helper ends with idle, so the callbacks it set off have run before
 * the test reads the screen. The view helpers and restarted use app and controller from the last
 * start, so a test must call start first.
 */
package com.nortara.azz.idziotipedia;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Drives the app as a person would, each test in a fresh process with an empty database
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set by each start call; later starts replace them.
     */
    MainActivity app;
    ActivityController<MainActivity> controller;

    @Before
    public void freshProcess() throws Exception {
        // Clears each class's static field named instance, so getInstance builds a fresh one and
        // no data from an earlier test survives. If either class lacks a field by exactly that
        // name, getDeclaredField throws and every test fails in setup.
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseStorage.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These MainActivity statics outlive any one activity in the process, so they are set back
        // here to keep one test's changes out of the next.
        MainActivity.askContinue = true;
        MainActivity.visibleInvisible = View.INVISIBLE;
        MainActivity.isInHome = true;
    }

    MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
    }

    MainActivity start(Intent intent) {
        // setup runs create, start, resume and visible, and the idle after it lets the first
        // callbacks arrive.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        app = controller.get();
        idle();
        return app;
    }

    // The app restarted itself: Android destroys the finished activity and starts the one it asked for
    MainActivity restarted() {
        // Takes the intent the finishing activity started. The assert then fails the test if the
        // app did not finish itself, so a restart that never happened is caught here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(app.isFinishing());
        // Takes the old activity down in Android's order before the new one is built from next.
        controller.pause().stop().destroy();
        return start(next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // A wiki as the service holds it: its name under "wikis", its topics (name, description pairs) under its key
    static void putWiki(String key, String name, String password, boolean editable, String... topics) {
        // The wiki's name goes under wikis/key, and its topics go under a top-level node named by
        // the key itself.
        FirebaseDatabase.getInstance().getReference("wikis").child(key).setValue(name);
        DatabaseReference wiki = FirebaseDatabase.getInstance().getReference(key);
        for (int i = 0; i < topics.length; i += 2) {
            // The first pair gets id "0", which is the topic the wiki opens on in these tests.
            // Later pairs get "-A" plus the index, so the third pair (i = 4) gets "-A4". topics
            // must have even length, or topics[i + 1] throws.
            String id = i == 0 ? "0" : "-A" + i;
            wiki.child(id).setValue(new FireBaseTopic(new Topic(null, topics[i], "", "", topics[i + 1], id, 0.5, password, editable)));
        }
    }

    void click(int id) {
        // performClick returns false when no click listener ran, so a view that ignores the tap
        // fails the test.
        assertTrue(app.findViewById(id).performClick());
        idle();
    }

    void clickText(String text) {
        // Searches only the activity window, not dialog windows, for a shown TextView with exactly
        // this text. The text doubles as the failure message.
        View v = find(app.getWindow().getDecorView(), text);
        assertTrue(text, v != null && v.performClick());
        idle();
    }

    void type(int id, String text) {
        ((EditText) app.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    void menu(int id) {
        // The item must be visible, as a person could not pick a hidden one. The activity's
        // handler is then called directly instead of going through a menu click.
        MenuItem item = app.menu.findItem(id);
        assertTrue(item.isVisible());
        app.onOptionsItemSelected(item);
        idle();
    }

    void bottom(int bar, int item) {
        ((BottomNavigationView) app.findViewById(bar)).setSelectedItemId(item);
        idle();
    }

    void search(String query) {
        // Expands the search view first; setQuery with submit false then reaches the query
        // listener as typing would.
        app.searchView.setIconified(false);
        app.searchView.setQuery(query, false);
        idle();
    }

    List<String> rows() {
        ListView lv = app.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Reads the adapter instead of child views, so rows that are not laid out still count.
        // Each row is its item's toString.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(lv.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    void tapRow(int position) {
        ListView lv = app.findViewById(R.id.listView);
        // Lays out the list's children, which performItemClick needs to find the row at position.
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(position);
        idle();
    }

    void grant() {
        // Grants both permissions in the shadow application. It then calls the activity's result
        // callback itself with request code 0, since Robolectric shows no system dialog to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as null, so tests can assert that none is open.
        return d != null && d.isShowing() ? d : null;
    }

    static String message() {
        // Throws when no dialog is showing, because dialog() then returns null.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    // Fills the dialog's fields in order, then presses its button
    static void answer(int button, String... fields) {
        // Inputs are collected depth-first in view order. Fewer fields than inputs leaves the rest
        // untouched; more fields than inputs throws IndexOutOfBoundsException.
        List<EditText> inputs = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), inputs);
        for (int i = 0; i < fields.length; i++) {
            inputs.get(i).setText(fields[i]);
        }
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Create Wiki from the start screen: the form filled in and Create
    void createWiki(String name, String password, String repeat, boolean isPublic) {
        clickText("Create Wiki");
        // The form may first request camera and storage permission; grant answers it only when the
        // app does not yet hold it.
        if (!app.isPermitted()) {
            grant();
        }
        fill(name, password, repeat, isPublic);
    }

    void fill(String name, String password, String repeat, boolean isPublic) {
        type(R.id.enterwiki, name);
        type(R.id.enterpass, password);
        type(R.id.repeatpass, repeat);
        // For a protected wiki, clicks the second child of the radio group that holds
        // R.id.openopt.
        if (!isPublic) {
            ((android.widget.RadioGroup) app.findViewById(R.id.openopt).getParent()).getChildAt(1).performClick();
        }
        click(R.id.confirmedWiki);
    }

    private static void collect(View v, List<EditText> into) {
        // An EditText's own children are not searched.
        if (v instanceof EditText) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    static View find(View v, String text) {
        // isShown requires the view and all its ancestors to be visible. The first match in
        // depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
