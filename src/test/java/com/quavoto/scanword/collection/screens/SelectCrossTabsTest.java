package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.CrossPanel;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCrossTabsTest extends GameWindow {

    @Test
    public void eachTabShowsItsCrosswords() throws Exception {
        agreePrivacy();
        // The built-in №1 stays new; №2 is started (some words solved); №3 is finished, all its
        // words solved, so it belongs to no other tab than "finished" and "all".
        onGl(() -> {
            for (CrossDefinition cross : P.dbGetCrossNameList()) {
                if (cross.id == 2)
                    cross.word_resolved = 3;
                if (cross.id == 3) {
                    cross.word_resolved = cross.word_count;
                    cross.done = 1;
                }
                P.dbUpdateCrossWord(cross);
            }
            return null;
        });
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        waitFor(() -> shown().size() == 3);
        assertEquals(Arrays.asList("Сканворд №3", "Сканворд №2", "Сканворд №1"), onGl(SelectCrossTabsTest::shown));

        tab("SELECT_NEW", "Сканворд №1");
        tab("SELECT_STARTED", "Сканворд №2");
        tab("SELECT_FINISHED", "Сканворд №3");
        // The chosen tab is kept for the next visit.
        waitFor(() -> P.dbGetSettings(Settings.SELECTED_PAGE).equals("finished"));
    }

    private void tab(String key, String... names) throws Exception {
        tap(key);
        waitFor(() -> shown().equals(Arrays.asList(names)));
    }

    /** The names on the crossword panels on show, in their order on the page. */
    static List<String> shown() {
        List<String> names = new ArrayList<>();
        for (Actor a : stage().getRoot().getChildren())
            if (a instanceof CrossPanel)
                for (Actor c : ((CrossPanel) a).getChildren())
                    if (c instanceof Label && !((Label) c).getText().toString().matches("\\d+/\\d+"))
                        names.add(((Label) c).getText().toString());
        return names;
    }
}
