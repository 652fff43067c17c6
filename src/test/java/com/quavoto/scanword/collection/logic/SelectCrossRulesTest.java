/*
 * Checks two helpers of the crossword list: Utils.getProgressString for the page counter and
 * Utils.getCurrentPageFromDb for the tab read from the settings.
 */
package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.SelectCrossPage;
import com.quavoto.scanword.collection.enums.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the crossword list: the page count it shows, and the tab it opens on. */
@RunWith(RobolectricTestRunner.class)
public class SelectCrossRulesTest {

    @Test
    public void pageCountRoundsUpOnlyForAPartPage() {
        // With 66 per page, 66 crosswords make one page and 67 make two, and the one starting at
        // 66 is on page 2.
        assertEquals("1/1", Utils.getProgressString(0, 66, 66));
        assertEquals("1/2", Utils.getProgressString(0, 66, 67));
        assertEquals("2/2", Utils.getProgressString(66, 66, 67));
    }

    @Test
    public void theStoredTabIsTheOneTheListOpensOn() {
        // A fresh database holds no stored tab, which gives sp_all; each stored name maps to the
        // enum value at its index.
        P.setDatabase(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        assertEquals(SelectCrossPage.sp_all, Utils.getCurrentPageFromDb());
        String[] stored = {"all", "new", "started", "finished"};
        for (int i = 0; i < stored.length; i++) {
            P.dbAddSettings(Settings.SELECTED_PAGE, stored[i]);
            assertEquals(SelectCrossPage.values()[i], Utils.getCurrentPageFromDb());
        }
    }
}
