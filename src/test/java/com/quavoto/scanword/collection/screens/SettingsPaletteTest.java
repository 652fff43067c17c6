package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.TM;

import org.junit.Test;

public class SettingsPaletteTest extends GameWindow {

    @Test
    public void choosingAPaletteStoresItAndReloadsTheTextures() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_PALETTE");
        // The boxes run from palette 1 down to 6: the one drawn last is palette 6.
        tap(waitShown(a -> a instanceof CheckBox));
        assertEquals("PALETTE6", onGl(() -> P.dbGetSettings(Settings.PALETTE)));
        String background = onGl(() -> ((FileTextureData) TM.getInstance().background.getTexture().getTextureData()).getFileHandle().path());
        assertEquals("textures/palette6/background.png", background);
        // The page is rebuilt with the new textures and palette 6 checked.
        assertTrue(onGl(() -> ((CheckBox) find(a -> a instanceof CheckBox)).isChecked()));
    }
}
