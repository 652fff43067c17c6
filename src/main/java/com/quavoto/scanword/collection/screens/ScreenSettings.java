/*
 * Builds the settings screen, one page at a time: a main menu, control options, palette choice,
 * consent and about. setStartPosition clears the stage, adds the background and back button, then
 * calls the fill method picked by settingsMode; that method appends rows to a fresh scrollTable
 * through the add* helpers. Each helper wires its widgets to a callback that plays the click sound
 * and then stores a setting or changes the page. Back, Escape and the back button all lead to
 * actionReturn. Three modal dialogs are created lazily, tracked by the showing* flags, and
 * re-added by resize because a rebuild clears the stage root.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.actors.DialogDebug;
import com.quavoto.scanword.collection.actors.DialogWindowPromo;
import com.quavoto.scanword.collection.actors.ShowMessage;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.Palette;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.enums.SettingsMode;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IBooleanAction;
import com.quavoto.scanword.collection.listeners.ActorListener;
import com.quavoto.scanword.collection.listeners.CheckBoxListener;
import com.quavoto.scanword.collection.listeners.LabelListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

/**
 * The page widgets are rebuilt from scratch on every setStartPosition call, so the widget fields
 * below point at the page most recently built.
 */
public class ScreenSettings extends AbstractScreen {
    private TextButton btnBack;
    private Table table;
    /**
     * The dialogs are created once on first use and then reused, so each one keeps its listeners
     * across rebuilds.
     */
    private DialogDebug dialogDebug = null;
    private DialogWindowPromo dialogWindowPromo = null;
    private ShowMessage showMessage = null;
    /**
     * These flags decide which dialog Back or Escape closes first, and which dialogs resize puts
     * back on the stage.
     */
    private boolean showingDialogDebug = false;
    private boolean showingDialogPromo = false;
    private boolean showingMessage = false;
    /**
     * Selects the fill method that setStartPosition runs; initScreen and actionReturn reset it to
     * the main page.
     */
    private SettingsMode settingsMode = SettingsMode.smMain;

    // taps counted towards opening the hidden debug / promo dialogs
    private int tapCounterToShowDebugWindow = 0;
    private int tapCounterToShowPromoWindow = 0;
    /**
     * The control-page widgets stay null until fillControl runs; the vibrate pair also stays null
     * on iOS, which is why setLabelActive and setCheckBoxActive skip nulls.
     */
    private CheckBox cbModeEasy = null;
    private Label lbVibrate = null;
    private CheckBox cbVibrate = null;
    private Label lbJump = null;
    private CheckBox cbJump = null;
    private Label lbCloseKeyboard = null;
    private CheckBox cbCloseKeyboard = null;
    private Label lbDisableCaptions = null;
    private CheckBox cbDisableCaptions = null;
    private CheckBox cbModeHard = null;
    private Table scrollTable = null;
    /**
     * Created by fillAbout as the last row of the about page, and filled in later by the export
     * callback.
     */
    private Label lbImportResult = null;
    /**
     * Only updatePalette reads these, to keep exactly the tapped palette checked.
     */
    private CheckBox cbPalette1 = null;
    private CheckBox cbPalette2 = null;
    private CheckBox cbPalette3 = null;
    private CheckBox cbPalette4 = null;
    private CheckBox cbPalette5 = null;
    private CheckBox cbPalette6 = null;

    public ScreenSettings(SpriteBatch batch) {
        super(batch);

        // Catching the Android back key stops the system from handling it, so it can reach
        // processKey as a navigation step.
        Gdx.input.setCatchKey(Keys.BACK, true);
    }

    @Override
    public void initScreen() {
        // Makes the next resize play the entry animation and open on the main page.
        FIRST_SHOWING = true;
        settingsMode = SettingsMode.smMain;
    }

    @Override
    void processKey(int keyCode) {
        // Checks run in priority order: an open debug dialog closes first, then the promo dialog,
        // then the message. The page is left only when none of them is open and the privacy form
        // is not showing.
        if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
            if (showingDialogDebug) {
                closeDialogDebug();
            } else if (showingDialogPromo) {
                closeDialogPromo();
            } else if (showingMessage) {
                closeShowMessage();
            } else if (!showingPrivacyForm) {
                actionReturn();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        P.updateBannerHeight();

        // The viewport update and P.calcScreen must run before setStartPosition, because the
        // layout reads the P sizes and margins that calcScreen recomputes.
        stage.getViewport().update(width, height, true);

        P.calcScreen(width, height);
        // On first showing, the build waits for the stage action. FIRST_SHOWING is cleared only
        // after setStartPosition has run, so its check still sees true and hides the table before
        // startAnimation fades it in.
        if (FIRST_SHOWING) {
            Animation.firstStageAction(stage, () -> {
                setStartPosition();

                startAnimation();

                FIRST_SHOWING = false;
            });
        } else {
            setStartPosition();
        }

        // setStartPosition cleared the root, so any open dialog is added again on top and laid out
        // for the new size.
        if (showingDialogDebug) {
            stage.addActor(dialogDebug);
            dialogDebug.resize();
        }

        if (showingDialogPromo) {
            stage.addActor(dialogWindowPromo);
            dialogWindowPromo.resize();
        }

        if (showingMessage) {
            stage.addActor(showMessage);
            showMessage.resize();
        }
    }

    @Override
    void setStartPosition() {
        // This also removes any dialog on the stage, together with the old page.
        stage.getRoot().clearChildren();

        Actor background = new ActorSprite(TM.getInstance().background);
        background.setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        background.setPosition(0, 0);
        stage.addActor(background);

        btnBack = new TextButton(P.getString("MENU_RETURN"), Styles.button());
        btnBack.setTransform(true);
        // Keeps the back button drawn above the other actors that the rebuild adds.
        btnBack.setZIndex(1000);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionReturn();
            }
        });
        btnBack.setHeight(P.BTN_HEIGHT);
        btnBack.setWidth(Utils.getButtonWidth(2));
        stage.addActor(btnBack);

        // The fill methods below add their rows to this new table; the scroll pane lets long pages
        // such as the about page scroll.
        scrollTable = new Table();
        if (Debug.TABLE_DEBUG) scrollTable.debug();

        ScrollPane scrollPane = new ScrollPane(scrollTable);

        // A mode with no case here leaves the scroll area empty.
        switch (settingsMode) {
            case smMain:
                fillMain();
                break;

            case smControl:
                fillControl();
                break;

            case smPalette:
                fillPalette();
                break;

            case smConsent:
                fillConsent();
                break;

            case smAbout:
                fillAbout();
                break;
        }

        table = new Table();
        if (Debug.TABLE_DEBUG) table.debug();
        // The scroll pane is top-aligned and expands, so a short page starts at the top of the
        // content area.
        table.add(scrollPane).top().expand();

        stage.addActor(table);

        // The table fills the content area above the back-button strip. For example, with
        // CONTENT_HEIGHT 1000, a button height of 80 and MARGIN 10, it is 1000 - 80 - 20 = 900
        // high and starts at y = 100 plus the bottom padding.
        table.setSize(P.CONTENT_WIDTH, P.CONTENT_HEIGHT - btnBack.getHeight() - 2 * P.MARGIN);
        table.setPosition(P.getScreenPadding().getLeft(), btnBack.getHeight() + 2 * P.MARGIN + P.getScreenPadding().getBottom());

        // The table is made transparent at once, so that startAnimation fades it in from nothing.
        if (FIRST_SHOWING) {
            Animation.fadeOut(table, 0);
        }

        // The back button sits one margin in from the bottom-left corner of the padded screen
        // area.
        btnBack.setPosition(P.MARGIN + P.getScreenPadding().getLeft(), P.MARGIN + P.getScreenPadding().getBottom());
    }

    @Override
    void startAnimation() {
        // While appearing is true, actionReturn ignores taps. It turns false only when the back
        // button's fade-in has finished.
        appearing = true;

        Animation.fadeIn(table);
        Animation.fadeIn2(btnBack, () -> {
            appearing = false;
        });
    }

    /**
     * The back button fades out first, then the table. Only after both fades does the action run,
     * so the next screen opens once this one has disappeared.
     */
    private void finishAnimation(IAction action) {
        appearing = true;

        Animation.fadeOut(btnBack, () -> Animation.fadeOut(table, () -> {
            appearing = false;

            action.action();
        }));
    }

    /**
     * A result code of 0 counts as success; any other code is reported as an export error along
     * with the path. Either way the path is shown in lbImportResult, which fillAbout creates on
     * the same page as the export button.
     */
    private void exportFile() {
        P.exportDatabaseToFile((filePath, resultCode) -> {
            if (resultCode == 0) {
                P.sendEvent(AnalyticEvents.EXPORT_SUCCESS);
                lbImportResult.setText(P.getString("EXPORT_RESULT") + " " + filePath);
            } else {
                P.sendError(com.quavoto.scanword.collection.enums.Error.EXPORT_ERROR, filePath);
                lbImportResult.setText(P.getString("EXPORT_RESULT_ERR") + " " + filePath);
            }
        });
    }

    /**
     * The import result is not shown on this screen; the outcome is left to P.
     */
    private void importFile() {
        P.importDatabaseFromFile();
    }

    /**
     * Adds one row: a checkbox in the first column and the palette image in the second. A tap on
     * either runs the same action, so the image acts as a larger hit area for the checkbox.
     */
    private CheckBox addAndGetCheckBoxWithTexture(boolean value, TextureRegion textureRegion, IAction action) {
        CheckBox cb = new CheckBox("", Styles.check());
        cb.setChecked(value);

        Actor btnSelect = new ActorSprite(textureRegion);
        btnSelect.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
        btnSelect.addListener(new ActorListener(() -> {
            P.playSoundClick();
            action.action();
        }));

        // The checkbox cell is one margin wider than the box itself, and has one margin of padding
        // on its top, bottom and right.
        scrollTable
                .add(cb)
                .width(cb.getWidth() + P.MARGIN).pad(P.MARGIN, 0, P.MARGIN, P.MARGIN);
        scrollTable
                .add(btnSelect)
                .height(textureRegion.getRegionHeight())
                .width(textureRegion.getRegionWidth())
                .pad(P.MARGIN, 0, P.MARGIN, 2 * P.MARGIN)
                .row();

        cb.addListener(new CheckBoxListener(() -> {
            P.playSoundClick();
            action.action();
        }));

        return cb;
    }

    /**
     * A single centred button that spans both columns. The spaces around the caption widen its
     * text area.
     */
    private void addButton(String caption, IAction action) {
        TextButton btn = new TextButton(" " + caption + " ", Styles.button());
        btn.setWidth(Utils.getButtonWidth(2));
        btn.setHeight(P.BTN_HEIGHT);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                action.action();
            }
        });

        scrollTable
                .add(btn)
                .colspan(2)
                .height(P.BTN_HEIGHT)
                .pad(2 * P.MARGIN)
                .expandX()
                .center()
                .row();
    }

    /**
     * Places two buttons side by side when they fit, and stacks them otherwise. Both get the same
     * width, so the test is two button widths plus four margins against CLIENT_WIDTH. For example,
     * 2 × 300 + 4 × 10 = 640 > 600 stacks them, each button spanning both columns.
     */
    private void addButtons(String caption1, IAction action1,
                            String caption2, IAction action2) {
        TextButton btn1 = new TextButton(" " + caption1 + " ", Styles.button());
        btn1.setWidth(Utils.getButtonWidth(2));
        btn1.setHeight(P.BTN_HEIGHT);
        btn1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                action1.action();
            }
        });

        TextButton btn2 = new TextButton("  " + caption2 + "   ", Styles.button());
        btn2.setWidth(Utils.getButtonWidth(2));
        btn2.setHeight(P.BTN_HEIGHT);
        btn2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                action2.action();
            }
        });

        if (btn1.getWidth() + btn2.getWidth() + 4 * P.MARGIN > P.CLIENT_WIDTH) {
            scrollTable
                    .add(btn1)
                    .height(P.BTN_HEIGHT)
                    .colspan(2)
                    .pad(P.MARGIN)
                    .expandX()
                    .center()
                    .row();

            scrollTable
                    .add(btn2)
                    .height(P.BTN_HEIGHT)
                    .colspan(2)
                    .pad(P.MARGIN)
                    .expandX()
                    .center()
                    .row();
        } else {
            // Side by side, each button takes one of the two columns, and the row ends after the
            // second button.
            scrollTable
                    .add(btn1)
                    .height(P.BTN_HEIGHT)
                    .pad(P.MARGIN)
                    .expandX()
                    .center();

            scrollTable
                    .add(btn2)
                    .height(P.BTN_HEIGHT)
                    .pad(P.MARGIN)
                    .expandX()
                    .center()
                    .row();
        }
    }

    /**
     * A wrapped text row across both columns. Its width of CONTENT_WIDTH - 4 × MARGIN matches the
     * 2 × MARGIN padding on its left and right.
     */
    private void addText(String caption) {
        Label label = new Label(caption, Styles.labelSmall());
        label.setWrap(true);

        scrollTable
                .add(label)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - 4 * P.MARGIN)
                .pad(2 * P.MARGIN, 2 * P.MARGIN, P.MARGIN, 2 * P.MARGIN)
                .row();
    }

    private void addCaption(String caption) {
        addCaption(caption, null);
    }

    /**
     * A centred heading. It becomes tappable only when an action is given; the about page uses
     * this to count taps on the version caption.
     */
    private void addCaption(String caption, IAction action) {
        Label label = new Label(caption, Styles.label());
        if (action != null) {
            label.addListener(new LabelListener(action));
        }
        label.setWrap(true);
        label.setAlignment(Align.center);

        scrollTable
                .add(label)
                .colspan(2)
                .center()
                .width(P.CONTENT_WIDTH - 4 * P.MARGIN)
                .pad(2 * P.MARGIN, 2 * P.MARGIN, P.MARGIN, 2 * P.MARGIN)
                .row();
    }

    /**
     * Adds an empty wrapped row and returns it, so a result can be written into it after the page
     * is built.
     */
    private Label addEmptyTextAndReturn() {
        Label label = new Label("", Styles.labelSmall());
        label.setWrap(true);

        scrollTable
                .add(label)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - 4 * P.MARGIN)
                .pad(2 * P.MARGIN, 2 * P.MARGIN, P.MARGIN, 2 * P.MARGIN)
                .row();

        return label;
    }

    /**
     * Same layout as the plain text row, but a tap runs the action; fillAbout uses this for the
     * taps counted by enableTestMode.
     */
    private void addText(String caption, IAction action) {
        Label label = new Label(caption, Styles.labelSmall());
        label.addListener(new LabelListener(action));
        label.setWrap(true);

        scrollTable
                .add(label)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - 4 * P.MARGIN)
                .pad(2 * P.MARGIN, 2 * P.MARGIN, P.MARGIN, 2 * P.MARGIN)
                .row();
    }

    /**
     * A bold blue tappable label. It has no colspan, so it takes only the first column of its row.
     */
    private void addLink(String caption, IAction action) {
        Label label = new Label(caption, Styles.labelBold(Color.BLUE));
        label.addListener(new LabelListener(action));

        scrollTable
                .add(label)
                .left()
                .pad(2 * P.MARGIN, 2 * P.MARGIN, 2 * P.MARGIN, 2 * P.MARGIN)
                .row();
    }

    /**
     * The stored mode drives both radio buttons. The four sub-options laid out between them can be
     * used only in easy mode; in hard mode their labels turn grey and none of them reacts to
     * touch.
     */
    private void drawMode() {
        boolean modeEasy = Utils.controlModeIsEasy();

        cbModeEasy.setChecked(modeEasy);
        cbModeHard.setChecked(!modeEasy);

        setLabelActive(lbVibrate, modeEasy);
        setLabelActive(lbJump, modeEasy);
        setLabelActive(lbCloseKeyboard, modeEasy);
        setLabelActive(lbDisableCaptions, modeEasy);

        setCheckBoxActive(cbVibrate, modeEasy);
        setCheckBoxActive(cbJump, modeEasy);
        setCheckBoxActive(cbCloseKeyboard, modeEasy);
        setCheckBoxActive(cbDisableCaptions, modeEasy);
    }

    /**
     * The mode is stored and applied through P before drawMode runs, because drawMode reads the
     * mode back from Utils.
     */
    private void setModeEasy(boolean value) {
        Utils.setModeEasy(value);
        P.updateControl();

        drawMode();
    }

    /**
     * Returns the label together with its box, so callers can keep both and later grey them out as
     * a pair.
     */
    private static class CheckBoxWithLabel {
        final CheckBox checkBox;
        final Label label;

        CheckBoxWithLabel(CheckBox checkBox, Label label) {
            this.checkBox = checkBox;
            this.label = label;
        }
    }

    /**
     * Behaves as one half of a two-way radio pair. A tap on the label or the button only acts while
     * the button is unchecked; it then checks the button and passes true. The caller's action ends in
     * drawMode, which sets both buttons of the pair from the stored mode, so exactly one stays
     * checked.
     */
    private CheckBoxWithLabel addRadioButton(String caption, boolean value, IBooleanAction action) {
        Label label = new Label(caption, Styles.label());
        CheckBox cb = new CheckBox("", Styles.radio());
        cb.setChecked(value);
        label.setWrap(true);
        label.addListener(new LabelListener(() -> {
            if (!cb.isChecked()) {
                P.playSoundClick();
                cb.setChecked(!cb.isChecked());
                action.action(cb.isChecked());
            }
        }));

        // The label width leaves room for the box plus eight margins: 2 + 2 of label padding and 2
        // + 2 around the box. With CONTENT_WIDTH 600, a box 40 wide and MARGIN 10, the label is
        // 480 wide.
        scrollTable
                .add(label)
                .left()
                .width(P.CONTENT_WIDTH - cb.getWidth() - 8 * P.MARGIN)
                .pad(2 * P.MARGIN, 2 * P.MARGIN, 2 * P.MARGIN, 2 * P.MARGIN);
        scrollTable
                .add(cb).top()
                .pad(2 * P.MARGIN)
                .row();

        // The button has toggled itself before this runs: a tap on the checked circle is undone.
        cb.addListener(new CheckBoxListener(() -> {
            if (cb.isChecked()) {
                P.playSoundClick();
                action.action(cb.isChecked());
            } else {
                cb.setChecked(true);
            }
        }));

        return new CheckBoxWithLabel(cb, label);
    }

    /**
     * shiftInColumnsUnits indents the label by that many margins and narrows it by the same
     * amount. With a shift of 2 and MARGIN 10, the left padding is 40 and the width is
     * CONTENT_WIDTH - box width - 100. A tap on the label flips the box by hand, while a tap on
     * the box relies on the box's own toggle.
     */
    private CheckBoxWithLabel addCheckBox(String caption, boolean value, IBooleanAction action, int shiftInColumnsUnits) {

        Label label = new Label(caption, Styles.label());
        CheckBox cb = new CheckBox("", Styles.check());
        cb.setChecked(value);
        label.setWrap(true);
        label.addListener(new LabelListener(() -> {
            P.playSoundClick();
            cb.setChecked(!cb.isChecked());
            action.action(cb.isChecked());
        }));

        scrollTable
                .add(label)
                .left()
                .width(P.CONTENT_WIDTH - cb.getWidth() - (shiftInColumnsUnits + 8) * P.MARGIN)
                .pad(2 * P.MARGIN, (2 + shiftInColumnsUnits) * P.MARGIN, 2 * P.MARGIN, 2 * P.MARGIN);
        scrollTable
                .add(cb).top()
                .pad(2 * P.MARGIN)
                .row();

        cb.addListener(new CheckBoxListener(() -> {
            P.playSoundClick();
            action.action(cb.isChecked());
        }));

        return new CheckBoxWithLabel(cb, label);
    }

    /**
     * A null label is skipped, as happens for the vibrate row on iOS.
     */
    private void setLabelActive(Label label, boolean status) {
        if (label == null) return;
        label.setTouchable(status ? Touchable.enabled : Touchable.disabled);
        label.setStyle(status ? Styles.label() : Styles.label(Color.GRAY));
    }

    private void setCheckBoxActive(CheckBox checkBox, boolean status) {
        if (checkBox == null) return;
        checkBox.setTouchable(status ? Touchable.enabled : Touchable.disabled);
        // The disabled check style marks the box as inactive, alongside the disabled touch.
        checkBox.setStyle(status ? Styles.check() : Styles.checkDisabled());
    }

    /**
     * Jump to the next word and closing the keyboard cannot both be on. Turning jump on unchecks
     * the close-keyboard box and stores false for it; turning jump off leaves the other option as
     * it was.
     */
    private void clickOnJump(boolean value) {
        P.dbAddSettings(Settings.JUMP, String.valueOf(value));

        if (value) {
            cbCloseKeyboard.setChecked(false);
            P.dbAddSettings(Settings.CLOSE_KEYBOARD, String.valueOf(false));
        }
    }

    /**
     * This is the mirror of clickOnJump: turning this option on clears and stores false for jump.
     */
    private void clickOnCloseKeyboard(boolean value) {
        P.dbAddSettings(Settings.CLOSE_KEYBOARD, String.valueOf(value));

        if (value) {
            cbJump.setChecked(false);
            P.dbAddSettings(Settings.JUMP, String.valueOf(false));
        }
    }

    /**
     * Every icon is sized from the width of the controls icon, so all menu icons match. The label
     * row is 1.5 times the icon height, so a 64-pixel icon gives a 96-pixel row. The icon and the
     * label run the same action.
     */
    private void addMenuItem(TextureRegion textureRegion, String caption, IAction action) {
        int size = TM.getInstance().settings_controls.getRegionWidth();

        Actor button = new ActorSprite(textureRegion);
        button.setSize(size, size);
        button.addListener(new ActorListener(() -> {
            P.playSoundClick();
            action.action();
        }));

        Actor label = new Label(caption, Styles.label());
        label.addListener(new LabelListener(() -> {
            P.playSoundClick();
            action.action();
        }));

        scrollTable
                .add(button)
                .height(size)
                .width(size)
                .pad(2 * P.MARGIN);
        scrollTable
                .add(label)
                .left()
                .height(size * 3f / 2)
                .width(P.CONTENT_WIDTH - size - 8 * P.MARGIN)
                .pad(2 * P.MARGIN)
                .row();
    }

    /**
     * The counter is reset only when the dialog opens, so taps add up across page visits until the
     * tenth one opens the promo dialog.
     */
    private void showPromoWindow() {
        tapCounterToShowPromoWindow++;

        if (tapCounterToShowPromoWindow == 10) {
            createDialogPromo();
            stage.addActor(dialogWindowPromo);
            showingDialogPromo = true;
            dialogWindowPromo.showModal();

            tapCounterToShowPromoWindow = 0;
        }
    }

    private void fillConsent() {
        addCaption(P.getString("SETTINGS_CONSENT"));
        addLink(P.getString("PRIVACY_POLICY"), () -> P.openExternalLink(Utils.getPrivacyPolicy()));
    }

    /**
     * Taps on the version caption count toward the promo dialog, and taps on the app name line,
     * plus the vote text on iOS, count toward the debug dialog. Import and export are offered only
     * off iOS. The result row is created last on every platform.
     */
    private void fillAbout() {
        addCaption(P.getString("APP_VERSION_CAPTION"), this::showPromoWindow);

        addText(P.getAppName() + " " + P.getAppVersion(), this::enableTestMode);

        if (P.isIOS()) {
            addText(P.getString("VOTE_IOS"), this::enableTestMode);
            addButton(P.getString("BTN_VOTE_IOS"), P::rateApp);
        } else {
            addText(P.getString("VOTE"));
            addButton(P.getString("BTN_VOTE"), P::rateApp);
        }

        addText(P.getString("EMAIL"));
        addLink("contact@crossword-support.example", P::sendEmail);

        if (!P.isIOS()) {
            addCaption(P.getString("IMPORT_CAPTION"));
            addText(P.getString("IMPORT_DESCRIPTION"));
            addButtons(P.getString("IMPORT_BTN"), this::importFile, P.getString("EXPORT_BTN"), this::exportFile);
        }

        lbImportResult = addEmptyTextAndReturn();
    }

    /**
     * The stored palette name is compared with each enum's string form. Only a match is checked,
     * so a stored value matching none leaves every box unchecked.
     */
    private void fillPalette() {
        String palette = P.dbGetSettings(Settings.PALETTE);

        cbPalette1 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE1.toString()), TM.getInstance().palette1, () -> updatePalette(Palette.PALETTE1));
        cbPalette2 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE2.toString()), TM.getInstance().palette2, () -> updatePalette(Palette.PALETTE2));
        cbPalette3 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE3.toString()), TM.getInstance().palette3, () -> updatePalette(Palette.PALETTE3));
        cbPalette4 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE4.toString()), TM.getInstance().palette4, () -> updatePalette(Palette.PALETTE4));
        cbPalette5 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE5.toString()), TM.getInstance().palette5, () -> updatePalette(Palette.PALETTE5));
        cbPalette6 = addAndGetCheckBoxWithTexture(palette.equals(Palette.PALETTE6.toString()), TM.getInstance().palette6, () -> updatePalette(Palette.PALETTE6));
    }

    /**
     * Rows go in this order: sound, next-word mode, the easy radio, the sub-options indented by
     * two margins, and then the hard radio. That places the options that depend on easy mode
     * between the two choices. drawMode then applies the enabled state to match the stored mode.
     */
    private void fillControl() {
        addCheckBox(P.getString("SOUND"), Boolean.parseBoolean(P.dbGetSettings(Settings.SOUND)), P::updateSound, 0);
        addCheckBox(P.getString("NEXT_WORD_OLD_MODE"), Boolean.parseBoolean(P.dbGetSettings(Settings.NEXT_WORD_OLD_MODE)), P::updateNextWordOldMode, 0);

        cbModeEasy = addRadioButton(P.getString("CONTROL_MODE_EASY"), Utils.controlModeIsEasy(), this::setModeEasy).checkBox;

        if (!P.isIOS()) {
            CheckBoxWithLabel cb = addCheckBox(P.getString("VIBRATE"), Boolean.parseBoolean(P.dbGetSettings(Settings.VIBRATE)), value -> P.dbAddSettings(Settings.VIBRATE, String.valueOf(value)), 2);
            lbVibrate = cb.label;
            cbVibrate = cb.checkBox;
        }

        CheckBoxWithLabel cb = addCheckBox(P.getString("JUMP_TO_NEXT_WORD"), Boolean.parseBoolean(P.dbGetSettings(Settings.JUMP)), this::clickOnJump, 2);
        lbJump = cb.label;
        cbJump = cb.checkBox;

        cb = addCheckBox(P.getString("CLOSE_KEYBOARD"), Boolean.parseBoolean(P.dbGetSettings(Settings.CLOSE_KEYBOARD)), this::clickOnCloseKeyboard, 2);
        lbCloseKeyboard = cb.label;
        cbCloseKeyboard = cb.checkBox;

        cb = addCheckBox(P.getString("DISABLE_CAPTIONS"), Boolean.parseBoolean(P.dbGetSettings(Settings.DISABLE_CAPTIONS)), value -> P.dbAddSettings(Settings.DISABLE_CAPTIONS, String.valueOf(value)), 2);
        lbDisableCaptions = cb.label;
        cbDisableCaptions = cb.checkBox;

        // The hard radio passes true when it is chosen, so the value is negated: picking hard
        // stores easy = false.
        cbModeHard = addRadioButton(P.getString("CONTROL_MODE_HARD"), !Utils.controlModeIsEasy(), value -> setModeEasy(!value)).checkBox;

        drawMode();
    }

    /**
     * Each menu item switches the page in place through updateMode; the screen itself is not
     * replaced.
     */
    private void fillMain() {
        addMenuItem(TM.getInstance().settings_controls, P.getString("SETTINGS_CONTROLS"), () -> updateMode(SettingsMode.smControl));
        addMenuItem(TM.getInstance().settings_palette, P.getString("SETTINGS_PALETTE"), () -> updateMode(SettingsMode.smPalette));
        addMenuItem(TM.getInstance().settings_consent, P.getString("SETTINGS_CONSENT"), () -> updateMode(SettingsMode.smConsent));
        addMenuItem(TM.getInstance().settings_about, P.getString("SETTINGS_ABOUT"), () -> updateMode(SettingsMode.smAbout));
    }

    /**
     * Rebuilds the page at once, without the fade used when leaving the screen.
     */
    private void updateMode(SettingsMode value) {
        this.settingsMode = value;
        setStartPosition();
    }

    private void updatePalette(Palette palette) {
        // Tapping the palette that is already stored does nothing, which avoids an expensive
        // reload.
        if (P.dbGetSettings(Settings.PALETTE).equals(palette.toString())) return;

        cbPalette1.setChecked(palette.equals(Palette.PALETTE1));
        cbPalette2.setChecked(palette.equals(Palette.PALETTE2));
        cbPalette3.setChecked(palette.equals(Palette.PALETTE3));
        cbPalette4.setChecked(palette.equals(Palette.PALETTE4));
        cbPalette5.setChecked(palette.equals(Palette.PALETTE5));
        cbPalette6.setChecked(palette.equals(Palette.PALETTE6));

        // The new choice is stored first. The palette-dependent state in Utils, TM, the screen set
        // and Styles is then reset, so that each rebuilds from the stored palette.
        P.dbAddSettings(Settings.PALETTE, palette.toString());
        Utils.cleanPalette();
        TM.getInstance().init();
        CrossCollection.getInstance().cleanScreens();
        Styles.clean();
        // The page on screen holds the textures that init() has just disposed: rebuild it.
        setStartPosition();
    }

    /**
     * Built once. Its hint action grants 1000 hints on each tap, and its ad action shows a debug
     * advertisement through P.
     */
    private void createDialogDebug() {
        if (dialogDebug != null) return;

        dialogDebug = new DialogDebug() {
            @Override
            public void actionCancel() {
                closeDialogDebug();
            }

            @Override
            public void actionGetHints() {
                Utils.addHintsForFree(1000);
            }

            @Override
            public void actionTestAd() {
                P.showDebuggerAd();
            }
        };
    }

    /**
     * The flag and the actor are cleared only when the hide animation ends. Until then, another
     * Back press calls hide again.
     */
    private void closeDialogDebug() {
        dialogDebug.hide(() -> {
            showingDialogDebug = false;
            stage.getRoot().removeActor(dialogDebug);
        });
    }

    /**
     * The tenth counted tap opens the debug dialog and resets the counter, so each further ten
     * taps open it again.
     */
    private void enableTestMode() {
        tapCounterToShowDebugWindow++;

        if (tapCounterToShowDebugWindow == 10) {
            createDialogDebug();
            stage.addActor(dialogDebug);
            showingDialogDebug = true;
            dialogDebug.showModal();
            tapCounterToShowDebugWindow = 0;
        }
    }

    /**
     * Ignored while an animation runs. A subpage returns to the main page at once. The main page
     * fades out and then opens the menu screen.
     */
    private void actionReturn() {
        if (appearing) return;

        P.playSoundClick();

        if (settingsMode.equals(SettingsMode.smMain)) {
            finishAnimation(() -> CrossCollection.getInstance().showMenuScreen());
        } else if (settingsMode.equals(SettingsMode.smAbout)
                || settingsMode.equals(SettingsMode.smControl)
                || settingsMode.equals(SettingsMode.smPalette)
                || settingsMode.equals(SettingsMode.smConsent)) {
            settingsMode = SettingsMode.smMain;
            setStartPosition();
        }
    }

    /**
     * On a result, the promo dialog is closed and a message is shown. An accepted offer shows two
     * texts; a declined one shows only a caption with an empty message.
     */
    private void createDialogPromo() {
        if (dialogWindowPromo != null) return;

        dialogWindowPromo = new DialogWindowPromo() {
            @Override
            public void onResult(boolean getStatus) {
                closeDialogPromo();

                String caption = P.getString("PROMO_ACCEPTED");
                String message = P.getString("PROMO_ACCEPTED2");

                if (!getStatus) {
                    caption = P.getString("PROMO_NOT_ACCEPTED");
                    message = "";
                }

                createShowMessage();
                stage.addActor(showMessage);
                showingMessage = true;
                showMessage.showModal(caption, message);
            }
        };
    }

    private void closeDialogPromo() {
        dialogWindowPromo.hide(() -> {
            showingDialogPromo = false;
            stage.getRoot().removeActor(dialogWindowPromo);
        });
    }

    /**
     * Created with empty texts, because showModal supplies the caption and message each time it
     * opens.
     */
    private void createShowMessage() {
        if (showMessage != null) return;

        showMessage = new ShowMessage("", "") {
            @Override
            public void actionCancel() {
                closeShowMessage();
            }
        };
    }

    /**
     * Same deferred cleanup as the other dialogs: the flag and the actor are cleared only after
     * the hide animation finishes.
     */
    private void closeShowMessage() {
        showMessage.hide(() -> {
            showingMessage = false;
            stage.getRoot().removeActor(showMessage);
        });
    }
}
