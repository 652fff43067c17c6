/*
 * Shows a full-screen debug popup: a backdrop dims the screen and a centred content group holds a
 * background, a title, three buttons and rows of checkboxes that mirror static DebugFlags values.
 * Each checkbox takes its flag's value when it is built, and its RunnableListener2 callback writes
 * the checked state back through the matching DebugFlags setter. The buttons call close,
 * openDebugger and addHints, but only while the active flag is set. openPanel sizes everything
 * from GameController screen metrics and then fades the content in, which sets active once the
 * fade ends. hideThen clears active, fades out, then sets active again and runs its callback.
 */
package app.ui;

import app.listeners.RunnableListener2;

import app.util.App;
import app.util.DebugFlags;
import app.util.Skins;

public abstract class DebugPanel extends com.badlogic.gdx.scenes.scene2d.Group implements app.popup.Popup {

    /**
     * Builds the actor tree once. Children draw in the order they are added, so the backdrop goes
     * in first and the content group, with everything else in it, draws above it. Sizes and
     * positions are left to layoutChildren.
     */
    protected DebugPanel() {
        RegionWidget backdrop = new RegionWidget(App.getInstance().shadeRegion);
        this.backdrop = backdrop;
        // The backdrop is a direct child of the panel rather than of content, so the fades in
        // animateIn and hideThen leave it at full opacity.
        addActor(backdrop);

        content = new com.badlogic.gdx.scenes.scene2d.Group();
        addActor(content);

        // The background is the first child of content, so the buttons, labels and checkboxes
        // added after it draw on top of it.
        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(App.getInstance().panelBackground);
        background.setZIndex(100);
        content.addActor(background);

        okButton = new com.badlogic.gdx.scenes.scene2d.ui.TextButton("\u041e\u041a", Skins.primaryButtonStyle());
        // Transform is enabled on the button so any scale or rotation set on it applies when it is
        // drawn.
        okButton.setTransform(true);
        okButton.setZIndex(1000);
        okButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y) {
                // Clicks are ignored until the fade-in in animateIn completes, and again from the
                // moment hideThen starts fading out. A second tap during a fade cannot trigger
                // close twice.
                if (active) {
                    close();
                }
            }
        });
        content.addActor(okButton);

        debuggerButton = new com.badlogic.gdx.scenes.scene2d.ui.TextButton("Debugger", Skins.primaryButtonStyle());
        debuggerButton.setTransform(true);
        debuggerButton.setZIndex(1000);
        debuggerButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y) {
                if (active) {
                    openDebugger();
                }
            }
        });
        content.addActor(debuggerButton);

        hintsButton = new com.badlogic.gdx.scenes.scene2d.ui.TextButton("1000 hints", Skins.primaryButtonStyle());
        hintsButton.setTransform(true);
        hintsButton.setZIndex(1000);
        hintsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y) {
                if (active) {
                    addHints();
                }
            }
        });
        content.addActor(hintsButton);

        titleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Debug mode", Skins.mainStyleFontG());
        titleLabel.setAlignment(com.badlogic.gdx.utils.Align.center);
        titleLabel.setWrap(true);
        content.addActor(titleLabel);

        logsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Show logs", Skins.mainStyleFontN());
        logsCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        // The box is synced from the flag only here; openPanel does not re-read DebugFlags, so a
        // flag changed elsewhere after construction is not shown.
        logsCheckBox.setChecked(DebugFlags.showLogs);
        // The listener runs applyShowLogs, which reads the box's current checked state and stores
        // it in DebugFlags.
        logsCheckBox.addListener(new RunnableListener2(() -> applyShowLogs()));
        content.addActor(logsLabel);
        content.addActor(logsCheckBox);

        adsLogsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Show ads logs", Skins.mainStyleFontN());
        adsLogsCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        adsLogsCheckBox.setChecked(DebugFlags.showAdsLogs);
        adsLogsCheckBox.addListener(new RunnableListener2(() -> applyAdsLogs()));
        content.addActor(adsLogsLabel);
        content.addActor(adsLogsCheckBox);

        consentLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Show consent logs", Skins.mainStyleFontN());
        consentCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        consentCheckBox.setChecked(DebugFlags.showConsentLogs);
        consentCheckBox.addListener(new RunnableListener2(() -> applyConsentLogs()));
        content.addActor(consentLabel);
        content.addActor(consentCheckBox);

        testScansLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Test scans are available", Skins.mainStyleFontN());
        testScansCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        testScansCheckBox.setChecked(DebugFlags.testScans);
        testScansCheckBox.addListener(new RunnableListener2(() -> applyTestScans()));
        content.addActor(testScansLabel);
        content.addActor(testScansCheckBox);

        downloadLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Download all scans", Skins.mainStyleFontN());
        downloadCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        downloadCheckBox.setChecked(DebugFlags.testDownload);
        downloadCheckBox.addListener(new RunnableListener2(() -> applyDownloadScans()));
        content.addActor(downloadLabel);
        content.addActor(downloadCheckBox);

        recordingLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Recording video mode (hide banner)", Skins.mainStyleFontN());
        recordingCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        recordingCheckBox.setChecked(DebugFlags.recordingVideo);
        recordingCheckBox.addListener(new RunnableListener2(() -> applyRecordingMode()));
        content.addActor(recordingLabel);
        content.addActor(recordingCheckBox);

        timeLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Show time on btn press", Skins.mainStyleFontN());
        timeCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        timeCheckBox.setChecked(DebugFlags.showButtonTime);
        timeCheckBox.addListener(new RunnableListener2(() -> applyTimeOnPress()));
        // This checkbox is added before its label, unlike the other rows. Sibling order only
        // affects drawing, because layoutChildren places every row explicitly.
        content.addActor(timeCheckBox);
        content.addActor(timeLabel);

        noAdsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Do not use ADS", Skins.mainStyleFontN());
        noAdsCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        // This row is bound to DebugFlags.testAds, so ticking the box sets testAds to true.
        noAdsCheckBox.setChecked(DebugFlags.testAds);
        noAdsCheckBox.addListener(new RunnableListener2(() -> applyNoAds()));
        content.addActor(noAdsLabel);
        content.addActor(noAdsCheckBox);

        tableLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Table debug mode", Skins.mainStyleFontN());
        tableCheckBox = new com.badlogic.gdx.scenes.scene2d.ui.CheckBox("", Skins.checkBoxStyleE0());
        tableCheckBox.setChecked(DebugFlags.tableDebug);
        tableCheckBox.addListener(new RunnableListener2(() -> applyTableDebug()));
        content.addActor(tableLabel);
        content.addActor(tableCheckBox);

        // With transform off, the panel's children draw without the group's transform matrix. The
        // panel cannot be scaled or rotated as a whole; it only ever sits at the origin, sized to
        // the screen.
        setTransform(false);
    }

    /**
     * Each apply method keeps no state. It reads its checkbox when the listener fires and passes
     * the boolean to one DebugFlags setter, so the flag always equals the box's last state.
     */
    private void applyRecordingMode() {
        DebugFlags.setRecordingVideo(recordingCheckBox.isChecked());
    }

    private void applyAdsLogs() {
        DebugFlags.setShowAdsLogs(adsLogsCheckBox.isChecked());
    }

    private void applyTimeOnPress() {
        DebugFlags.setShowButtonTime(timeCheckBox.isChecked());
    }

    private void applyConsentLogs() {
        DebugFlags.setShowConsentLogs(consentCheckBox.isChecked());
    }

    private void applyShowLogs() {
        DebugFlags.setShowLogs(logsCheckBox.isChecked());
    }

    private void applyTableDebug() {
        DebugFlags.setTableDebug(tableCheckBox.isChecked());
    }

    private void applyNoAds() {
        DebugFlags.setTestAds(noAdsCheckBox.isChecked());
    }

    private void applyDownloadScans() {
        DebugFlags.setTestDownload(downloadCheckBox.isChecked());
    }

    private void applyTestScans() {
        DebugFlags.setTestScans(testScansCheckBox.isChecked());
    }

    /**
     * Runs after the fade-out in hideThen. It sets active again before running the callback, so
     * the panel accepts clicks the next time it is shown, even if openPanel is not called.
     */
    private void enableAndRun(app.popup.Callback runnable) {
        active = true;
        runnable.run();
    }

    private void enable() {
        active = true;
    }

    /**
     * Clears active, sets content to fully transparent so the fade always starts from invisible,
     * then fades in and sets active only when the fade finishes.
     */
    private void animateIn() {
        active = false;
        app.util.ActorEffects.fadeOutInstant(content);
        app.util.ActorEffects.fadeInThen(content, () -> enable());
    }

    /**
     * Clears active at once so no button acts during the fade-out. The callback runs only after
     * content is fully faded.
     */
    public void hideThen(app.popup.Callback runnable) {
        active = false;
        app.util.ActorEffects.fadeOutThen(content, () -> enableAndRun(runnable));
    }

    /**
     * The panel covers the whole screen, and content is the usable area inset by one gap on each
     * side. Example with screen 1080x1920, usable 1000x1800, gap 10, textSize 40 and unitSize 100:
     * content is 980x1780 at (50,70), and buttons are 200x100.
     */
    public void layoutChildren() {
        setSize(app.util.GameController.screenWidth.intValue(), app.util.GameController.screenHeight.intValue());
        setPosition(0, 0);
        setZIndex(1000);

        if (backdrop != null) {
            backdrop.setWidth(app.util.GameController.screenWidth.intValue());
            backdrop.setHeight(app.util.GameController.screenHeight.intValue());
            backdrop.setPosition(0, 0);
        }

        float contentWidth;

        // 1000 - 2*10 = 980 in the example.
        contentWidth = (app.util.GameController.usableWidth.intValue()) - app.util.GameController.gap * 2;
        content.setWidth(contentWidth);

        float btnW = app.util.GameController.unitSize * 2f;
        float btnH = app.util.GameController.unitSize;

        // Labels get the content width minus two textSize margins and four gaps: 980 - 80 - 40 =
        // 860. The title wraps, so its width must be set before its preferred height is read
        // below.
        titleLabel.setWidth((contentWidth - app.util.GameController.textSize * 2) - app.util.GameController.gap * 2 * 2);
        logsLabel.setWidth(titleLabel.getWidth());
        adsLogsLabel.setWidth(titleLabel.getWidth());
        consentLabel.setWidth(titleLabel.getWidth());
        testScansLabel.setWidth(titleLabel.getWidth());
        downloadLabel.setWidth(titleLabel.getWidth());
        recordingLabel.setWidth(titleLabel.getWidth());
        timeLabel.setWidth(titleLabel.getWidth());
        noAdsLabel.setWidth(titleLabel.getWidth());
        tableLabel.setWidth(titleLabel.getWidth());

        // Each height is taken from the label's preferred height after its width is set. Reversing
        // the two blocks would size the wrapped title for its old width.
        titleLabel.setHeight(titleLabel.getPrefHeight());
        logsLabel.setHeight(logsLabel.getPrefHeight());
        adsLogsLabel.setHeight(adsLogsLabel.getPrefHeight());
        consentLabel.setHeight(consentLabel.getPrefHeight());
        testScansLabel.setHeight(testScansLabel.getPrefHeight());
        downloadLabel.setHeight(downloadLabel.getPrefHeight());
        recordingLabel.setHeight(recordingLabel.getPrefHeight());
        timeLabel.setHeight(timeLabel.getPrefHeight());
        noAdsLabel.setHeight(noAdsLabel.getPrefHeight());
        tableLabel.setHeight(tableLabel.getPrefHeight());

        // 1800 - 2*10 = 1780 in the example.
        float contentHeight = app.util.GameController.usableHeight.intValue()
                - app.util.GameController.gap * 2;

        content.setHeight(contentHeight);

        // Centres content on the screen: x = (1080-980)/2 = 50 and y = (1920-1780)/2 = 70. The int
        // casts keep it on whole pixels.
        content.setPosition((int) ((app.util.GameController.screenWidth.intValue() - contentWidth) / 2f), (int) ((app.util.GameController.screenHeight.intValue() - contentHeight) / 2f));
        // The origin is put at the centre so any scale or rotation of content pivots around its
        // middle.
        content.setOrigin(content.getWidth() / 2f, content.getHeight() / 2f);

        background.setSize(content.getWidth(), content.getHeight());
        background.setPosition(0, 0);

        okButton.setSize(btnW, btnH);
        // The OK button sits in the bottom-left corner, inset by gap+textSize = 50 on both axes.
        okButton.setPosition((int) (app.util.GameController.gap + app.util.GameController.textSize), (int) (app.util.GameController.gap + app.util.GameController.textSize));
        okButton.setZIndex(100);
        // Calling addActor on an existing child moves it to the end of the child list. The button
        // then draws above the background whatever z index was just set.
        content.addActor(okButton);

        debuggerButton.setSize(btnW, btnH);
        // Right-aligned with the same inset: 980 - 200 - 10 - 40 = 730.
        debuggerButton.setPosition((int) (content.getWidth() - btnW - app.util.GameController.gap - app.util.GameController.textSize), (int) (app.util.GameController.gap + app.util.GameController.textSize));
        debuggerButton.setZIndex(100);
        content.addActor(debuggerButton);

        hintsButton.setSize(btnW, btnH);
        // Placed one gap to the left of the debugger button: 730 - 10 - 200 = 520. It shares the
        // same bottom line.
        hintsButton.setPosition(
                (int)(debuggerButton.getX() - app.util.GameController.gap - debuggerButton.getWidth()),
                (int)(app.util.GameController.gap + app.util.GameController.textSize)
        );
        hintsButton.setZIndex(100);
        content.addActor(hintsButton);

        // The title's top edge sits textSize plus two gaps below the top of content. With a
        // 60-pixel title: 1780 - 40 - 20 - 60 = 1660.
        float y = (content.getHeight() - app.util.GameController.textSize - app.util.GameController.gap * 2 - titleLabel.getHeight());
        titleLabel.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), (int) y);
        // rows start below the rounded title position
        y = titleLabel.getY() - app.util.GameController.gap * 4 - logsLabel.getHeight();
        // Each row steps down by one checkbox height plus a gap. The ninth row ends up 8*dy below
        // the first.
        float dy = logsCheckBox.getHeight() + app.util.GameController.gap;
        logsCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        // Every label starts one gap right of its checkbox and is lifted half a gap. All labels
        // share the title's width.
        logsLabel.setPosition((int) (logsCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        adsLogsCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        adsLogsLabel.setPosition((int) (adsLogsCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        consentCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        consentLabel.setPosition((int) (consentCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        // Rows are laid out in this order, not in construction order. The time row is fourth here
        // although it was built seventh.
        timeCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        timeLabel.setPosition((int) (timeCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        testScansCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        testScansLabel.setPosition((int) (testScansCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        downloadCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        downloadLabel.setPosition((int) (downloadCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        recordingCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        recordingLabel.setPosition((int) (recordingCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        noAdsCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        noAdsLabel.setPosition((int) (noAdsCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
        y -= dy;
        // The table row is always the lowest, nine rows below the title.
        tableCheckBox.setPosition((int) (app.util.GameController.textSize + app.util.GameController.gap), y);
        tableLabel.setPosition((int) (tableCheckBox.getRight() + app.util.GameController.gap), y + app.util.GameController.gap / 2f);
    }

    /**
     * The entry point for showing the panel. Layout must come before animateIn, because it reads
     * the current screen size and positions content before the fade starts.
     */
    public void openPanel() {
        layoutChildren();
        animateIn();
    }

    /**
     * Gates all three buttons. It is set by enable and enableAndRun, and cleared at the start of
     * animateIn and hideThen.
     */
    private boolean active = false;

    private final RegionWidget backdrop;
    private final com.badlogic.gdx.scenes.scene2d.Group content;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image background;

    private final com.badlogic.gdx.scenes.scene2d.ui.TextButton okButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.TextButton debuggerButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.TextButton hintsButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label logsLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox logsCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label adsLogsLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox adsLogsCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label consentLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox consentCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label testScansLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox testScansCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label downloadLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox downloadCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label recordingLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox recordingCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label timeLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox timeCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label noAdsLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox noAdsCheckBox;

    private final com.badlogic.gdx.scenes.scene2d.ui.Label tableLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.CheckBox tableCheckBox;

}
