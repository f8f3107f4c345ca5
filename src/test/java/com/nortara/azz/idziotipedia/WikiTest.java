/*
 * Tests for wikis as a whole: the start screen, creating a wiki and its checks, hidden wikis,
 * browsing and searching the list, the random pick, password prompts, renaming, password and type
 * changes, deleting and leaving. Results are read from the screen, dialogs and toasts. Database
 * contents are read through storedNames, which PurgerTest also uses. Several tests set
 * MainActivity.askContinue and call start again to see what a later launch offers.
 */
package com.nortara.azz.idziotipedia;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WikiTest extends AppTest {
    /**
     * The single row shown when a search matches no wiki.
     */
    static final String NO_WIKIS = "No items match your search, to create a new wiki click here...";

    // The names under "wikis", as the service holds them
    static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Idles so the first snapshot has been delivered before returning. An empty node gives an
        // empty list, and the listener stays attached for the rest of the test.
        FirebaseDatabase.getInstance().getReference("wikis").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                for (DataSnapshot c : s.getChildren()) names.add(c.getValue().toString());
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return names;
    }

    void openWiki(String key, String name) {
        // The home topic has the wiki's name, with Second topic after it. The row is found by name
        // because the list is sorted.
        putWiki(key, name, "pw", true, name, "About " + name, "Second topic", "More");
        start();
        clickText("Browse Wikis");
        tapRow(rows().indexOf(name));
        assertEquals(name, text(R.id.textView));
    }

    @Test
    public void startShowsTheStartScreen() {
        start();
        assertNotNull(find(app.getWindow().getDecorView(), "Create Wiki"));
        assertNotNull(find(app.getWindow().getDecorView(), "Browse Wikis"));
        assertNull(dialog());
    }

    @Test
    public void createdWikiOpensOnItsHomeTopicAndIsOfferedAtTheNextStart() {
        start();
        clickText("Create Wiki");
        // Opening the create form requests permission before anything is granted.
        assertFalse(app.isPermitted());
        grant();
        click(R.id.typeinfo);
        assertTrue(message().startsWith("If your wiki is public, everyone can add"));
        answer(BUTTON_POSITIVE);
        fill("Cats", "pw", "pw", true);
        assertEquals("Cats", text(R.id.textView));
        assertEquals("Welcome to the Cats wikipedia!", text(R.id.textView3));
        assertEquals(android.view.View.VISIBLE, app.findViewById(R.id.imp).getVisibility());

        // askContinue is set again so the new launch offers the last wiki.
        MainActivity.askContinue = true;
        start();
        assertEquals("Your last visited wiki is: \"Cats\". Do you want to load it?", message());
        answer(BUTTON_POSITIVE);
        assertEquals("Cats", text(R.id.textView));

        MainActivity.askContinue = true;
        start();
        // Declining the prompt leaves the start screen.
        answer(BUTTON_NEGATIVE);
        assertNotNull(find(app.getWindow().getDecorView(), "Create Wiki"));
    }

    @Test
    public void createRefusesBadNamesAndPasswords() {
        putWiki("-a", "Cats", "pw", true, "Cats", "About cats");
        start();
        // A name of one space counts as empty. My Wiki is reserved, cATS clashes with Cats
        // regardless of case, and pw and pW differ.
        createWiki(" ", "pw", "pw", true);
        assertEquals("You cannot leave the field empty!", toast());
        fill("My Wiki", "pw", "pw", true);
        assertEquals("This name is reserved, please choose a different name.", toast());
        fill("cATS", "pw", "pw", true);
        assertEquals("This wiki already exists, please choose a different name.", toast());
        fill("Dogs", "pw", "pW", true);
        assertEquals("The two passwords don't match!", toast());
        fill("Dogs", "", "", true);
        assertEquals("You cannot leave the field empty!", toast());
        // The hidden prefix with no name after it is refused.
        fill("/hiddenWiki/", "pw", "pw", true);
        assertEquals("You cannot leave the hidden wiki field empty!", toast());
        // None of the refused attempts stored a name.
        assertEquals(Arrays.asList("Cats"), storedNames());
    }

    @Test
    public void hiddenWikiIsNotListedAndOpensByItsName() {
        start();
        // The page shows the name without its prefix, while the store keeps the full name.
        createWiki("/hiddenWiki/Secret", "pw", "pw", false);
        assertEquals("Secret", text(R.id.textView));
        assertEquals(Arrays.asList("/hiddenWiki/Secret"), storedNames());
        menu(R.id.wiki_change);
        restarted();
        clickText("Browse Wikis");
        // The hidden wiki is left out of the list, so only the no-match row shows.
        assertEquals(Arrays.asList(NO_WIKIS), rows());
        menu(R.id.back);
        // Entering the same hidden name with empty passwords opens the existing wiki, and no
        // second name is stored.
        createWiki("/hiddenWiki/Secret", "", "", true);
        assertEquals("Secret", text(R.id.textView));
        assertEquals(Arrays.asList("/hiddenWiki/Secret"), storedNames());
    }

    @Test
    public void browseListsSortedSearchesAndOpens() {
        putWiki("-a", "cherry", "pw", true, "cherry", "Red");
        putWiki("-b", "Apple pie pudding", "pw", true, "Apple pie pudding", "Sweet");
        putWiki("-c", "banana split", "pw", true, "banana split", "Cold");
        start();
        clickText("Browse Wikis");
        // Sorted regardless of case. The searches fit matching the start of a word regardless of
        // case: P finds pie and pudding but not the p inside split.
        assertEquals(Arrays.asList("Apple pie pudding", "banana split", "cherry"), rows());
        search("P");
        assertEquals(Arrays.asList("Apple pie pudding"), rows());
        search("B");
        assertEquals(Arrays.asList("banana split"), rows());
        search("Secret");
        assertEquals(Arrays.asList(NO_WIKIS), rows());
        // Tapping the no-match row opens the create form with the search text as the name; Create
        // Wiki itself starts with an empty name.
        tapRow(0);
        grant();
        assertEquals("Secret", text(R.id.enterwiki));
        menu(R.id.back);
        clickText("Browse Wikis");
        menu(R.id.back);
        clickText("Create Wiki");
        assertEquals("", text(R.id.enterwiki));
        menu(R.id.back);
        clickText("Browse Wikis");
        search("c");
        tapRow(0);
        assertEquals("cherry", text(R.id.textView));
        assertEquals("Red", text(R.id.textView3));
    }

    @Test
    public void diceOpensOneOfTheWikis() {
        start();
        clickText("Browse Wikis");
        click(R.id.fab_search);
        // With no wikis, the dice leaves the no-match row.
        assertEquals(Arrays.asList(NO_WIKIS), rows());
        putWiki("-a", "Only", "pw", true, "Only", "The one");
        // Idles so the list's listener receives the new wiki before the second roll.
        idle();
        click(R.id.fab_search);
        assertEquals("Only", text(R.id.textView));
    }

    @Test
    public void protectedWikiAsksThePasswordOnceUntilRestart() {
        // editable false makes the wiki protected, so editing asks for the password.
        putWiki("-p", "Vault", "secret", false, "Vault", "Locked");
        start();
        clickText("Browse Wikis");
        tapRow(0);
        click(R.id.editTopic);
        grant();
        assertEquals("Enter password:", message());
        // The dialog stays open through an empty and a wrong answer, changing its message each
        // time.
        answer(BUTTON_POSITIVE, "");
        assertEquals("You cannot leave the field empty!", message());
        answer(BUTTON_POSITIVE, "nope");
        assertEquals("Wrong password, try again:", message());
        answer(BUTTON_POSITIVE, "secret");
        assertNull(dialog());
        assertEquals("Locked", text(R.id.descblaziit));
        menu(R.id.back);
        answer(BUTTON_POSITIVE);
        // Once given, the password is not asked again until the app restarts.
        click(R.id.editTopic);
        assertNull(dialog());
        assertNotNull(app.findViewById(R.id.descblaziit));
        menu(R.id.back);
        answer(BUTTON_POSITIVE);
        menu(R.id.wiki_change);
        restarted();
        clickText("Browse Wikis");
        tapRow(0);
        click(R.id.editTopic);
        assertEquals("Enter password:", message());
    }

    @Test
    public void wikiNameChangeRefusesTakenNamesThenRenames() {
        putWiki("-o", "Other", "pw", true, "Other", "x");
        openWiki("-w", "Mine");
        menu(R.id.change_wiki_name);
        // Renaming first asks for the wiki password.
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Type this wiki's new name:", message());
        answer(BUTTON_POSITIVE, "");
        assertEquals("You cannot leave the field empty!", message());
        // Wikis is reserved, other clashes with Other regardless of case, and second topic clashes
        // with a topic of this wiki.
        answer(BUTTON_POSITIVE, "Wikis");
        assertEquals("This name is reserved, please choose a different name.", message());
        answer(BUTTON_POSITIVE, "other");
        assertEquals("A wiki by this name already exists, please choose a different name.", message());
        answer(BUTTON_POSITIVE, "second topic");
        assertEquals("A topic by this name already exists, please choose a different name.", message());
        answer(BUTTON_POSITIVE, "Yours");
        assertEquals("Yours", text(R.id.textView));
        // The stored name is replaced in place.
        assertEquals(Arrays.asList("Other", "Yours"), storedNames());
        menu(R.id.wiki_change);
        MainActivity.askContinue = true;
        start();
        assertEquals("Your last visited wiki is: \"Yours\". Do you want to load it?", message());
        answer(BUTTON_POSITIVE);
        assertEquals("Yours", text(R.id.textView));
    }

    @Test
    public void passwordChangeRefusesThenTakesTheNewOne() {
        openWiki("-w", "Mine");
        menu(R.id.password_change);
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Type your new password:", message());
        // The dialog has two fields, the new password and its repeat.
        answer(BUTTON_POSITIVE, "a", "b");
        assertEquals("The two passwords don't match!", message());
        answer(BUTTON_POSITIVE, "", "");
        assertEquals("You cannot leave the field empty!", message());
        answer(BUTTON_POSITIVE, "pw", "pw");
        assertEquals("You have to type a different password!", message());
        answer(BUTTON_POSITIVE, "new", "new");
        // Deleting the wiki checks that the new password replaced pw.
        menu(R.id.delete_wiki);
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Wrong password, try again:", message());
        answer(BUTTON_POSITIVE, "new");
        assertEquals("Are you sure you want to delete this wiki?", message());
    }

    @Test
    public void typeChangeTurnsPublicToProtectedAndBack() {
        openWiki("-w", "Mine");
        menu(R.id.type_change);
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Your wiki is currently public, do you want it to be protected?", message());
        answer(BUTTON_POSITIVE);
        // The first topic's editable flag turns false and then back to true.
        assertFalse(MainActivity.topics.getFirst().isEditable());
        menu(R.id.type_change);
        answer(BUTTON_POSITIVE, "pw");
        assertEquals("Your wiki is currently protected, do you want it to be public?", message());
        answer(BUTTON_POSITIVE);
        assertTrue(MainActivity.topics.getFirst().isEditable());
    }

    @Test
    public void deletedWikiIsGoneAndTheAppStartsAgain() {
        openWiki("-w", "Mine");
        menu(R.id.delete_wiki);
        answer(BUTTON_POSITIVE, "pw");
        answer(BUTTON_POSITIVE);
        assertEquals("This wiki has been deleted, please choose an other wiki.", toast());
        restarted();
        assertNotNull(find(app.getWindow().getDecorView(), "Create Wiki"));
        // No names remain under wikis.
        assertEquals(new ArrayList<String>(), storedNames());
    }

    @Test
    public void leaveWikiStartsAgainAtTheStartScreen() {
        openWiki("-w", "Mine");
        menu(R.id.wiki_change);
        restarted();
        // Leaving a wiki starts the app again without the last-wiki prompt.
        assertNull(dialog());
        assertNotNull(find(app.getWindow().getDecorView(), "Browse Wikis"));
        putWiki("-o", "Other", "pw", true, "Other", "x");
        idle();
        clickText("Browse Wikis");
        tapRow(rows().indexOf("Other"));
        // Rewrites Mine while Other is open; the topic list must still show only Other's one
        // topic.
        putWiki("-w", "Mine", "pw", true, "Mine", "Changed");
        idle();
        bottom(R.id.navigation, R.id.action_list_search);
        assertEquals(Arrays.asList("Other"), rows());
    }
}
