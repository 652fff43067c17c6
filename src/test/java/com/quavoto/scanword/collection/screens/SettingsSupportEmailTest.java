/*
 * Taps the support address on the About page and checks that a SENDTO mailto intent starts with
 * that address as its only recipient and the app name as its subject.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.R;

import org.junit.Test;

public class SettingsSupportEmailTest extends GameWindow {

    @Test
    public void addressLinkWritesToSupport() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_ABOUT");
        String address = launcher.getString(R.string.support_email);
        // The label is found by an exact match with the support_email resource, so it must show
        // the address alone.
        tap(waitShown(a -> a instanceof Label && ((Label) a).getText().toString().equals(address)));
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
        assertArrayEquals(new String[]{address}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(launcher.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
