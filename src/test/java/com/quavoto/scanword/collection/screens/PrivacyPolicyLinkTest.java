package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

/**
 * Checks that the policy link on the privacy form at first start opens the policy page in a view
 * intent.
 */
public class PrivacyPolicyLinkTest extends GameWindow {

    @Test
    public void policyLinkOpensThePolicyPage() throws Exception {
        // Tapped without agreeing first, because the link is on the privacy form itself.
        tap("PRIVACY_PRIVACY");
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/android", intent.getDataString());
    }
}
