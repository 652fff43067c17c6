/*
 * Taps the vote button on the About page and expects a VIEW intent for the store's details URI of
 * this app's package.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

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
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
    }
}
