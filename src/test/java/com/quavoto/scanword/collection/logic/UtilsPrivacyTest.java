package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.game.CrossDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Who is shown the privacy form at start: a player with solved words already played under the old
 * terms and is not asked, though the form was never shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsPrivacyTest {

    @Test
    public void playerWithSolvedWordsIsNotAsked() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        P.loadCross(4242, "Проверка%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        assertTrue(Utils.needToShowPrivacy());

        CrossDefinition cross = P.dbGetCrossNameList().get(0);
        cross.word_resolved = 1;
        P.dbUpdateCrossWord(cross);
        assertFalse(Utils.needToShowPrivacy());
    }
}
