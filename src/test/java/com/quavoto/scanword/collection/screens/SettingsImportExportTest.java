/*
 * Exports the game's database from the About page, deletes crossword 1 straight through SQLite,
 * then imports the exported file through the document picker and checks that crossword 1 is back.
 * The path of the exported file is read from the result label that the export shows.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.R;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsImportExportTest extends GameWindow {

    @Test
    public void exportedDatabaseImportsBackADeletedCrossword() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_ABOUT");

        tap("EXPORT_BTN");
        String prefix = P.getString("EXPORT_RESULT") + " ";
        // The prefix carries a trailing space, so cutting its length off the label text leaves
        // only the file path.
        Label result = (Label) waitShown(a -> a instanceof Label && ((Label) a).getText().toString().startsWith(prefix));
        File exported = new File(onGl(() -> result.getText().toString()).substring(prefix.length()));
        assertEquals("crossDB.db", exported.getName());
        assertTrue(exported.length() > 0);

        // The crossword 1 goes from the game's database after the export.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(launcher.getDatabasePath("crossDB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.delete("CrossWords", "id = ?", new String[]{"1"});
        }
        // Checks that the game's own list has lost crossword 1 before the import, so the final
        // assertion shows that the import restored it.
        assertFalse(onGl(() -> Utils.crossListContainsID(P.dbGetCrossNameList(), 1)));

        tap("IMPORT_BTN");
        ShadowActivity.IntentForResult pick = null;
        // The picker is started asynchronously, so the main looper is idled in steps of 20, up to
        // 100 times, until a result-bearing start appears; if none does, the next assertion fails.
        for (int i = 0; i < 100 && pick == null; i++) {
            idleMain(20);
            pick = shadowOf(launcher).getNextStartedActivityForResult();
        }
        assertNotNull(pick);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Answers the picker with the exported file, as a user picking it would.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(exported)));

        String done = launcher.getString(R.string.import_done);
        // The import reports with a toast, so up to 500 frames are rendered until the latest toast
        // shows the done text.
        for (int i = 0; i < 500 && !done.equals(ShadowToast.getTextOfLatestToast()); i++)
            frames(1);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(onGl(() -> Utils.crossListContainsID(P.dbGetCrossNameList(), 1)));
    }
}
