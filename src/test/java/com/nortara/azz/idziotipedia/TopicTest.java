/*
 * Tests for a wiki's topics. Most tests seed the wiki Birds with three topics, open it through
 * Browse Wikis, and then drive the topic page, the topic list and its search, the Info tab, the
 * editor and its checks, deletion and picture cropping. Saved pictures are checked in Firebase
 * Storage at the wiki key plus the topic name, such as -w/Owl. Loaded topics are checked through
 * MainActivity.topics.
 */
package com.nortara.azz.idziotipedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicTest extends AppTest {
    /**
     * The single row shown when a search matches no topic.
     */
    static final String NO_TOPICS = "No items match your search, to add a new topic click here...";

    // Opens the wiki "Birds" (password "pw") on its home topic
    void openBirds(boolean editable) {
        // Key -w with the topics Birds, Second topic and A tiny tit, all carrying the same
        // password and editable flag. tapRow(0) picks Birds because it is the only wiki in the
        // fresh database.
        putWiki("-w", "Birds", "pw", editable, "Birds", "All about birds", "Second topic", "More birds", "A tiny tit", "Small");
        start();
        clickText("Browse Wikis");
        tapRow(0);
        assertEquals("Birds", text(R.id.textView));
    }

    static boolean stored(String path) throws Exception {
        // Downloads the file into a temp file. isSuccessful is true only once the task has
        // completed without error, so after idle a missing file reads as false.
        Task<?> t = FirebaseStorage.getInstance().getReference().child(path).getFile(File.createTempFile("stored", "jpg")).addOnSuccessListener(s -> { });
        idle();
        return t.isSuccessful();
    }

    void newTopic(String name, String first, String second, String description) {
        // Opens the topic list tab and presses its floating button, answering the permission
        // request when needed, before filling the editor.
        bottom(R.id.navigation, R.id.action_list_search);
        click(R.id.fab_search);
        if (!app.isPermitted()) {
            grant();
        }
        editor(name, first, second, description);
    }

    /**
     * The name, the two optional fields and the description are filled, then R.id.button6 submits
     * the editor.
     */
    void editor(String name, String first, String second, String description) {
        type(R.id.topic, name);
        type(R.id.birsdeas, first);
        type(R.id.tzip, second);
        type(R.id.descblaziit, description);
        click(R.id.button6);
    }

    @Test
    public void topicPageShowsATopicAndHomeGoesBack() {
        openBirds(true);
        assertEquals(View.VISIBLE, app.findViewById(R.id.imp).getVisibility());
        assertEquals("Info", text(R.id.button3));
        // On the home topic the home menu item is hidden and button3 reads Info; on other topics
        // button3 reads Home.
        assertFalse(app.menu.findItem(R.id.home).isVisible());
        click(R.id.button3);
        assertEquals(Desc.homeDesc, message());
        answer(BUTTON_POSITIVE);
        bottom(R.id.navigation, R.id.action_list_search);
        // Row 1 is Second topic, as the list keeps the order Birds, Second topic, A tiny tit.
        tapRow(1);
        assertEquals("Second topic", text(R.id.textView));
        assertEquals("More birds", text(R.id.textView3));
        assertEquals("Home", text(R.id.button3));
        menu(R.id.home);
        assertEquals("Birds", text(R.id.textView));
        assertEquals("All about birds", text(R.id.textView3));
    }

    @Test
    public void browseTopicsSearchesAndStartsATopicFromTheSearch() {
        openBirds(true);
        bottom(R.id.navigation, R.id.action_list_search);
        assertEquals(Arrays.asList("Birds", "Second topic", "A tiny tit"), rows());
        // "t" keeps Second topic and A tiny tit and drops Birds.
        search("t");
        assertEquals(Arrays.asList("Second topic", "A tiny tit"), rows());
        search("Owls");
        assertEquals(Arrays.asList(NO_TOPICS), rows());
        // Tapping the no-match row opens the editor with the search text, Owls, as the topic name.
        tapRow(0);
        assertEquals("Owls", text(R.id.topic));
    }

    @Test
    public void infoShowsTheInstructions() {
        openBirds(true);
        bottom(R.id.navigation, R.id.action_info);
        assertEquals(Desc.homeDesc, text(R.id.info_text));
    }

    @Test
    public void newTopicIsSavedWithItsPictureAndShown() throws Exception {
        openBirds(true);
        // The second optional field shows in textView4; the first is left empty.
        newTopic("Owl", "", "Nocturnal", "Hoots at night");
        assertEquals("Are you sure you want to create this topic?", message());
        answer(BUTTON_POSITIVE);
        assertEquals("New topic has been created successfully.", toast());
        assertEquals("Owl", text(R.id.textView));
        assertEquals("Nocturnal", text(R.id.textView4));
        assertEquals("Hoots at night", text(R.id.textView3));
        // The new topic is appended last, and a picture exists under its name even though the test
        // picked none.
        assertEquals("Owl", MainActivity.topics.getLast().getName().toString());
        assertTrue(stored("-w/Owl"));
    }

    @Test
    public void topicEditorRefusesBlankAndTakenNames() {
        openBirds(true);
        // A name of one space counts as blank, as does a description of only a newline below.
        newTopic(" ", "", "", "text");
        assertEquals("Topic or description is blank", toast());
        editor("Owl", "", "", "\n");
        assertEquals("Topic or description is blank", toast());
        editor("Second topic", "", "", "text");
        assertEquals("A topic with that name already exists!", toast());
        // A refused save opens no confirmation dialog.
        assertNull(dialog());
        menu(R.id.back);
        answer(BUTTON_POSITIVE);
        bottom(R.id.navigation, R.id.action_list_search);
        tapRow(1);
        click(R.id.editTopic);
        // BIRDS clashes with Birds, so the name check ignores case. When editing, the blank
        // message ends with an exclamation mark.
        editor("BIRDS", "", "", "text");
        assertEquals("A topic with that name already exists!", toast());
        editor("", "", "", "text");
        assertEquals("Topic or description is blank!", toast());
    }

    @Test
    public void editedTopicIsSavedAndShown() throws Exception {
        openBirds(true);
        bottom(R.id.navigation, R.id.action_list_search);
        tapRow(1);
        click(R.id.editTopic);
        // Editing an existing topic requests permission as creating one does.
        grant();
        assertEquals("Second topic", text(R.id.topic));
        assertEquals("More birds", text(R.id.descblaziit));
        editor("Parrot", "Talks", "", "Says hello");
        assertEquals("Are you sure you want to save the changes to this topic?", message());
        answer(BUTTON_POSITIVE);
        assertEquals("Topic has been edited successfully.", toast());
        assertEquals("Parrot", text(R.id.textView));
        assertEquals("Says hello", text(R.id.textView3));
        // Renaming moves the picture: the new path exists and the old one is gone, while the topic
        // keeps position 1.
        assertTrue(stored("-w/Parrot"));
        assertFalse(stored("-w/Second topic"));
        assertEquals(Arrays.asList("Birds", "Parrot"), Arrays.asList(MainActivity.topics.get(0).getName().toString(), MainActivity.topics.get(1).getName().toString()));
    }

    @Test
    public void homeTopicNameIsLockedAndItCannotBeDeleted() {
        openBirds(true);
        click(R.id.editTopic);
        grant();
        assertFalse(app.findViewById(R.id.topic).isEnabled());
        assertFalse(app.menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void deletedTopicAndItsPictureAreGone() throws Exception {
        openBirds(true);
        newTopic("Owl", "", "", "Hoots");
        answer(BUTTON_POSITIVE);
        click(R.id.editTopic);
        menu(R.id.delete);
        // Deleting first asks for the wiki password, then for confirmation.
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Are you sure you want to delete topic?", message());
        answer(BUTTON_POSITIVE);
        assertEquals("Topic has been deleted.", toast());
        assertEquals("Birds", text(R.id.textView));
        // 3 seeded plus Owl, minus Owl, gives 3.
        assertEquals(3, MainActivity.topics.size());
        assertFalse(stored("-w/Owl"));
    }

    @Test
    public void backInTheEditorAsksThenKeepsTheTopic() {
        openBirds(true);
        click(R.id.editTopic);
        grant();
        type(R.id.descblaziit, "Changed");
        menu(R.id.back);
        assertEquals("Are you sure you want to go back? Nothing will be saved...", message());
        answer(BUTTON_POSITIVE);
        assertEquals("All about birds", text(R.id.textView3));
    }

    @Test
    public void twoTopicsUnderOneNameAreCleanedUpWhenTheWikiLoads() {
        // Two topics share the name Owl. After loading, only one is left (2 topics in all), and it
        // is the one with First owl.
        putWiki("-w", "Birds", "pw", true, "Birds", "Home", "Owl", "First owl", "Owl", "Second owl");
        start();
        clickText("Browse Wikis");
        tapRow(0);
        assertEquals(2, MainActivity.topics.size());
        assertEquals("First owl", MainActivity.topics.getLast().getDescription().toString());
    }

    @Test
    public void pictureIsCroppedSquareSavedAndLoadedAgain() throws Exception {
        // A 300x200 picture; the crop check below expects a 200x200 square.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openBirds(true);
        newTopic("Owl", "", "", "Hoots");
        // Declines the create confirmation, so the editor stays open to pick a picture.
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        click(R.id.sommag);
        chooseImage(0);
        // Robolectric only records the cropper's intent, so the test builds CropImageActivity from
        // it. It feeds the cropper the picked file as the content picker's result, then passes the
        // cropper's result back to the app.
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cropper.isFinishing());
        shadowOf(app).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertSquare(((android.widget.ImageView) app.findViewById(R.id.sommag)).getDrawable(), 200);
        click(R.id.button6);
        answer(BUTTON_POSITIVE);
        assertSquare(((android.widget.ImageView) app.findViewById(R.id.imageView)).getDrawable(), 200);

        // Launches again and accepts the last-wiki prompt, so the picture is read back from
        // storage and must still be 200x200.
        MainActivity.askContinue = true;
        start();
        answer(BUTTON_POSITIVE);
        assertSquare(MainActivity.topics.getLast().getPicture(), 200);

        bottom(R.id.navigation, R.id.action_list_search);
        tapRow(1);
        click(R.id.editTopic);
        grant();
        click(R.id.sommag);
        // The third choice resets the picture to R.drawable.none.
        chooseImage(2);
        assertEquals(R.drawable.none, shadowOf(((android.widget.ImageView) app.findViewById(R.id.sommag)).getDrawable()).getCreatedFromResId());
    }

    static void chooseImage(int position) {
        // Casts the parent of the view showing "Choose new image" to ListView, so that text must
        // be a row of the dialog's list.
        ListView choices = (ListView) find(dialog().getWindow().getDecorView(), "Choose new image").getParent();
        shadowOf(choices).performItemClick(position);
        idle();
    }

    static void assertSquare(Drawable d, int size) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Compares "WxH" strings, so a failure shows both sizes.
        assertEquals(size + "x" + size, b.getWidth() + "x" + b.getHeight());
    }
}
