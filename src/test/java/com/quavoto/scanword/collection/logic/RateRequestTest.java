package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * When the game asks for a review: from the day after the first start, then two days after each
 * request, and never again after the third.
 */
@RunWith(RobolectricTestRunner.class)
public class RateRequestTest {
    private AndroidLauncher launcher;

    @Before
    public void startLauncher() throws Exception {
        // As a new process: a fresh database behind P and no request state left by an earlier test.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        P.setDatabase(launcher);
        P.setGame(launcher);
        Field instance = RateRequest.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstStartWaitsUntilTomorrow() {
        RateRequest.getInstance().init();
        assertFalse(RateRequest.getInstance().needToAsk());
        assertEquals(day(1), P.dbGetSettings(Settings.REQUEST_TIMESTAMP));
    }

    @Test
    public void asksOnTheDueDayThenTwoDaysLaterAndStopsAfterTheThirdRequest() {
        for (String count : new String[]{"1", "2"}) {
            // Due today, the set day itself included.
            P.dbAddSettings(Settings.REQUEST_TIMESTAMP, day(0));
            RateRequest.getInstance().init();
            assertTrue(RateRequest.getInstance().needToAsk());
            request();
            assertEquals(count, P.dbGetSettings(Settings.REQUEST_COUNT));
            assertEquals(day(2), P.dbGetSettings(Settings.REQUEST_TIMESTAMP));
            // Not again in this session, nor at a start before the new day.
            assertFalse(RateRequest.getInstance().needToAsk());
            RateRequest.getInstance().init();
            assertFalse(RateRequest.getInstance().needToAsk());
        }

        P.dbAddSettings(Settings.REQUEST_TIMESTAMP, day(0));
        RateRequest.getInstance().init();
        request();
        assertEquals("1", P.dbGetSettings(Settings.REQUEST_REJECTED));
        P.dbAddSettings(Settings.REQUEST_TIMESTAMP, day(-30));
        RateRequest.getInstance().init();
        assertFalse(RateRequest.getInstance().needToAsk());
    }

    /** A request opens the game's store page. */
    private void request() {
        RateRequest.getInstance().requestReview();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
    }

    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
