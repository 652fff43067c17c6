package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class PrivacyPolicyLinkTest extends GameWindow {

    @Test
    public void policyLinkOpensThePolicyPage() throws Exception {
        tap("PRIVACY_PRIVACY");
        // The launcher starts it on its UI thread, which runs while tap waits for frames.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/android", intent.getDataString());
    }
}
