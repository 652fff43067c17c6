/*
 * Builds a settings screen on a scene2d stage and rebuilds its whole actor tree in refresh()
 * whenever the section changes or the window resizes. currentScreen picks one of five builders
 * (main list, controls, palette, consent, about). Each builder fills a scrollable actionTable
 * through row helpers that append cells and end the row. Rows wire labels, images and checkboxes
 * to callbacks that play a click sound and then store preferences through GameController. Three
 * overlay dialogs are created lazily, tracked by shown flags and re-added after rebuilds. The
 * inherited closing flag blocks back handling while the fade animations run.
 */
package app.download;

import app.code.AnalyticsEvent;
import app.code.Command;
import app.code.PaletteId;
import app.code.PrefKey;
import app.code.SettingsSection;
import app.core.Screen;
import app.ui.DebugPanel;
import app.ui.MessageDialog;
import app.ui.PromoDialog;
import app.ui.RegionWidget;
import app.util.ActorEffects;
import app.util.Assets;
import app.util.DebugFlags;
import app.util.GameController;
import app.util.ScanwordHelper;
import app.util.Skins;

import app.service.AudioService;

import app.callback.BoolCallback;
import app.callback.Callback;

import app.listener.CallbackListener;
import app.listener.RunnableClickListener;
import app.listener.RunnableListener2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Every actor this screen creates lives on the inherited stage, and each refresh() clears the
 * stage root. Actor fields therefore point at the latest build only, and they are reassigned each
 * time a section is rebuilt.
 */
public class SettingsScreen extends BaseScreen implements Screen {
    // ===== Fixed UI components =====

    private TextButton menuButton;
    /**
     * Outer table that wraps the scroll pane. onInit() fades it in, and the busy chain fades it
     * out before the deferred back action runs.
     */
    private Table mainTable;

    // ===== Optional/overlay dialogs =====

    private DebugPanel gameMenu = null;     // debug/cheat menu (opened by 10 taps on the app name line)
    private PromoDialog promoDialog = null; // promo input dialog (opened by 10 taps on the version caption)
    /**
     * Result dialog created by ensureMessage() after the promo dialog answers. Its onDismiss goes
     * through openMessage(), which animates it out and removes it from the stage.
     */
    private MessageDialog messageDialog = null;

    // ===== Overlay visibility flags =====
    // Tracked explicitly because overlays are child actors of stage and can be
    // removed/re-added e.g. during resize(), so we cannot rely on "!= null" alone.

    private boolean gameMenuShown = false;
    private boolean promoShown = false;
    private boolean messageShown = false;

    // ===== Settings navigation state =====
    // currentScreen drives which section is built in refresh():
    // smMain → sections list, smControl → controls, smPalette → palette,
    // smConsent → consent, smAbout → about info.

    private SettingsSection currentScreen = SettingsSection.smMain;

    // ===== Hidden entry-point tap counters =====
    // 10 taps on the app name line opens the game menu; 10 taps on the version caption opens
    // the promo dialog. Both reset after activation.

    private int tapCount = 0;
    private int versionTapCount = 0;

    // ===== Control selection checkboxes =====

    private CheckBox easyModeBox = null;
    /**
     * Stays null on iOS, where the vibrate row is never built. setLabelEnabled and
     * setCheckBoxEnabled return early on null, so refreshCheckboxes can pass it anyway.
     */
    private Label vibrateTextLabel = null;
    /**
     * Holds the vibrate row's CheckBox, not a Label. It is null on iOS, like vibrateTextLabel.
     */
    private CheckBox vibrateLabel = null;
    private Label jumpLabel = null;
    /**
     * jumpBox and closeKeyboardBox exclude each other. Checking one through its handler unchecks
     * the other and stores false for it.
     */
    private CheckBox jumpBox = null;
    private CheckBox closeKeyboardBox = null;
    private Label closeKeyboardLabel = null;

    private CheckBox captionsBox = null;
    private Label captionsLabel = null;

    /**
     * Radio-style partner of easyModeBox. refreshCheckboxes sets both from the stored control
     * mode, so exactly one of the pair shows as checked.
     */
    private CheckBox hardModeBox = null;

    /**
     * Target of every add* row helper. refresh() creates a new one just before calling the section
     * builder, so the helpers only make sense inside a builder.
     */
    private Table actionTable = null;
    /**
     * Assigned only in buildAboutSection; applyExportResult writes the export outcome into it.
     */
    private Label exportStatusLabel = null;

    // ===== Palette selection checkboxes =====

    private CheckBox palette1Box = null;
    private CheckBox palette2Box = null;
    private CheckBox palette3Box = null;
    private CheckBox palette4Box = null;
    private CheckBox palette5Box = null;
    private CheckBox palette6Box = null;

    /**
     * The BACK catch registered here keeps the platform from handling the key itself, so the key
     * reaches onKeyDown for in-screen navigation.
     */
    public SettingsScreen(SpriteBatch spriteBatch) {
        super(spriteBatch);
        // Catch the back key (keycode 4)
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Hard mode is stored as the inverse of easy mode. Selecting it writes control mode false and
     * goes through the same reload and checkbox refresh as setEasyMode.
     */
    private void setHardMode (boolean selected) {
        setEasyMode(!selected);
    }

    /**
     * Stores "true" or "false"; buildControlSection reads it back with Boolean.parseBoolean when
     * the row is rebuilt.
     */
    private static void setVibrate (boolean vibrate) {
        GameController.setPreference(PrefKey.VIBRATE, Boolean.valueOf(vibrate).toString());
    }

    /**
     * Each section opener only changes currentScreen and rebuilds; nothing from the previous
     * section's actors is kept.
     */
    private void openControls() {
        navigateTo(SettingsSection.smControl);
    }

    private void openPalette() {
        navigateTo(SettingsSection.smPalette);
    }

    private void openConsent() {
        navigateTo(SettingsSection.smConsent);
    }

    private void openAbout() {
        navigateTo(SettingsSection.smAbout);
    }

    /**
     * On the main list a back press starts the fade-out chain and then the exit action; in any
     * subsection it returns to the main list. While closing is set, for example during a fade,
     * further presses do nothing.
     */
    private void onBackPressed() {
        if (closing) return;
        GameController.playClick();
        if (currentScreen.equals(SettingsSection.smMain)) {
            // showBusyOverlay fades menuButton, then mainTable, and only then clears closing and
            // runs clearCache, which calls AudioService.returnToMenu.
            showBusyOverlay(() -> clearCache());
        } else {
            // A section outside these four leaves currentScreen unchanged and triggers no rebuild.
            if (currentScreen.equals(SettingsSection.smAbout)
                    || currentScreen.equals(SettingsSection.smControl)
                    || currentScreen.equals(SettingsSection.smPalette)
                    || currentScreen.equals(SettingsSection.smConsent)) {
                currentScreen = SettingsSection.smMain;
                refresh();
            }
        }
    }

    private void selectPalette1() {
        applyPalette(PaletteId.PALETTE1);
    }

    /**
     * Appends one row holding a checkbox and a palette preview image. Tapping the image runs the
     * callback through onConfirmCloseDialog, and tapping the box runs it through onConfirmDialog.
     * Both paths end in applyPalette, which returns early if that palette is already stored.
     */
    private CheckBox addPaletteCheckBox(boolean checked, TextureRegion region, Callback c) {
        CheckBox box = new CheckBox("", Skins.checkBoxStyle());
        box.setChecked(checked);

        RegionWidget r = new RegionWidget(region);
        r.setSize(region.c(), region.b());

        r.addListener(new RunnableClickListener(() -> onConfirmCloseDialog(c)));
        // The checkbox cell is one gap wider than the box, and the image cell gets a double right
        // padding so the preview keeps clear of the scroll edge.
        actionTable.add(box)
                .width(box.getWidth() + GameController.gap)
                .pad(GameController.gap, 0, GameController.gap, GameController.gap);
        actionTable.add(r)
                .height(region.b())
                .width(region.c())
                .pad(GameController.gap, 0, GameController.gap, 2 * GameController.gap);
        actionTable.row();
        box.addListener(new RunnableListener2(() -> onConfirmDialog(c)));
        return box;
    }

    private void selectPalette2() {
        applyPalette(PaletteId.PALETTE2);
    }

    /**
     * Single centred button spanning both columns, so it sits in the middle of the two-column grid
     * used by the other rows.
     */
    private void addButtonRow(String caption, Callback callback) {
        TextButton middleButton = new TextButton(" " + caption + " ", Skins.primaryButtonStyle());
        middleButton.setWidth(ScanwordHelper.getScaleLimit(2));
        middleButton.setHeight(GameController.unitSize);
        middleButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                GameController.playClick();
                callback.run();
            }
        });
        actionTable.add(middleButton)
                .colspan(2)
                .height(GameController.unitSize)
                .pad(GameController.gap * 2f)
                .expandX()
                .center();
        actionTable.row();
    }

    private void selectPalette3() {
        applyPalette(PaletteId.PALETTE3);
    }

    /**
     * Builds yes and no buttons whose placement depends on screen width. Each button plays a click
     * before running its own callback.
     */
    private void addButtonPair(String yesCaption, Callback yesCallback, String noCaption, Callback noCallback) {
        TextButton yesButton = new TextButton(" " + yesCaption + " ", Skins.primaryButtonStyle());
        yesButton.setWidth(ScanwordHelper.getScaleLimit(2));
        yesButton.setHeight(GameController.unitSize);
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                GameController.playClick();
                yesCallback.run();
            }
        });

        TextButton noButton = new TextButton("  " + noCaption + "   ", Skins.primaryButtonStyle());
        noButton.setWidth(ScanwordHelper.getScaleLimit(2));
        noButton.setHeight(GameController.unitSize);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                GameController.playClick();
                noCallback.run();
            }
        });

        // Checks whether both buttons plus four gaps of padding fit the screen. If not, each
        // button gets its own row spanning both columns; otherwise they share one row, one per
        // column. Example: widths 300 and 260 with gap 10 need 600, so on a 560-wide screen they
        // stack.
        if (yesButton.getWidth() + noButton.getWidth() + 4 * GameController.gap > GameController.screenWidth) {
            actionTable.add(yesButton)
                    .height(GameController.unitSize)
                    .colspan(2)
                    .pad(GameController.gap)
                    .expandX()
                    .center();
            actionTable.row();
            actionTable.add(noButton)
                    .height(GameController.unitSize)
                    .colspan(2)
                    .pad(GameController.gap)
                    .expandX()
                    .center();
        } else {
            actionTable.add(yesButton)
                    .height(GameController.unitSize)
                    .pad(GameController.gap)
                    .expandX()
                    .center();
            actionTable.add(noButton)
                    .height(GameController.unitSize)
                    .pad(GameController.gap)
                    .expandX()
                    .center();
        }
        // Closes the last row of either layout, so the next helper starts a fresh row.
        actionTable.row();
    }

    private void selectPalette4() {
        applyPalette(PaletteId.PALETTE4);
    }

    /**
     * A heading is a centred wrapped label with no tap handler, because addWrappedLabel skips the
     * listener when the callback is null.
     */
    private void addHeading(String caption) {
        addWrappedLabel(caption, null);
    }

    private void selectPalette5() {
        applyPalette(PaletteId.PALETTE5);
    }

    private void addWrappedLabel(String caption, Callback c) {
        Label captionLabel = new Label(caption, Skins.mainStyleFontN());
        if (c != null) {
            captionLabel.addListener(new CallbackListener(c));
        }
        captionLabel.setWrap(true);
        // 1 = centered
        captionLabel.setAlignment(1);
        // The width is the usable width less four gaps, matching the two-gap left and right
        // padding, so the wrapped text fits the two-column span.
        actionTable.add(captionLabel)
                .colspan(2)
                .center()
                .width(GameController.usableWidth - 4 * GameController.gap)
                .pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap, 2 * GameController.gap);
        actionTable.row();
    }

    private void selectPalette6() {
        applyPalette(PaletteId.PALETTE6);
    }

    /**
     * modifier indents a row by widening its left padding and narrowing its label by the same
     * number of gaps. For example, modifier 2 gives a left padding of 4 gaps and a label width of
     * usableWidth minus the box width minus 10 gaps; modifier 0 gives 2 and 8 gaps.
     */
    private CheckBoxLabel addCheckRow(String caption, boolean isChecked, BoolCallback onChange, int modifier) {
        Label checkLabel = new Label(caption, Skins.mainStyleFontN());
        final CheckBox checkBox = new CheckBox("", Skins.checkBoxStyle());
        checkBox.setChecked(isChecked);

        checkLabel.setWrap(true);
        // A label tap flips the box itself before notifying. A tap on the box only reports the
        // box's current checked state, so both paths pass the new state to onChange.
        checkLabel.addListener(new CallbackListener(() -> toggleBoxAndNotify(checkBox, onChange)));
        checkBox.addListener(new RunnableListener2(() -> notifyBox(onChange, checkBox)));

        actionTable.add(checkLabel)
                .left()
                .width(GameController.usableWidth - checkBox.getWidth() - GameController.gap * (modifier + 8))
                .pad(2 * GameController.gap, GameController.gap * (modifier + 2), 2 * GameController.gap, 2 * GameController.gap);
        actionTable.add(checkBox)
                .top()
                .pad(2 * GameController.gap);
        actionTable.row();
        return new CheckBoxLabel(checkBox, checkLabel);
    }

    /**
     * Last step of the busy chain: clears closing, then runs the deferred action.
     */
    private void resetBusy(Callback c) {
        clearBusy();
        c.run();
    }

    // Empty label used to reserve space where async status (e.g. export result) is shown
    private Label addEmptyLabel() {
        // Uses the large font, like addCaption, so status text written into it later looks like
        // the other captions.
        Label captionLabel = new Label("", Skins.mainStyleFontL());
        captionLabel.setWrap(true);
        actionTable.add(captionLabel)
                .colspan(2)
                .left()
                .width(GameController.usableWidth - 4 * GameController.gap)
                .pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap, 2 * GameController.gap);
        actionTable.row();
        return captionLabel;
    }

    /**
     * Second stage of the busy chain. After menuButton has faded, mainTable fades out, and only
     * then does resetBusy run.
     */
    private void scheduleReset(Callback c) {
        ActorEffects.fadeOutThen(mainTable, () -> resetBusy(c));
    }

    /**
     * Single-column, left-aligned blue label. Unlike the other caption helpers it neither wraps
     * nor spans both columns.
     */
    private void addLinkLabel(String caption, Callback c) {
        Label captionLabel = new Label(caption, Skins.styleForTint(Color.BLUE));
        captionLabel.addListener(new CallbackListener(c));
        actionTable.add(captionLabel)
                .left()
                .pad(2 * GameController.gap, 2 * GameController.gap, 2 * GameController.gap, 2 * GameController.gap);
        actionTable.row();
    }

    /**
     * Re-enables back handling. It runs when the menuButton fade-in in onInit ends and at the end
     * of the busy chain.
     */
    private void clearBusy() {
        closing = false;
    }

    /**
     * Builds one entry of the main list: a square icon and a caption label, each running the
     * callback after a click sound. The same factor taken from controlsIcon sizes every icon, and
     * the label cell is one and a half factors tall. For example, factor 64 gives a 96-high label
     * cell that is usableWidth minus 64 minus 8 gaps wide.
     */
    private void addPaletteRow(TextureRegion icon, String caption, Callback c) {
        int factor = Assets.getInstance().controlsIcon.c();

        RegionWidget imgIcon = new RegionWidget(icon);
        imgIcon.setSize(factor, factor);
        imgIcon.addListener(new RunnableClickListener(() -> confirmGameMenu(c)));
        Label labelIcon = new Label(caption, Skins.mainStyleFontN());
        labelIcon.addListener(new CallbackListener(() -> confirmPromo(c)));
        actionTable.add(imgIcon)
                .height(factor)
                .width(factor)
                .pad(2 * GameController.gap);
        actionTable.add(labelIcon)
                .left()
                .height(3f * factor / 2f)
                .width(GameController.usableWidth - factor - 8 * GameController.gap)
                .pad(2 * GameController.gap);
        actionTable.row();
    }

    /**
     * Disabling blocks touch and swaps in the disabled style, so the box both ignores taps and
     * looks inactive. A null box, such as vibrate on iOS, is ignored.
     */
    private void setCheckBoxEnabled(CheckBox cb, boolean enabled) {
        if (cb == null) {
            return;
        }
        cb.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        cb.setStyle(enabled ? Skins.checkBoxStyle() : Skins.disabledCheckBoxStyle());
    }

    /**
     * Radio-style row used for the easy and hard control modes. Unlike addCheckRow it has no
     * indent modifier and uses the radio checkbox style.
     */
    private CheckBoxLabel addCheckRowHard(String caption, boolean isChecked, BoolCallback onChange) {
        Label checkLabel = new Label(caption, Skins.mainStyleFontN());
        final CheckBox checkBox = new CheckBox("", Skins.radioCheckBoxStyle());
        checkBox.setChecked(isChecked);

        checkLabel.setWrap(true);
        // A label tap only selects an unchecked box. A checked radio box ignores label taps, so
        // the label can never clear the selection.
        checkLabel.addListener(new CallbackListener(() -> selectBoxOnce(checkBox, onChange)));
        checkBox.addListener(new RunnableListener2(() -> notifyBoxOnce(checkBox, onChange)));

        actionTable.add(checkLabel)
                .left()
                .width(GameController.usableWidth - checkBox.getWidth() - 8 * GameController.gap)
                .pad(2 * GameController.gap, 2 * GameController.gap, 2 * GameController.gap, 2 * GameController.gap);
        actionTable.add(checkBox)
                .top()
                .pad(2 * GameController.gap);
        actionTable.row();
        return new CheckBoxLabel(checkBox, checkLabel);
    }

    /**
     * Disabled labels turn gray and stop taking taps, mirroring setCheckBoxEnabled for the text
     * half of a row.
     */
    private void setLabelEnabled(Label label, boolean enabled) {
        if (label == null) {
            return;
        }
        label.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        label.setStyle(enabled ? Skins.mainStyleFontN() : Skins.styleForColor(Color.GRAY));
    }

    /**
     * Large-font, left-aligned wrapped caption with no listener.
     */
    private void addCaption(String caption) {
        Label captionLabel = new Label(caption, Skins.mainStyleFontL());
        captionLabel.setWrap(true);
        actionTable.add(captionLabel)
                .colspan(2)
                .left()
                .width(GameController.usableWidth - 4 * GameController.gap)
                .pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap, 2 * GameController.gap);
        actionTable.row();
    }

    /**
     * Stores the mode through ScanwordHelper, reloads settings into GameController, then re-syncs
     * both radio boxes and greys out the easy-only rows when hard mode is active.
     */
    private void setEasyMode(boolean isChecked) {
        ScanwordHelper.setControlMode(isChecked);
        GameController.loadSettings();
        // refreshCheckboxes calls setChecked on easyModeBox and hardModeBox, which only exist once
        // the control section has been built.
        refreshCheckboxes();
    }

    /**
     * Same layout as addCaption, plus a tap listener that runs the callback.
     */
    private void addLinkCaption(String caption, Callback c) {
        Label captionLabel = new Label(caption, Skins.mainStyleFontL());
        captionLabel.addListener(new CallbackListener(c));
        captionLabel.setWrap(true);
        actionTable.add(captionLabel)
                .colspan(2)
                .left()
                .width(GameController.usableWidth - 4 * GameController.gap)
                .pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap, 2 * GameController.gap);
        actionTable.row();
    }

    /**
     * The counter resets right after it reaches 10, so each ten taps open the dialog once. The
     * dialog is added to the stage and promoShown is set before show(), so a resize during the
     * animation re-adds it.
     */
    private void onVersionTap() {
        versionTapCount++;
        if (versionTapCount == 10) {
            ensurePromo();
            stage.addActor(promoDialog);
            promoShown = true;
            promoDialog.show();
            versionTapCount = 0;
        }
    }

    /**
     * Checking close-keyboard also unchecks jumpBox and stores jump as false. Unchecking it
     * changes nothing else.
     */
    private void setCloseKeyboard(boolean isChecked) {
        GameController.setPreference(PrefKey.CLOSE_KEYBOARD, Boolean.valueOf(isChecked).toString());
        if (isChecked) {
            jumpBox.setChecked(false);
            GameController.setPreference(PrefKey.JUMP, Boolean.FALSE.toString());
        }
    }

    /**
     * Shared by the section openers: sets the target section and rebuilds the stage for it.
     */
    private void navigateTo(SettingsSection screen) {
        currentScreen = screen;
        refresh();
    }

    private void setJumpToNextWord(boolean isChecked) {
        GameController.setPreference(PrefKey.JUMP, Boolean.valueOf(isChecked).toString());
        if (isChecked) {
            closeKeyboardBox.setChecked(false);
            GameController.setPreference(PrefKey.CLOSE_KEYBOARD, Boolean.FALSE.toString());
        }
    }

    /**
     * Returns at once when the stored palette already matches, so no reload happens. Otherwise it
     * checks only the chosen box and stores the id. It then resets the palette and reloads assets,
     * audio and skins, so later builds pick up the new look.
     */
    private void applyPalette(PaletteId id) {
        String currentPalette = GameController.getSetting(PrefKey.PALETTE);
        if (currentPalette.equals(id.toString())) {
            return;
        }
        palette1Box.setChecked(id.equals(PaletteId.PALETTE1));
        palette2Box.setChecked(id.equals(PaletteId.PALETTE2));
        palette3Box.setChecked(id.equals(PaletteId.PALETTE3));
        palette4Box.setChecked(id.equals(PaletteId.PALETTE4));
        palette5Box.setChecked(id.equals(PaletteId.PALETTE5));
        palette6Box.setChecked(id.equals(PaletteId.PALETTE6));
        GameController.setPreference(PrefKey.PALETTE, id.toString());
        ScanwordHelper.resetPalette();
        Assets.getInstance().reload();
        AudioService.getInstance().reload();
        Skins.clearCache();
    }

    /**
     * Plays the panel's hide animation; afterwards hideGameMenu clears gameMenuShown and removes
     * the panel from the stage.
     */
    private void openGameMenu() {
        gameMenu.hideThen(() -> hideGameMenu());
    }

    /**
     * Hides the promo dialog with its animation, then hidePromo clears promoShown and removes it
     * from the stage.
     */
    private void openPromo() {
        promoDialog.hideThen(() -> hidePromo());
    }

    /**
     * Animates the message dialog out, then hideMessage clears messageShown and removes it from
     * the stage.
     */
    private void openMessage() {
        messageDialog.animateOut(() -> hideMessage());
    }

    /**
     * Created once and reused afterwards. Its close callback goes through openGameMenu, so closing
     * from inside the panel and pressing back share one path.
     */
    private void ensureGameMenu() {
        if (gameMenu != null) {
            return;
        }
        gameMenu = new DebugPanel() {
            @Override
            public void onAddHints() {
                ScanwordHelper.addHintsAndExtendDate(1000);
            }

            @Override
            public void onRestart() {
                GameController.restart();
            }

            @Override
            public void onClose() {
                openGameMenu();
            }
        };
    }

    /**
     * Created once and reused. On an answer the promo dialog is dismissed first, and then the
     * message dialog is added on top with the result text.
     */
    private void ensurePromo() {
        if (promoDialog != null) {
            return;
        }
        promoDialog = new PromoDialog() {
            @Override
            public void onAnswer(boolean result) {
                openPromo();
                String message = GameController.translate("PROMO_ACCEPTED");
                String details = GameController.translate("PROMO_ACCEPTED2");
                // A rejected code shows only the not-accepted message, with empty details.
                if (!result) {
                    message = GameController.translate("PROMO_NOT_ACCEPTED");
                    details = "";
                }
                ensureMessage();
                stage.addActor(messageDialog);
                messageShown = true;
                messageDialog.setContent(message, details);
            }
        };
    }

    /**
     * Created with empty texts and reused; setContent in the promo answer handler fills it each
     * time.
     */
    private void ensureMessage() {
        if (messageDialog != null) {
            return;
        }
        messageDialog = new MessageDialog("", "") {
            @Override
            public void onDismiss() {
                openMessage();
            }
        };
    }

    /**
     * Reads the stored control mode and applies it to both radio boxes. It then enables the four
     * easy-only rows only in easy mode, label and box alike.
     */
    private void refreshCheckboxes () {
        boolean isEasy = ScanwordHelper.isControlMode();

        easyModeBox.setChecked(isEasy);
        hardModeBox.setChecked(!isEasy);

        // Disable relevant easy mode settings
        setLabelEnabled(vibrateTextLabel, isEasy);
        setLabelEnabled(jumpLabel, isEasy);
        setLabelEnabled(closeKeyboardLabel, isEasy);
        setLabelEnabled(captionsLabel, isEasy);
        setCheckBoxEnabled(vibrateLabel, isEasy);
        setCheckBoxEnabled(jumpBox, isEasy);
        setCheckBoxEnabled(closeKeyboardBox, isEasy);
        setCheckBoxEnabled(captionsBox, isEasy);
    }

    /**
     * Ten taps on the app name line, or on the iOS vote caption, open the debug panel. The counter
     * then resets to 0.
     */
    private void onTapCounter() {
        tapCount++;
        if (tapCount == 10) {
            ensureGameMenu();
            stage.addActor(gameMenu);
            gameMenuShown = true;
            gameMenu.openPanel();
            tapCount = 0;
        }
    }

    private void showExportDialog() {
        GameController.removeListener((result, code) -> applyExportResult(result, code));
    }

    /**
     * Both the version caption and the app name line take taps. Version caption taps count toward
     * the promo dialog, and taps on the name line, plus the iOS vote caption, count toward the
     * debug panel.
     */
    private void buildAboutSection() {
        addWrappedLabel(GameController.translate("APP_VERSION_CAPTION"), () -> onVersionTap());
        addLinkCaption(GameController.getAppName() + " " + GameController.getVersion(), () -> onTapCounter());
        if (GameController.isIos()) {
            addLinkCaption(GameController.translate("VOTE_IOS"), () -> onTapCounter());
            // On both platforms the vote button runs GameController.endSession; only the captions
            // differ.
            addButtonRow(GameController.translate("BTN_VOTE_IOS"), GameController::endSession);
        } else {
            addCaption(GameController.translate("VOTE"));
            addButtonRow(GameController.translate("BTN_VOTE"), GameController::endSession);
        }
        addCaption(GameController.translate("EMAIL"));
        addLinkLabel("support@mail.example", GameController::resumeApp);

        // Import and export rows are built only when not running on iOS.
        if (!GameController.isIos()) {
            addHeading(GameController.translate("IMPORT_CAPTION"));
            addCaption(GameController.translate("IMPORT_DESCRIPTION"));
            addButtonPair(
                    GameController.translate("IMPORT_BTN"),
                    () -> openImport(),
                    GameController.translate("EXPORT_BTN"),
                    () -> showExportDialog()
            );
        }
        // The status label is added on every platform, so applyExportResult has a target whenever
        // this section is shown.
        exportStatusLabel = addEmptyLabel();
    }

    /**
     * The privacy link passes the URL from ScanwordHelper to GameController.sendMessage.
     */
    private void buildConsentSection() {
        addHeading(GameController.translate("SETTINGS_CONSENT"));
        addLinkLabel(GameController.translate("PRIVACY_POLICY"), () -> openPrivacyPolicy());
    }

    /**
     * Builds rows top to bottom: sound, old next-word mode, the easy radio, the indented easy-only
     * options, then the hard radio. refreshCheckboxes runs last because it needs every field
     * assigned here.
     */
    private void buildControlSection() {
        addCheckRow(
                GameController.translate("SOUND"),
                Boolean.parseBoolean(GameController.getSetting(PrefKey.SOUND)),
                (isChecked) -> GameController.setSoundOn(isChecked),
                0
        );
        addCheckRow(
                GameController.translate("NEXT_WORD_OLD_MODE"),
                Boolean.parseBoolean(GameController.getSetting(PrefKey.NEXT_WORD_OLD_MODE)),
                (isChecked) -> GameController.setOldWordMode(isChecked),
                0
        );
        // Only the checkbox of each radio row is kept; its label is never enabled or disabled.
        easyModeBox = addCheckRowHard(
                GameController.translate("CONTROL_MODE_EASY"),
                ScanwordHelper.isControlMode(),
                (isChecked) -> setEasyMode(isChecked)
        ).box;
        // The vibrate row exists only off iOS, which leaves vibrateTextLabel and vibrateLabel null
        // on iOS.
        if (!GameController.isIos()) {
            CheckBoxLabel vibrateRow = addCheckRow(
                    GameController.translate("VIBRATE"),
                    Boolean.parseBoolean(GameController.getSetting(PrefKey.VIBRATE)),
                    (isChecked) -> setVibrate(isChecked),
                    2
            );
            vibrateTextLabel = vibrateRow.label;
            vibrateLabel = vibrateRow.box;
        }
        CheckBoxLabel jumpRow = addCheckRow(
                GameController.translate("JUMP_TO_NEXT_WORD"),
                Boolean.parseBoolean(GameController.getSetting(PrefKey.JUMP)),
                (isChecked) -> setJumpToNextWord(isChecked),
                2
        );
        jumpLabel = jumpRow.label;
        jumpBox = jumpRow.box;
        CheckBoxLabel closeKeyboardRow = addCheckRow(
                GameController.translate("CLOSE_KEYBOARD"),
                Boolean.parseBoolean(GameController.getSetting(PrefKey.CLOSE_KEYBOARD)),
                (isChecked) -> setCloseKeyboard(isChecked),
                2
        );
        closeKeyboardLabel = closeKeyboardRow.label;
        closeKeyboardBox = closeKeyboardRow.box;
        CheckBoxLabel captionsRow = addCheckRow(
                GameController.translate("DISABLE_CAPTIONS"),
                Boolean.parseBoolean(GameController.getSetting(PrefKey.DISABLE_CAPTIONS)),
                (isChecked) -> setCaptionsDisabled(isChecked),
                2
        );
        captionsLabel = captionsRow.label;
        captionsBox = captionsRow.box;
        hardModeBox = addCheckRowHard(
                GameController.translate("CONTROL_MODE_HARD"),
                !ScanwordHelper.isControlMode(),
                (isChecked) -> setHardMode(isChecked)
        ).box;
        refreshCheckboxes();
    }

    /**
     * The four entries only switch sections; each callback is a navigateTo wrapper.
     */
    private void buildMainSection() {
        addPaletteRow(
                Assets.getInstance().controlsIcon,
                GameController.translate("SETTINGS_CONTROLS"),
                () -> openControls()
        );
        addPaletteRow(
                Assets.getInstance().paletteIcon,
                GameController.translate("SETTINGS_PALETTE"),
                () -> openPalette()
        );
        addPaletteRow(
                Assets.getInstance().consentIcon,
                GameController.translate("SETTINGS_CONSENT"),
                () -> openConsent()
        );
        addPaletteRow(
                Assets.getInstance().aboutIcon,
                GameController.translate("SETTINGS_ABOUT"),
                () -> openAbout()
        );
    }

    /**
     * Each box starts checked when the stored palette string equals that PaletteId's toString, so
     * at most one box is checked.
     */
    private void buildPaletteSection() {
        String currentPalette = GameController.getSetting(PrefKey.PALETTE);
        palette1Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE1.toString()),
                Assets.getInstance().palette1Image,
                () -> selectPalette1()
        );
        palette2Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE2.toString()),
                Assets.getInstance().palette2Image,
                () -> selectPalette2()
        );
        palette3Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE3.toString()),
                Assets.getInstance().palette3Image,
                () -> selectPalette3()
        );
        palette4Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE4.toString()),
                Assets.getInstance().palette4Image,
                () -> selectPalette4()
        );
        palette5Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE5.toString()),
                Assets.getInstance().palette5Image,
                () -> selectPalette5()
        );
        palette6Box = addPaletteCheckBox(
                currentPalette.equals(PaletteId.PALETTE6.toString()),
                Assets.getInstance().palette6Image,
                () -> selectPalette6()
        );
    }

    /**
     * closing is set before the fades start, so onBackPressed ignores presses until resetBusy
     * clears it.
     */
    private void showBusyOverlay(Callback c) {
        closing = true;
        ActorEffects.fadeOutThen(menuButton, () -> scheduleReset(c));
    }

    private void openImport() {
        GameController.flushData();
    }

    private static void clearCache() {
        AudioService.getInstance().returnToMenu();
    }

    /**
     * Runs once, deferred, on the first resize after scheduleInit. refresh() sees initPending and
     * makes mainTable transparent, onInit fades it in, and clearing initPending makes later
     * resizes just rebuild.
     */
    private void closeSettings() {
        refresh();
        onInit();
        initPending = false;
    }

    private static void onConfirmCloseDialog(Callback c) {
        GameController.playClick();
        c.run();
    }

    private static void onConfirmDialog(Callback c) {
        GameController.playClick();
        c.run();
    }

    /**
     * Flips the box by hand because a label tap does not reach the checkbox, then reports the new
     * state.
     */
    private static void toggleBoxAndNotify(CheckBox box, BoolCallback onChange) {
        GameController.playClick();
        box.setChecked(!box.isChecked());
        onChange.onToggle(box.isChecked());
    }

    private static void notifyBox(BoolCallback onChange, CheckBox box) {
        GameController.playClick();
        onChange.onToggle(box.isChecked());
    }

    private static void confirmGameMenu(Callback c) {
        GameController.playClick();
        c.run();
    }

    private static void confirmPromo(Callback c) {
        GameController.playClick();
        c.run();
    }

    /**
     * Reached only for an unchecked box, so the flip always checks it and onChange always receives
     * true.
     */
    private static void selectBoxOnce(CheckBox box, BoolCallback onChange) {
        if (!box.isChecked()) {
            GameController.playClick();
            box.setChecked(!box.isChecked());
            onChange.onToggle(box.isChecked());
        }
    }

    /**
     * When the box is checked it reports true. When it is unchecked it is re-checked without
     * calling onChange, so a radio row can't end up with neither option chosen.
     */
    private static void notifyBoxOnce(CheckBox box, BoolCallback onChange) {
        if (box.isChecked()) {
            GameController.playClick();
            onChange.onToggle(box.isChecked());
        } else {
            box.setChecked(true);
        }
    }

    /**
     * Shared by the hide callbacks; clearing the flag keeps resize from re-adding a dismissed
     * panel.
     */
    private void hideGameMenu() {
        gameMenuShown = false;
        stage.getRoot().removeActor(gameMenu);
    }

    private void hidePromo() {
        promoShown = false;
        stage.getRoot().removeActor(promoDialog);
    }

    private void hideMessage() {
        messageShown = false;
        stage.getRoot().removeActor(messageDialog);
    }

    /**
     * Code 0 counts as success and logs an analytics event, and any other code logs an error.
     * Either way the message is appended after a translated prefix in the status label.
     */
    private void applyExportResult(String message, int code) {
        if (code == 0) {
            GameController.logEvent(AnalyticsEvent.EXPORT_SUCCESS);
            exportStatusLabel.setText(GameController.translate("EXPORT_RESULT") + " " + message);
        } else {
            GameController.logError(Command.EXPORT_ERROR, message);
            exportStatusLabel.setText(GameController.translate("EXPORT_RESULT_ERR") + " " + message);
        }
    }

    private static void openPrivacyPolicy() {
        GameController.sendMessage(ScanwordHelper.getPrivacyUrl());
    }

    private static void setCaptionsDisabled(boolean isChecked) {
        GameController.setPreference(PrefKey.DISABLE_CAPTIONS, Boolean.valueOf(isChecked).toString());
    }

    // ===== Overrides =====

    @Override
    void onInit() {
        // closing stays true during the fade-in, so back presses are ignored until menuButton
        // finishes fading in and clearBusy runs.
        closing = true;
        ActorEffects.fadeInDefault(mainTable);
        ActorEffects.fadeInThenOrRun(menuButton, () -> clearBusy());
    }

    @Override
    public void resize(int w, int h) {
        // Zoom, viewport and screen size are updated before the rebuild because refresh() sizes
        // everything from GameController dimensions.
        GameController.refreshZoom();
        stage.getViewport().update(w, h, true);
        GameController.setScreenSize(w, h);
        if (initPending) {
            ActorEffects.runCallback(stage, () -> closeSettings());
        } else {
            refresh();
        }
        // refresh() clears all stage children, so each overlay still marked shown is added back on
        // top and re-laid out for the new size.
        if (gameMenuShown) {
            stage.addActor(gameMenu);
            gameMenu.layoutChildren();
        }
        if (promoShown) {
            stage.addActor(promoDialog);
            promoDialog.relayout();
        }
        if (messageShown) {
            stage.addActor(messageDialog);
            messageDialog.relayout();
        }
    }

    @Override
    public void scheduleInit() {
        // Resets to the main list and marks the next resize as the first layout, which starts with
        // a transparent mainTable and fades it in.
        initPending = true;
        currentScreen = SettingsSection.smMain;
    }

    @Override
    void onKeyDown(int keycode) {
        // Handle back button (Android) / ESC (desktop)
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // The topmost overlay is closed first, checked in the order debug panel, promo dialog,
            // message. Only when none of them is shown and the inherited dialogShown is false does
            // the press reach onBackPressed.
            if (gameMenuShown) {
                openGameMenu();
            } else if (promoShown) {
                openPromo();
            } else if (messageShown) {
                openMessage();
            } else if (!dialogShown) {
                onBackPressed();
            }
        }
    }

    @Override
    void refresh() {
        // Discards every actor from the previous build, overlays included; resize re-adds the
        // overlays afterwards.
        stage.getRoot().clearChildren();

        Actor backgroundActor = new RegionWidget(Assets.getInstance().background);
        backgroundActor.setSize(GameController.screenWidth, GameController.screenHeight);
        backgroundActor.setPosition(0, 0);
        stage.addActor(backgroundActor);

        // The return button uses the same back logic as the hardware key, including the closing
        // guard.
        menuButton = new TextButton(GameController.translate("MENU_RETURN"), Skins.primaryButtonStyle());
        menuButton.setTransform(true);
        menuButton.setZIndex(1000);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPressed();
            }
        });
        menuButton.setHeight(GameController.unitSize);
        menuButton.setWidth(ScanwordHelper.getScaleLimit(2));
        stage.addActor(menuButton);

        actionTable = new Table();
        if (DebugFlags.tableDebug) {
            actionTable.debug();
        }
        ScrollPane scrollPane = new ScrollPane(actionTable);

        // Only the builder for the current section runs, so fields belonging to other sections
        // keep references to actors that are no longer on the stage.
        switch (currentScreen) {
            case smMain:
                buildMainSection();
                break;
            case smControl:
                buildControlSection();
                break;
            case smPalette:
                buildPaletteSection();
                break;
            case smConsent:
                buildConsentSection();
                break;
            case smAbout:
                buildAboutSection();
                break;
        }
        mainTable = new Table();
        if (DebugFlags.tableDebug) {
            mainTable.debug();
        }
        mainTable.add(scrollPane).top().expand();
        stage.addActor(mainTable);

        // mainTable fills the usable area above the button. Example: usable height 1000, button 80
        // and gap 10 give a height of 900 placed at y = 100 plus the bottom padding.
        mainTable.setSize(
                GameController.usableWidth,
                GameController.usableHeight - menuButton.getHeight() - GameController.gap * 2
        );
        mainTable.setPosition(
                GameController.getScreenPadding().getLeft(),
                menuButton.getHeight() + GameController.gap * 2 + GameController.getScreenPadding().getBottom()
        );

        // Set initial alpha for fade-in animation
        if (initPending) {
            ActorEffects.fadeOutFor(mainTable, 0f);
        }

        // The button sits one gap in from the bottom-left corner of the padded screen area, below
        // mainTable.
        menuButton.setPosition(
                GameController.gap + GameController.getScreenPadding().getLeft(),
                GameController.gap + GameController.getScreenPadding().getBottom()
        );
    }

    /**
     * Pair returned by the row helpers so a caller can keep the box, the label or both for later
     * enabling, disabling or checking.
     */
    private static class CheckBoxLabel {
        final CheckBox box;
        final Label label;

        CheckBoxLabel(CheckBox box, Label label) {
            this.box = box;
            this.label = label;
        }
    }
}
