/*
 * Under the dev build's resources, checks the dev title, and that the editor of a protected wiki
 * opens on its description with no password dialog.
 */
package com.nortara.azz.idziotipedia;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(OverlayRunner.class)
public class DevTest extends AppTest {
    @Test
    public void protectedWikiOpensInTheEditorWithoutThePassword() {
        putWiki("-p", "Vault", "secret", false, "Vault", "Locked");
        start();
        assertEquals("MyWikiDev | by Kip&Lou", app.getTitle().toString());
        clickText("Browse Wikis");
        tapRow(0);
        click(R.id.editTopic);
        grant();
        // In WikiTest the same steps show "Enter password:" at this point.
        assertNull(dialog());
        assertEquals("Locked", text(R.id.descblaziit));
    }
}
