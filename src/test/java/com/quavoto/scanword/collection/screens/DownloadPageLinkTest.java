/*
 * Checks that the download page address shown in the add panel is a link: tapping its label starts
 * a VIEW intent for that same URL.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;

public class DownloadPageLinkTest extends GameWindow {

    @Test
    public void theDownloadPageLinkOpensTheSite() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        tap("DWN_BTN_ADD");
        // The label is found by text equal to Utils.getUrlDownload(), so the test follows whatever
        // address the game builds.
        tap(waitShown(a -> a instanceof Label && ((Label) a).getText().toString().equals(Utils.getUrlDownload())));
        Intent started = startedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Utils.getUrlDownload(), started.getDataString());
    }
}
