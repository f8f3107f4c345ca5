/*
 * Seeds three wikis and launches the purger build three times, checking each launch's toast: Ads
 * is reported deleted, Bees is kept, and Cats is reported as the last wiki. Afterwards only Bees
 * and Cats remain stored.
 */
package com.nortara.azz.idziotipedia;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(OverlayRunner.class)
public class PurgerTest extends AppTest {
    @Test
    public void walksTheWikisDeletingSpamOnePerStart() {
        putWiki("-a", "Ads", "pw", true, "Ads", "Buy now", "Pills", "Cheap pills here", "Deals", "Click the link below");
        putWiki("-b", "Bees", "pw", true, "Bees", "Bees are flying insects closely related to wasps and ants, known for their role in pollination");
        putWiki("-c", "Cats", "pw", true, "Cats", "Meow");
        start();
        assertEquals("This wiki has been deleted, please choose an other wiki.", toast());
        // restarted asserts that the app finished itself after each pass and launches the activity
        // it asked for.
        restarted();
        assertEquals("to be stay", toast());
        restarted();
        assertEquals("last wiki is Cats", toast());
        assertEquals(Arrays.asList("Bees", "Cats"), WikiTest.storedNames());
    }
}
