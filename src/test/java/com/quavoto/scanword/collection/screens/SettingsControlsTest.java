package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

import java.lang.reflect.Field;

public class SettingsControlsTest extends GameWindow {

    @Test
    public void eachToggleStoresItsSettingAndTheFlagFollows() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_CONTROLS");
        // A first start: no sound, next word beside the current one, no vibration, jump on,
        // keyboard stays open, solved clues marked.
        assertEquals("false", setting(Settings.SOUND));
        assertEquals("true", setting(Settings.NEXT_WORD_OLD_MODE));
        assertEquals("false", setting(Settings.VIBRATE));
        assertEquals("true", setting(Settings.JUMP));
        assertEquals("false", setting(Settings.CLOSE_KEYBOARD));
        assertEquals("true", setting(Settings.DISABLE_CAPTIONS));

        tap("SOUND");
        tap("NEXT_WORD_OLD_MODE");
        assertEquals("true", setting(Settings.SOUND));
        assertEquals("false", setting(Settings.NEXT_WORD_OLD_MODE));
        // These two flags change at once.
        assertFalse(onGl(P::isNextWordOldMode));
        Field soundOn = P.class.getDeclaredField("soundOn");
        soundOn.setAccessible(true);
        assertTrue(onGl(() -> soundOn.getBoolean(null)));

        tap("VIBRATE");
        tap("DISABLE_CAPTIONS");
        assertEquals("true", setting(Settings.VIBRATE));
        assertEquals("false", setting(Settings.DISABLE_CAPTIONS));
        // Jump and close keyboard exclude each other.
        tap("CLOSE_KEYBOARD");
        assertEquals("true", setting(Settings.CLOSE_KEYBOARD));
        assertEquals("false", setting(Settings.JUMP));
        tap("JUMP_TO_NEXT_WORD");
        assertEquals("true", setting(Settings.JUMP));
        assertEquals("false", setting(Settings.CLOSE_KEYBOARD));
        tap("CLOSE_KEYBOARD");

        // The game reads the other flags from the settings when a screen is laid out.
        key(Input.Keys.BACK);
        key(Input.Keys.BACK);
        waitFor(() -> game.getScreen() instanceof ScreenMenu);
        assertTrue(onGl(P::vibrateEnabled));
        assertFalse(onGl(P::jumpEnabled));
        assertTrue(onGl(P::closeKeyboardOnSuccess));
        assertFalse(onGl(P::disableCaptionsEnabled));
    }

    private String setting(Settings key) throws Exception {
        return onGl(() -> P.dbGetSettings(key));
    }
}
