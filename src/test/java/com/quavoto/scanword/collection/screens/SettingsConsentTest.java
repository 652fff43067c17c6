package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

/**
 * Checks that the policy link in the settings' consent section opens the privacy page in a view
 * intent.
 */
public class SettingsConsentTest extends GameWindow {

    @Test
    public void policyLinkOpensThePrivacyPage() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        // The consent section must be open before its policy link can be tapped.
        tap("SETTINGS_CONSENT");
        tap("PRIVACY_POLICY");
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/android", intent.getDataString());
    }
}
