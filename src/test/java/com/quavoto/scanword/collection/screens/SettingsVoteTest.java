package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class SettingsVoteTest extends GameWindow {

    @Test
    public void voteOpensTheGamesStorePage() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_ABOUT");
        tap("BTN_VOTE");
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idleMain(20);
            intent = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
    }
}
