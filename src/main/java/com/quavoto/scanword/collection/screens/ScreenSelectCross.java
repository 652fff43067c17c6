/*
 * Shows a libGDX screen that lists crosswords as panels under four tabs (all, new, started,
 * finished), with a tab strip that can scroll sideways, paging buttons and a back button. The
 * constructor builds the actors and restores the saved tab. Each resize then runs P.calcScreen,
 * initScreen (layout sizes plus panel lists rebuilt from the database), setStartPosition and
 * startAnimation, in that order. currentPage picks which panel list and which START_* offset the
 * paging, layout and navigation methods read. The moving flag is set while strip, page or exit
 * animations run, and most input handlers return early while it is true.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.enums.SelectCrossPage;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.CrossPanel;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.listeners.LabelListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.RateRequest;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import java.util.ArrayList;

public class ScreenSelectCross extends AbstractScreen {

    /**
     * Full-screen background, sized to the client area in setStartPosition.
     */
    private ActorSprite actorBackground = null;
    private TextButton btnBack = null;
    /**
     * Filled by calcVariables: PANELS_ON_PAGE is the page size used by all paging arithmetic, and
     * COLUMNS (1, 2 or 3) picks the grid branch in setStartPositionForPanels.
     */
    private int PANELS_ON_PAGE = 0, COLUMNS;
    private float PANEL_HEIGHT, MARGIN_BETWEEN, CROSS_PANEL_WIDTH, CROSS_PANEL_HEIGHT, TOP_PANEL_WIDTH = 0;

    /**
     * Index of the first panel on the visible page of each tab, kept separately so every tab
     * remembers its own page; calcVariables rounds each down to a multiple of PANELS_ON_PAGE.
     */
    private int START_ALL = 0, START_NEW = 0, START_STARTED = 0, START_FINISHED = 0;
    /**
     * One list per tab, rebuilt in initScreen; panelsCurrent holds only the slice of the active
     * list that is on the stage right now.
     */
    private final ArrayList<CrossPanel> panelsAll = new ArrayList<>();
    private final ArrayList<CrossPanel> panelsNew = new ArrayList<>();
    private final ArrayList<CrossPanel> panelsStarted = new ArrayList<>();
    private final ArrayList<CrossPanel> panelsFinished = new ArrayList<>();
    private final ArrayList<CrossPanel> panelsCurrent = new ArrayList<>();
    private Group groupTop = null;
    private ActorSprite panelTop = null;
    private Label lbTopAll, lbTopNew, lbTopStarted, lbTopFinished, lbNothing;
    /**
     * Horizontal offset of the first tab caption inside the strip, set by calcTopWidth.
     */
    private float LEFTX;
    private SelectCrossPage currentPage;

    private TextButton btnLeft = null, btnRight = null;
    private Label lbInfo = null;

    /**
     * Set while an animation is running; actionReturn, pageLeft, pageRight and the swipe methods
     * do nothing while it is true.
     */
    private boolean moving = false;
    private boolean showInterstitialOnStart = false;

    public ScreenSelectCross(final SpriteBatch spriteBatch) {
        super(spriteBatch);

        // Makes libGDX deliver the Android back key to this screen, so processKey can handle it
        // instead of the app closing.
        Gdx.input.setCatchKey(Keys.BACK, true);
        // Restores the tab saved by showPage under Settings.SELECTED_PAGE.
        currentPage = Utils.getCurrentPageFromDb();
        createElements();
    }

    /**
     * Ignored while another animation runs; otherwise fades the chrome out and only then switches
     * to the menu screen.
     */
    private void actionReturn() {
        if (moving) return;
        P.playSoundClick();
        finishAnimation(() -> CrossCollection.getInstance().showMenuScreen());
    }

    /**
     * Sums the four caption widths plus three gaps. If they fit, the captions are centred and the
     * strip is the client width plus one EXTRA_MARGIN on each side. If they do not fit, the strip
     * grows to hold every caption and scrolling is needed. Example: client 400, captions 300 in
     * total, gives LEFTX 50.
     */
    private void calcTopWidth() {
        float topWidth = lbTopAll.getWidth() + MARGIN_BETWEEN + lbTopNew.getWidth() + MARGIN_BETWEEN + lbTopStarted.getWidth()
                + MARGIN_BETWEEN + lbTopFinished.getWidth();

        if (topWidth < P.CLIENT_WIDTH) {
            LEFTX = (P.CLIENT_WIDTH - topWidth) / 2;
            TOP_PANEL_WIDTH = P.EXTRA_MARGIN + P.CLIENT_WIDTH + P.EXTRA_MARGIN;
        } else {
            LEFTX = P.EXTRA_MARGIN;
            TOP_PANEL_WIDTH =
                    P.EXTRA_MARGIN + P.EXTRA_MARGIN + lbTopAll.getWidth() + MARGIN_BETWEEN + lbTopNew.getWidth()
                            + MARGIN_BETWEEN + lbTopStarted.getWidth() + MARGIN_BETWEEN + lbTopFinished.getWidth() + P.EXTRA_MARGIN + 1;
        }
    }

    /**
     * Chooses 1, 2 or 3 columns from how many PANEL_PREF_MIN_WIDTH fit in the content width. Rows
     * are however many MIN_CROSS_PANEL_HEIGHT slots fit between the tab strip and the bottom
     * button row. Example: content width 1000 and min width 300 gives 600 < 1000 and 900 < 1000,
     * so 3 columns. Panel height is then stretched to fill the free height.
     */
    private void calcVariables() {
        PANEL_HEIGHT = P.BTN_HEIGHT;
        MARGIN_BETWEEN = P.EXTRA_MARGIN * 2;
        float contentWidth = P.CONTENT_WIDTH - P.MARGIN * 2;
        if (P.PANEL_PREF_MIN_WIDTH * 2 < contentWidth) {
            if (P.PANEL_PREF_MIN_WIDTH * 3 < contentWidth) {
                CROSS_PANEL_WIDTH = (contentWidth - P.EXTRA_MARGIN) / 3;
                COLUMNS = 3;
                int possibleCountRows = (int) ((P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 2) / (P.MIN_CROSS_PANEL_HEIGHT + P.EXTRA_MARGIN / 2));
                PANELS_ON_PAGE = possibleCountRows * 3;
                CROSS_PANEL_HEIGHT = (P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 3 - P.MARGIN * (possibleCountRows - 1)) / possibleCountRows;
            } else {
                CROSS_PANEL_WIDTH = (contentWidth - P.EXTRA_MARGIN / 2) / 2;
                COLUMNS = 2;
                int possibleCountRows = (int) ((P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 2) / (P.MIN_CROSS_PANEL_HEIGHT + P.EXTRA_MARGIN / 2));
                PANELS_ON_PAGE = possibleCountRows * 2;
                CROSS_PANEL_HEIGHT = (P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 3 - P.MARGIN * (possibleCountRows - 1)) / possibleCountRows;
            }
        } else {
            CROSS_PANEL_WIDTH = contentWidth;
            COLUMNS = 1;
            PANELS_ON_PAGE = (int) ((P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 2) / (P.MIN_CROSS_PANEL_HEIGHT + P.EXTRA_MARGIN / 2));
            CROSS_PANEL_HEIGHT = (P.CONTENT_HEIGHT - PANEL_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 3 - P.MARGIN * (PANELS_ON_PAGE - 1)) / PANELS_ON_PAGE;
        }
        // Needs MARGIN_BETWEEN from the line above.
        calcTopWidth();
        // When the screen is too small for a single row, the page size falls back to 4 and an
        // error is reported, so the divisions below never divide by zero.
        if (PANELS_ON_PAGE == 0) {
            PANELS_ON_PAGE = 4;
            P.sendError(com.quavoto.scanword.collection.enums.Error.off, "0");
        }
        // Realigns each tab's start after the page size changes. Example: START_NEW 7 with 6 per
        // page becomes (7/6)*6 = 6.
        START_NEW = (START_NEW / PANELS_ON_PAGE) * PANELS_ON_PAGE;
        START_ALL = (START_ALL / PANELS_ON_PAGE) * PANELS_ON_PAGE;
        START_STARTED = (START_STARTED / PANELS_ON_PAGE) * PANELS_ON_PAGE;
        START_FINISHED = (START_FINISHED / PANELS_ON_PAGE) * PANELS_ON_PAGE;
    }

    /**
     * Returns the strip X that centres the given tab on screen, clamped so the strip never exposes
     * empty space at either end. Example: client 400, tabCenter 500, strip 1000, margin 10 gives
     * 500 ≥ 200 and 490 ≥ 200, so X = 200 − 500 = −300.
     */
    private float calcX(final SelectCrossPage mType) {
        float tabCenter;
        switch (mType) {
            case sp_all:
                // The first tab is always shown with the strip pinned to the left edge.
                return -P.EXTRA_MARGIN;
            case sp_new:
                // tabCenter is the tab's centre measured from the strip origin: leading margin,
                // LEFTX, the earlier captions and gaps, then half of its own caption.
                tabCenter = P.EXTRA_MARGIN + LEFTX + lbTopAll.getWidth() + MARGIN_BETWEEN + lbTopNew.getWidth() / 2;
                break;
            case sp_started:
                tabCenter = P.EXTRA_MARGIN + LEFTX + lbTopAll.getWidth() + MARGIN_BETWEEN
                        + lbTopNew.getWidth() + MARGIN_BETWEEN + lbTopStarted.getWidth() / 2;
                break;
            case sp_finished:
                tabCenter = P.EXTRA_MARGIN + LEFTX + lbTopAll.getWidth() + MARGIN_BETWEEN + lbTopNew.getWidth() + MARGIN_BETWEEN +
                        lbTopStarted.getWidth() + MARGIN_BETWEEN + lbTopFinished.getWidth() / 2;
                break;
            default:
                // An unknown tab counts as centre 0 and falls into the left-pinned branch below.
                tabCenter = 0;
                break;
        }
        int xPos;
        // Tabs left of mid-screen pin the strip's left edge at −EXTRA_MARGIN.
        if (tabCenter < P.CLIENT_WIDTH / 2f) {
            xPos = (int) -P.EXTRA_MARGIN;
        } else if (-tabCenter + TOP_PANEL_WIDTH - P.EXTRA_MARGIN < P.CLIENT_WIDTH / 2f) {
            return -TOP_PANEL_WIDTH + P.CLIENT_WIDTH;
        } else {
            xPos = (int) (P.CLIENT_WIDTH / 2 - tabCenter);
        }
        return xPos;
    }

    /**
     * Only builds actors and listeners; sizes and positions depend on screen metrics and are set
     * later in setStartPosition.
     */
    private void createElements() {
        actorBackground = new ActorSprite(TM.getInstance().background);
        actorBackground.setZIndex(0);
        stage.addActor(actorBackground);

        btnBack = new TextButton(P.getString("MENU_RETURN"), Styles.button());
        btnBack.setTransform(true);
        btnBack.setZIndex(1000);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                actionReturn();
            }
        });
        stage.addActor(btnBack);

        groupTop = new Group();
        groupTop.setZIndex(1000);
        stage.addActor(groupTop);

        panelTop = new ActorSprite(TM.getInstance().panel_top);
        panelTop.setZIndex(1000);
        groupTop.addActor(panelTop);

        lbTopAll = new Label(P.getString("SELECT_ALL"), Styles.labelSelectCrossInactive());
        lbTopAll.setAlignment(Align.center);
        lbTopAll.setZIndex(1000);
        // Each tab caption first slides the strip (a neighbouring tab uses swipeLeft/swipeRight,
        // any other uses swipeTo) and then calls showPage to swap the panel list.
        lbTopAll.addListener(new LabelListener(() -> {
            if (currentPage.equals(SelectCrossPage.sp_new)) swipeRight();
            else swipeTo(SelectCrossPage.sp_all);
            showPage(SelectCrossPage.sp_all);
        }));
        groupTop.addActor(lbTopAll);

        lbTopNew = new Label(P.getString("SELECT_NEW"), Styles.labelSelectCrossInactive());
        lbTopNew.setWrap(true);
        lbTopNew.setAlignment(Align.center);
        lbTopNew.setZIndex(1000);
        lbTopNew.addListener(new LabelListener(() -> {
            if (currentPage.equals(SelectCrossPage.sp_all)) swipeLeft();
            else if (currentPage.equals(SelectCrossPage.sp_started)) swipeRight();
            else swipeTo(SelectCrossPage.sp_new);
            showPage(SelectCrossPage.sp_new);
        }));
        groupTop.addActor(lbTopNew);

        lbTopStarted = new Label(P.getString("SELECT_STARTED"), Styles.labelSelectCrossInactive());
        lbTopStarted.setWrap(true);
        lbTopStarted.setAlignment(Align.center);
        lbTopStarted.setZIndex(1000);
        lbTopStarted.addListener(new LabelListener(() -> {
            if (currentPage.equals(SelectCrossPage.sp_new)) swipeLeft();
            else if (currentPage.equals(SelectCrossPage.sp_finished)) swipeRight();
            else swipeTo(SelectCrossPage.sp_started);
            showPage(SelectCrossPage.sp_started);
        }));
        groupTop.addActor(lbTopStarted);

        lbTopFinished = new Label(P.getString("SELECT_FINISHED"), Styles.labelSelectCrossInactive());
        lbTopFinished.setWrap(true);
        lbTopFinished.setAlignment(Align.center);
        lbTopFinished.setZIndex(1000);
        lbTopFinished.addListener(new LabelListener(() -> {
            if (currentPage.equals(SelectCrossPage.sp_started)) swipeLeft();
            else swipeTo(SelectCrossPage.sp_finished);
            showPage(SelectCrossPage.sp_finished);
        }));
        groupTop.addActor(lbTopFinished);

        // lbNothing, the paging buttons and lbInfo are not added to the stage here;
        // setStartPositionForPanels and updateNavigate add and remove them as the list requires.
        lbNothing = new Label(P.getString("LIST_EMPTY"), Styles.label());
        lbNothing.setAlignment(Align.center);
        lbNothing.setWrap(true);
        lbNothing.setZIndex(1000);

        btnLeft = new TextButton("<<", Styles.button());
        btnLeft.setZIndex(1000);
        btnLeft.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                pageLeft();
            }
        });

        btnRight = new TextButton(">>", Styles.button());
        btnRight.setZIndex(1000);
        btnRight.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                pageRight();
            }
        });

        lbInfo = new Label("", Styles.label());
        lbInfo.setAlignment(Align.center);
        lbInfo.setZIndex(1000);
    }

    /**
     * Moves the active tab's start back one page. pageLeft only reaches it through btnLeft, which
     * updateNavigate disables at start 0.
     */
    private void decreaseSelectedIndex() {
        switch (currentPage) {
            case sp_all:
                START_ALL = START_ALL - PANELS_ON_PAGE;
                break;
            case sp_new:
                START_NEW = START_NEW - PANELS_ON_PAGE;
                break;
            case sp_started:
                START_STARTED = START_STARTED - PANELS_ON_PAGE;
                break;
            case sp_finished:
                START_FINISHED = START_FINISHED - PANELS_ON_PAGE;
        }
    }

    /**
     * Copies up to PANELS_ON_PAGE panels of the active list, starting at its START_* index, into
     * panelsCurrent. Example: start 6, page 6, list of 8 gives indices 6 and 7. An empty list or a
     * start past the end leaves panelsCurrent empty.
     */
    private void fillPanelCurrent() {
        panelsCurrent.clear();
        int selectedIndex = getStarted();
        ArrayList<CrossPanel> panels = getPanels();
        for (int i = selectedIndex; i < PANELS_ON_PAGE + selectedIndex; i++) {
            if (i < panels.size()) panelsCurrent.add(panels.get(i));
        }
    }

    /**
     * Sets moving so further taps are ignored, fades the back button and then the tab strip, and
     * only after both fades clears the flag and runs the action.
     */
    private void finishAnimation(final IAction action) {
        moving = true;
        Animation.fadeOut(btnBack, () -> Animation.fadeOut(groupTop, () -> {
            moving = false;
            action.action();
        }));
    }

    private ArrayList<CrossPanel> getPanels() {
        switch (currentPage) {
            case sp_all:
                return panelsAll;
            case sp_new:
                return panelsNew;
            case sp_started:
                return panelsStarted;
            case sp_finished:
                return panelsFinished;
        }
        return panelsAll;
    }

    private int getStarted() {
        switch (currentPage) {
            case sp_all:
                return START_ALL;
            case sp_new:
                return START_NEW;
            case sp_started:
                return START_STARTED;
            case sp_finished:
                return START_FINISHED;
        }
        return START_ALL;
    }

    /**
     * Removes the panels synchronously and then calls the action at once; there is no hide
     * animation.
     */
    private void hideCurrentPanels(final IAction action) {
        for (int i = 0; i < panelsCurrent.size(); i++) stage.getRoot().removeActor(panelsCurrent.get(i));
        action.action();
    }

    /**
     * Advances one page; updateNavigate disables btnRight on the last page, so the start stays
     * below the list size when reached through the button.
     */
    private void increaseSelectedIndex() {
        switch (currentPage) {
            case sp_all:
                START_ALL = START_ALL + PANELS_ON_PAGE;
                break;
            case sp_new:
                START_NEW = START_NEW + PANELS_ON_PAGE;
                break;
            case sp_started:
                START_STARTED = START_STARTED + PANELS_ON_PAGE;
                break;
            case sp_finished:
                START_FINISHED = START_FINISHED + PANELS_ON_PAGE;
        }
    }

    /**
     * Fades in the current panels, or the empty-list label if there are none. The action is called
     * right after the fade calls return.
     */
    private void listAnimationForPanels(final IAction action) {
        if (panelsCurrent.size() > 0) {
            for (int i = 0; i < panelsCurrent.size(); i++) {
                Animation.fadeIn(panelsCurrent.get(i), 0);
            }
        } else {
            Animation.fadeIn(lbNothing);
        }
        action.action();
    }

    /**
     * Produces the value showPage stores under Settings.SELECTED_PAGE; any page not matched
     * earlier maps to "finished".
     */
    private String modeToString() {
        if (currentPage.equals(SelectCrossPage.sp_all)) {
            return "all";
        }
        if (currentPage.equals(SelectCrossPage.sp_new)) {
            return "new";
        }
        if (currentPage.equals(SelectCrossPage.sp_started)) {
            return "started";
        }
        return "finished";
    }

    /**
     * Paging controls are needed only when the active list holds more panels than one page.
     */
    private boolean needToShowNavigateButton() {
        return PANELS_ON_PAGE < getPanels().size();
    }

    /**
     * Swaps panels in a fixed order. Remove the old ones, shift the start, refill panelsCurrent,
     * lay out the new panels, refresh the buttons, then fade in. moving is cleared once the
     * fade-in has been started.
     */
    private void pageLeft() {
        if (moving) return;
        moving = true;
        P.playSoundClick();

        btnLeft.setZIndex(1000);
        btnRight.setZIndex(1000);
        lbInfo.setZIndex(1000);
        hideCurrentPanels(() -> {
            decreaseSelectedIndex();
            fillPanelCurrent();
            setStartPositionForPanels();
            updateNavigate();
            listAnimationForPanels(() -> moving = false);
        });
    }

    private void pageRight() {
        if (moving) return;
        moving = true;
        P.playSoundClick();

        btnLeft.setZIndex(1000);
        btnRight.setZIndex(1000);
        lbInfo.setZIndex(1000);
        hideCurrentPanels(() -> {
            increaseSelectedIndex();
            fillPanelCurrent();
            setStartPositionForPanels();
            updateNavigate();
            listAnimationForPanels(() -> moving = false);
        });
    }

    /**
     * Lays panels out row by row from just below the tab strip and the top screen padding, shifted
     * by the left padding. Each panel is sized, redrawn and faded out before it is added to the
     * stage, so listAnimationForPanels can reveal it. If there are no panels, lbNothing is shown
     * instead.
     */
    private void setStartPositionForPanels() {
        float startY = P.CLIENT_HEIGHT - PANEL_HEIGHT - P.MARGIN - P.getScreenPadding().getTop(), xPos;
        CrossPanel panel;
        for (int i = 0; i < panelsCurrent.size(); i++) {
            panel = panelsCurrent.get(i);
            panel.setSize(CROSS_PANEL_WIDTH, CROSS_PANEL_HEIGHT);
            // In three columns, columns 1 and 2 sit one and two panel widths to the right, with
            // EXTRA_MARGIN/2 between columns. After the third panel of a row, startY drops by one
            // panel height plus MARGIN.
            if (COLUMNS == 3) {
                xPos = ((i % 3) == 0 ? P.MARGIN + P.getScreenPadding().getLeft()
                        : (((i % 3) == 1 ? P.MARGIN + panel.getWidth() + P.EXTRA_MARGIN / 2 + P.getScreenPadding().getLeft()
                        : P.MARGIN + P.EXTRA_MARGIN + panel.getWidth() * 2 + P.getScreenPadding().getLeft())));
                panel.setPosition((int) xPos, (int) (startY - CROSS_PANEL_HEIGHT));
                if ((i % 3) == 2) startY = startY - CROSS_PANEL_HEIGHT - P.MARGIN;
            } else if (COLUMNS == 2) {
                xPos = ((i % 2) == 0 ? P.MARGIN + P.getScreenPadding().getLeft()
                        : P.MARGIN + P.EXTRA_MARGIN / 2 + panel.getWidth() + P.getScreenPadding().getLeft());
                panel.setPosition((int) xPos, (int) (startY - CROSS_PANEL_HEIGHT));
                if ((i % 2) == 1) startY = startY - CROSS_PANEL_HEIGHT - P.MARGIN;
            } else {
                panel.setPosition((int) (P.MARGIN + P.getScreenPadding().getLeft()), (int) (startY - CROSS_PANEL_HEIGHT));
                startY = startY - CROSS_PANEL_HEIGHT - P.MARGIN;
            }
            panel.redraw();

            Animation.fadeOut(panel, 0);
            stage.addActor(panel);
        }

        if (panelsCurrent.size() == 0) {
            stage.addActor(lbNothing);
            updateEmptyLabelText();
        } else {
            stage.getRoot().removeActor(lbNothing);
        }
    }

    /**
     * Sets currentPage first, because fillPanelCurrent, updateNavigate and the caption styles all
     * read it. This method does not check moving. The chosen tab is saved in the
     * listAnimationForPanels callback so it is restored on the next visit.
     */
    private void showPage(final SelectCrossPage mType) {
        currentPage = mType;
        P.playSoundClick();
        btnLeft.setZIndex(1000);
        btnRight.setZIndex(1000);
        lbInfo.setZIndex(1000);
        hideCurrentPanels(() -> {
            fillPanelCurrent();
            setStartPositionForPanels();
            updateNavigate();
            listAnimationForPanels(() -> {
                updateCaptions();
                P.dbAddSettings(Settings.SELECTED_PAGE, modeToString());
            });
        });
    }

    /**
     * Used as the completion callback of every strip animation.
     */
    private void stopMoving() {
        moving = false;
    }

    /**
     * Slides the strip so the tab to the right of the current one is centred. On the last tab
     * there is nothing further, so the strip shakes instead.
     */
    private void swipeLeft() {
        if (moving) return;
        int shift = 0;
        if (this.currentPage.equals(SelectCrossPage.sp_finished)) {
            moving = true;
            Animation.shakeLeft(groupTop, this::stopMoving);
        } else {
            // Only a strip wider than the client width plus both margins can scroll; otherwise
            // every tab is already visible.
            if (TOP_PANEL_WIDTH > P.CLIENT_WIDTH + P.EXTRA_MARGIN * 2) {
                if (this.currentPage.equals(SelectCrossPage.sp_all)) {
                    shift = (int) (calcX(SelectCrossPage.sp_new) - groupTop.getX());
                } else if (this.currentPage.equals(SelectCrossPage.sp_new)) {
                    shift = (int) (calcX(SelectCrossPage.sp_started) - groupTop.getX());
                } else if (this.currentPage.equals(SelectCrossPage.sp_started)) {
                    shift = (int) (calcX(SelectCrossPage.sp_finished) - groupTop.getX());
                }
                // A zero shift means the strip is already in place, so no animation starts and
                // moving stays false.
                if (shift != 0) {
                    moving = true;
                    Animation.move(groupTop, shift, this::stopMoving);
                }
            }
        }
    }

    /**
     * Mirror of swipeLeft: centres the tab to the left of the current one, and shakes when already
     * on the first tab.
     */
    private void swipeRight() {
        if (moving) return;
        int shift = 0;
        if (this.currentPage.equals(SelectCrossPage.sp_all)) {
            moving = true;
            Animation.shakeRight(groupTop, this::stopMoving);
        } else {
            if (TOP_PANEL_WIDTH > P.CLIENT_WIDTH + P.EXTRA_MARGIN * 2) {
                if (this.currentPage.equals(SelectCrossPage.sp_new)) {
                    shift = (int) (calcX(SelectCrossPage.sp_all) - groupTop.getX());
                } else if (this.currentPage.equals(SelectCrossPage.sp_started)) {
                    shift = (int) (calcX(SelectCrossPage.sp_new) - groupTop.getX());
                } else if (this.currentPage.equals(SelectCrossPage.sp_finished)) {
                    shift = (int) (calcX(SelectCrossPage.sp_started) - groupTop.getX());
                }
                if (shift != 0) {
                    moving = true;
                    Animation.move(groupTop, shift, this::stopMoving);
                }
            }
        }
    }

    /**
     * Jumps the strip straight to any tab. It returns when the tab is already current or an
     * animation is running.
     */
    private void swipeTo(final SelectCrossPage mType) {
        if (currentPage.equals(mType)) return;
        if (moving) return;

        float shift;
        if (TOP_PANEL_WIDTH != P.CLIENT_WIDTH + P.EXTRA_MARGIN * 2) {
            shift = (int) (calcX(mType) - groupTop.getX());
            if (shift != 0) {
                moving = true;
                Animation.move(groupTop, (int) shift, this::stopMoving);
            }
        }
    }

    /**
     * Marks exactly one caption, the one for currentPage, with the active style.
     */
    private void updateCaptions() {
        if (currentPage.equals(SelectCrossPage.sp_all)) {
            lbTopAll.setStyle(Styles.labelSelectCrossActive());
            lbTopNew.setStyle(Styles.labelSelectCrossInactive());
            lbTopStarted.setStyle(Styles.labelSelectCrossInactive());
            lbTopFinished.setStyle(Styles.labelSelectCrossInactive());
        } else if (currentPage.equals(SelectCrossPage.sp_new)) {
            lbTopAll.setStyle(Styles.labelSelectCrossInactive());
            lbTopNew.setStyle(Styles.labelSelectCrossActive());
            lbTopStarted.setStyle(Styles.labelSelectCrossInactive());
            lbTopFinished.setStyle(Styles.labelSelectCrossInactive());
        } else if (currentPage.equals(SelectCrossPage.sp_started)) {
            lbTopAll.setStyle(Styles.labelSelectCrossInactive());
            lbTopNew.setStyle(Styles.labelSelectCrossInactive());
            lbTopStarted.setStyle(Styles.labelSelectCrossActive());
            lbTopFinished.setStyle(Styles.labelSelectCrossInactive());
        } else {
            lbTopAll.setStyle(Styles.labelSelectCrossInactive());
            lbTopNew.setStyle(Styles.labelSelectCrossInactive());
            lbTopStarted.setStyle(Styles.labelSelectCrossInactive());
            lbTopFinished.setStyle(Styles.labelSelectCrossActive());
        }
    }

    private void updateEmptyLabelText() {
        // The new tab has its own empty message; every other tab uses the generic one.
        if (currentPage.equals(SelectCrossPage.sp_new)) {
            lbNothing.setText(P.getString("LIST_NEW_EMPTY"));
        } else {
            lbNothing.setText(P.getString("LIST_EMPTY"));
        }
    }

    /**
     * Shows or hides the paging row as a whole. Example: 8 panels, 6 per page, start 6 gives 6 + 6
     * ≥ 8, so right is disabled and left is enabled. Buttons are also made untouchable, not just
     * styled, so disabled ones ignore taps.
     */
    private void updateNavigate() {
        if (needToShowNavigateButton()) {
            stage.addActor(btnLeft);
            stage.addActor(btnRight);
            stage.addActor(lbInfo);

            if (getStarted() == 0) {
                btnLeft.setDisabled(true);
                btnLeft.setTouchable(Touchable.disabled);
            } else {
                btnLeft.setDisabled(false);
                btnLeft.setTouchable(Touchable.enabled);
            }
            if (getStarted() + PANELS_ON_PAGE >= getPanels().size()) {
                btnRight.setDisabled(true);
                btnRight.setTouchable(Touchable.disabled);
            } else {
                btnRight.setDisabled(false);
                btnRight.setTouchable(Touchable.enabled);
            }
            // The progress text is built by Utils from the start, page size and list size.
            lbInfo.setText(Utils.getProgressString(getStarted(), PANELS_ON_PAGE, getPanels().size()));
        } else {
            stage.getRoot().removeActor(btnLeft);
            stage.getRoot().removeActor(btnRight);
            stage.getRoot().removeActor(lbInfo);
        }
    }

    /**
     * After a reload, the new list can shrink so that its start lands exactly on its size.
     * Example: page 6 and 6 new crosswords left with START_NEW 6 steps back to 0. Only exact
     * equality is handled.
     */
    private void updatePageIndex() {
        if (currentPage.equals(SelectCrossPage.sp_new)) {
            if (panelsNew.size() > 0) {
                if (START_NEW == panelsNew.size()) { //проходим не до конца страницы справа
                    decreaseSelectedIndex();
                }
            }
        }
    }

    /**
     * Calls calcVariables first so page size and start offsets match the current screen. It then
     * removes the old panels from the stage and rebuilds every list from the database.
     */
    public void initScreen(final boolean showInterstitialOnStart) {
        this.showInterstitialOnStart = showInterstitialOnStart;
        calcVariables();
        ArrayList<CrossDefinition> names = P.dbGetCrossNameList();
        CrossDefinition name;

        if (panelsCurrent.size() > 0) {
            for (int j = 0; j < panelsCurrent.size(); j++) {
                stage.getRoot().removeActor(panelsCurrent.get(j));
            }
        }
        panelsAll.clear();
        panelsNew.clear();
        panelsStarted.clear();
        panelsFinished.clear();
        panelsCurrent.clear();

        for (int i = 0; i < names.size(); i++) {
            name = names.get(i);

            // Each list gets its own CrossPanel instance, so a crossword appears as separate
            // actors in panelsAll and in its status list.
            CrossPanel panel = new CrossPanel(names.get(i));
            panelsAll.add(panel);

            // Status comes only from word_resolved and done. A definition with word_resolved 0 and
            // done 1 is put in both new and finished.
            if (name.word_resolved == 0) {
                panel = new CrossPanel(names.get(i));
                panelsNew.add(panel);
            }
            if (name.word_resolved > 0) {
                if (name.done == 0) {
                    panel = new CrossPanel(names.get(i));
                    panelsStarted.add(panel);
                }
            }
            if (name.done == 1) {
                panel = new CrossPanel(names.get(i));
                panelsFinished.add(panel);
            }
        }
        stage.getRoot().removeActor(lbNothing);
    }

    @Override
    void processKey(int keycode) {
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            actionReturn();
        }
    }

    @Override
    public void resize(final int width, final int height) {
        // Viewport and P.calcScreen must be updated before initScreen, because every size computed
        // later reads the P metrics.
        stage.getViewport().update(width, height, true);

        P.calcScreen(width, height);
        initScreen(showInterstitialOnStart);
        // Must run after initScreen, which has just realigned START_NEW and rebuilt panelsNew.
        updatePageIndex();
        setStartPosition();
        updateCaptions();
        updateNavigate();

        // FIRST_SHOWING, from the base screen, makes the very first show run a stage-level intro
        // action before the normal fade-in; the flag is cleared inside that callback.
        if (FIRST_SHOWING) {
            Animation.firstStageAction(stage, () -> {
                startAnimation();
                FIRST_SHOWING = false;
            });
        } else {
            startAnimation();
        }
    }

    /**
     * Positions all chrome from the current metrics and leaves the back button, tab strip and
     * empty label faded out, so startAnimation can fade them in.
     */
    @Override
    void setStartPosition() {
        actorBackground.setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        actorBackground.setPosition(0, 0);
        btnBack.setWidth(Utils.getButtonWidth(3));
        btnBack.setHeight(P.BTN_HEIGHT);
        btnBack.setPosition((int) (P.MARGIN + P.getScreenPadding().getLeft()), (int) (P.MARGIN + P.getScreenPadding().getBottom()));
        Animation.fadeOut(btnBack, 0);

        groupTop.setWidth(TOP_PANEL_WIDTH);
        groupTop.setHeight(PANEL_HEIGHT + P.getScreenPadding().getTop());
        groupTop.setPosition(0, P.CLIENT_HEIGHT - PANEL_HEIGHT - P.getScreenPadding().getTop());
        Animation.fadeOut(groupTop, 0);
        // A strip exactly one margin wider than the screen on each side is hung at −EXTRA_MARGIN,
        // so both margins sit off screen. A wider strip is scrolled to the current tab.
        if (TOP_PANEL_WIDTH == P.CLIENT_WIDTH + P.EXTRA_MARGIN * 2)
            groupTop.setX((int) -P.EXTRA_MARGIN);
        else groupTop.setX(calcX(currentPage));

        panelTop.setWidth(groupTop.getWidth());
        panelTop.setHeight(groupTop.getHeight());
        panelTop.setPosition(0, 0);

        lbTopAll.setHeight(PANEL_HEIGHT);
        lbTopNew.setHeight(PANEL_HEIGHT);
        lbTopStarted.setHeight(PANEL_HEIGHT);
        lbTopFinished.setHeight(PANEL_HEIGHT);
        // Captions are chained left to right from LEFTX with MARGIN_BETWEEN gaps, matching the
        // sums used in calcTopWidth and calcX.
        lbTopAll.setPosition((int) (P.EXTRA_MARGIN + LEFTX), 0);
        lbTopNew.setPosition((int) (lbTopAll.getRight() + MARGIN_BETWEEN), 0);
        lbTopStarted.setPosition((int) (lbTopNew.getRight() + MARGIN_BETWEEN), 0);
        lbTopFinished.setPosition((int) (lbTopStarted.getRight() + MARGIN_BETWEEN), 0);

        fillPanelCurrent();
        setStartPositionForPanels();

        if (panelsCurrent.size() == 0) {
            stage.addActor(lbNothing);
            Animation.fadeOut(lbNothing, 0);
        }

        updateNavigate();
        lbNothing.setWidth(P.CLIENT_WIDTH - P.MARGIN * 2);
        lbNothing.setPosition((int) ((P.CLIENT_WIDTH - lbNothing.getWidth()) / 2),
                (int) ((P.CLIENT_HEIGHT - lbNothing.getHeight()) / 2));

        // The back button, left button, info label and right button share the bottom row. The
        // three paging elements split what is left after the back button and five margins.
        // Example: 1000 − 300 − 50 gives 216.67 each.
        float buttonWidth = (P.CONTENT_WIDTH - btnBack.getWidth() - P.MARGIN * 5) / 3;
        btnLeft.setSize(buttonWidth, P.BTN_HEIGHT);
        btnRight.setSize(buttonWidth, P.BTN_HEIGHT);
        btnLeft.setPosition((int) (btnBack.getRight() + P.MARGIN), (int) (P.MARGIN + P.getScreenPadding().getBottom()));
        btnRight.setPosition((int) (P.CLIENT_WIDTH - P.MARGIN - buttonWidth - P.getScreenPadding().getRight()),
                (int) (P.MARGIN + P.getScreenPadding().getBottom()));

        lbInfo.setWidth(buttonWidth);
        lbInfo.setHeight(P.BTN_HEIGHT);
        lbInfo.setPosition(btnLeft.getRight() + P.MARGIN, P.MARGIN + P.getScreenPadding().getBottom());
    }

    @Override
    void startAnimation() {
        moving = true;
        Animation.fadeIn2(groupTop, () -> Animation.fadeIn2(btnBack, () -> {
            // Runs at most once per initScreen flag. A pending rate request takes the place of the
            // interstitial.
            if (showInterstitialOnStart) {
                showInterstitialOnStart = false;
                if (RateRequest.getInstance().needToAsk()) RateRequest.getInstance().requestReview();
                else P.showInterstitial();
            }

            if (panelsCurrent.size() > 0) {
                listAnimationForPanels(() -> {
                    if (needToShowNavigateButton()) { //возможно есть кнопка вперед
                        Animation.fadeIn(lbInfo);
                        Animation.fadeIn(btnLeft);
                        Animation.fadeIn(btnRight, () -> moving = false);
                    } else {
                        moving = false;
                    }
                });
            } else {
                Animation.fadeIn(lbNothing);
                // With nothing to page through, the flag is released after a stage delay rather
                // than after a fade.
                Animation.delay(stage, () -> moving = false);
            }
        }));
    }
}
