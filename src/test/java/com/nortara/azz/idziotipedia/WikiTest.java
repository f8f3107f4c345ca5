package com.nortara.azz.idziotipedia;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WikiTest extends AppTest {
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
        createWiki("Cats", "pw", "pw", true);
        assertEquals("Cats", text(R.id.textView));
        assertEquals("Welcome to the Cats wikipedia!", text(R.id.textView3));
        assertEquals(android.view.View.VISIBLE, app.findViewById(R.id.imp).getVisibility());

        MainActivity.askContinue = true;
        start();
        assertEquals("Your last visited wiki is: \"Cats\". Do you want to load it?", message());
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cats", text(R.id.textView));
    }
}
