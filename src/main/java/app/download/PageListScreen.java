/*
 * Shows the saved boards from GameController as a paged grid of ScanRowView rows, under a
 * horizontally scrolling bar of four filter tabs: all, new, started and finished. reloadItems
 * works out the grid geometry and sorts the boards into one row list per filter. refresh and
 * layoutItems then place the current filter's page slice on the stage, and onInit fades in the
 * header, return button, rows and pager in sequence. Each filter keeps its own page offset, so
 * going back to a tab shows the page last seen there. The busy flag is raised during entrance,
 * exit, paging and tab-scroll animations, and the return and pager handlers ignore input while it
 * is set.
 */
package app.download;

import app.ui.RegionWidget;

import app.code.Command;
import app.code.PageFilter;
import app.code.PrefKey;

import app.keyboard.CrossWord;
import app.keyboard.ScanRowView;

import app.callback.Callback;

import app.input.CallbackListener;

import app.util.ActorEffects;
import app.util.Assets;
import app.util.GameController;
import app.util.RateRequestManager;
import app.util.ScanwordHelper;
import app.util.UiStyles;

import app.audio.AudioService;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import app.platform.Screen;

public class PageListScreen extends BaseScreen implements Screen {
    private RegionWidget background = null;
    private TextButton returnButton = null;

    private Label selectAllLabel;
    private Label selectNewLabel;
    private Label selectStartedLabel;
    private Label selectFinishedLabel;
    /**
     * Shown instead of rows when the current filter's slice is empty; only layoutItems and refresh
     * add it to the stage.
     */
    private Label emptyLabel;

    /**
     * Grid geometry from computeLayout; pageSize is rows times columns and is never left at zero
     * once computeLayout has run.
     */
    private float headerHeight;
    private float itemWidth;
    private float itemHeight;
    private int columnCount;
    private int pageSize = 0;
    /**
     * Width of the tab strip inside filterGroup. It equals screenWidth plus two spacings only when
     * measureTabs found that the labels fit, and refresh and the scroll methods test for that
     * value to skip scrolling.
     */
    private float contentWidth = 0;
    /**
     * Left inset of the first tab label inside the strip; it centres the labels when they fit and
     * is one spacing otherwise.
     */
    private float labelStartX;
    private float labelGap;

    /**
     * First list index shown for each filter; computeLayout snaps these to multiples of pageSize,
     * and paging moves them in whole pages.
     */
    private int allPageOffset = 0;
    private int newPageOffset = 0;
    private int startedPageOffset = 0;
    private int finishedPageOffset = 0;

    /**
     * One ScanRowView per board for each list the board belongs to, so a board in two lists has
     * two separate views.
     */
    private final ArrayList<ScanRowView> allItems = new ArrayList<>();
    private final ArrayList<ScanRowView> newItems = new ArrayList<>();
    private final ArrayList<ScanRowView> startedItems = new ArrayList<>();
    private final ArrayList<ScanRowView> finishedItems = new ArrayList<>();
    /**
     * The rows on screen now: a slice of currentItems() of at most pageSize entries, starting at
     * currentPageOffset().
     */
    private final ArrayList<ScanRowView> visibleItems = new ArrayList<>();

    /**
     * Must be non-null, since the switches in currentItems and the related methods switch on it.
     */
    private PageFilter currentFilter;
    private Group filterGroup = null;
    private RegionWidget filterBackground = null;
    private TextButton prevPageButton = null;
    private TextButton nextPageButton = null;
    private Label pageLabel = null;
    /**
     * Raised while an animation sequence runs; return, pager and tab-scroll input is ignored until
     * a completion callback clears it.
     */
    private boolean busy = false;
    /**
     * Set by reloadItems and consumed once by onInit.
     */
    private boolean needsReload = false;

    /**
     * Catching BACK makes libGDX deliver the key to onKeyDown instead of letting the platform
     * handle it. The starting tab comes from ScanwordHelper. The constructor builds no rows;
     * reloadItems does that.
     */
    public PageListScreen(SpriteBatch batch) {
        super(batch);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        currentFilter = ScanwordHelper.getSelectedPageType();
        buildUi();
    }

    /**
     * Each tab handler first animates the header based on the filter that is still current, then
     * switches with selectFilter. That order matters because the scroll methods read
     * currentFilter. A neighbour one step to the left scrolls forward, one step to the right
     * scrolls back, and any other jump uses scrollToTab. Clicking the already active tab still
     * runs selectFilter and lays out the same page again.
     */
    private void onAllTabClicked() {
        if (currentFilter.equals(PageFilter.sp_new)) {
            scrollTabsBack();
        } else {
            scrollToTab(PageFilter.sp_all);
        }
        selectFilter(PageFilter.sp_all);
    }

    /**
     * From All, the left neighbour, scroll forward; from Started, the right neighbour, scroll
     * back; from Finished, jump directly.
     */
    private void onNewTabClicked() {
        if (currentFilter.equals(PageFilter.sp_all)) {
            scrollTabsForward();
        } else if (currentFilter.equals(PageFilter.sp_started)) {
            scrollTabsBack();
        } else {
            scrollToTab(PageFilter.sp_new);
        }
        selectFilter(PageFilter.sp_new);
    }

    private void onStartedTabClicked() {
        if (currentFilter.equals(PageFilter.sp_new)) {
            scrollTabsForward();
        } else if (currentFilter.equals(PageFilter.sp_finished)) {
            scrollTabsBack();
        } else {
            scrollToTab(PageFilter.sp_started);
        }
        selectFilter(PageFilter.sp_started);
    }

    /**
     * Finished has no right neighbour, so only Started leads to a one-step scroll.
     */
    private void onFinishedTabClicked() {
        if (currentFilter.equals(PageFilter.sp_started)) {
            scrollTabsForward();
        } else {
            scrollToTab(PageFilter.sp_finished);
        }
        selectFilter(PageFilter.sp_finished);
    }

    /**
     * Entrance sequence: header, then return button, then rows with the pager or the empty label.
     * Each step starts from the previous fade's callback, and busy stays true until the last step
     * finishes.
     */
    @Override
    void onInit() {
        busy = true;
        ActorEffects.fadeInThenOrRun(filterGroup, () ->
                ActorEffects.fadeInThenOrRun(returnButton, () -> {
                    // Cleared before use, so later resizes, which pass needsReload back into
                    // reloadItems, do not repeat this branch.
                    if (needsReload) {
                        needsReload = false;
                        if (RateRequestManager.getInstance().isRequestPending()) {
                            RateRequestManager.getInstance().recordRateRequest();
                        } else {
                            GameController.pauseAds();
                        }
                    }
                    // hasNextPage is true whenever the filter spans more than one page, so the
                    // pager fades in on any page of a multi-page list.
                    if (visibleItems.size() > 0) {
                        fadeInList(visibleItems, () -> {
                            if (hasNextPage()) {
                                ActorEffects.fadeInDefault(pageLabel);
                                ActorEffects.fadeInDefault(prevPageButton);
                                ActorEffects.fadeInThen(nextPageButton, () -> busy = false);
                            } else {
                                busy = false;
                            }
                        });
                    } else {
                        // With no rows, busy is cleared after the default delay on the stage
                        // rather than by a fade callback.
                        ActorEffects.fadeInDefault(emptyLabel);
                        ActorEffects.runAfterDefaultDelay(stage, () -> busy = false);
                    }
                })
        );
    }

    /**
     * Rebuilds everything for the new size: first the lists and geometry, then positions, tab
     * styles and pager, then the entrance. reloadItems receives needsReload back, so a pending
     * flag survives a resize.
     */
    @Override
    public void onResize(int width, int height) {
        stage.getViewport().update(width, height, true);
        GameController.setScreenSize(width, height);
        reloadItems(needsReload);

        // Step back one page when the new-items offset points past the end.
        if (currentFilter.equals(PageFilter.sp_new) && newItems.size() > 0 && newPageOffset == newItems.size()) {
            // Example: pageSize 6, six new boards and offset 6 steps back to offset 0, so the page
            // is not empty. The offset is already a multiple of pageSize here, so it is at least
            // one page and cannot go negative.
            decrementPageOffset();
        }

        refresh();
        updateTabStyles();
        updatePager();

        // When initPending is set, the entrance is deferred through a stage callback, and
        // restartEntrance clears the flag after running onInit.
        if (initPending) {
            ActorEffects.runCallback(stage, () -> restartEntrance());
        } else {
            onInit();
        }
    }

    @Override
    void onKeyDown(int keycode) {
        // Back or Escape
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            onReturnPressed();
        }
    }

    /**
     * Recomputes geometry, detaches the rows on screen, and rebuilds all four lists from
     * GameController.getSavedBoards(). visibleItems is left empty until refresh or a paging method
     * fills it.
     */
    public void reloadItems(boolean isNeedSave) {
        needsReload = isNeedSave;
        computeLayout();

        ArrayList<CrossWord> boards = GameController.getSavedBoards();
        // Old rows must leave the stage before the lists are cleared, because afterwards this
        // class has no handle to remove them.
        for (int index = 0; index < visibleItems.size(); index++) {
            stage.getRoot().removeActor(visibleItems.get(index));
        }

        allItems.clear();
        newItems.clear();
        startedItems.clear();
        finishedItems.clear();
        visibleItems.clear();

        // The three checks are independent. Every board goes into allItems, but a board can land
        // in none or several of the filtered lists: progress 0 with solved 1 goes into both new
        // and finished.
        for (int i = 0; i < boards.size(); i++) {
            CrossWord board = boards.get(i);
            ScanRowView row = new ScanRowView(boards.get(i));
            allItems.add(row);

            if (board.progress == 0) {
                // Each list gets its own view, so placing or fading one filter's rows never moves
                // another's.
                ScanRowView copy = new ScanRowView(boards.get(i));
                newItems.add(copy);
            }

            if (board.progress > 0 && board.solved == 0) {
                ScanRowView copy = new ScanRowView(boards.get(i));
                startedItems.add(copy);
            }

            if (board.solved == 1) {
                ScanRowView copy = new ScanRowView(boards.get(i));
                finishedItems.add(copy);
            }
        }

        // layoutItems or refresh add the empty label back if the slice turns out empty.
        stage.getRoot().removeActor(emptyLabel);
    }

    /**
     * Positions every fixed actor for the current screen size and fills visibleItems with the
     * current page. Actors that onInit later fades in are first made transparent with fadeOutFor.
     */
    @Override
    void refresh() {
        background.setSize(GameController.screenWidth, GameController.screenHeight);
        background.setPosition(0.0f, 0.0f);

        returnButton.setWidth(ScanwordHelper.getScaleLimit(3));
        returnButton.setHeight(GameController.unitSize);
        returnButton.setPosition(
                (int) (GameController.gap + GameController.getScreenPadding().getLeft()),
                (int) (GameController.gap + GameController.getScreenPadding().getBottom())
        );
        ActorEffects.fadeOutFor(returnButton, 0.0f);

        filterGroup.setWidth(contentWidth);
        filterGroup.setHeight(headerHeight + GameController.getScreenPadding().getTop());
        filterGroup.setPosition(0.0f, GameController.screenHeight - headerHeight - GameController.getScreenPadding().getTop());
        ActorEffects.fadeOutFor(filterGroup, 0.0f);

        // When the labels fit, the group sits one spacing to the left, so the strip (two spacings
        // wider than the screen) is centred. Otherwise the group is scrolled so the current tab is
        // in view.
        if (contentWidth == GameController.screenWidth + GameController.spacing * 2.0f) {
            filterGroup.setX((int) -GameController.spacing);
        } else {
            filterGroup.setX(tabScrollX(currentFilter));
        }

        filterBackground.setWidth(filterGroup.getWidth());
        filterBackground.setHeight(filterGroup.getHeight());
        filterBackground.setPosition(0.0f, 0.0f);
        selectAllLabel.setHeight(headerHeight);
        selectNewLabel.setHeight(headerHeight);
        selectStartedLabel.setHeight(headerHeight);
        selectFinishedLabel.setHeight(headerHeight);
        // Labels run left to right from labelStartX with labelGap between them, and tabScrollX
        // rebuilds each label's centre from these same widths.
        selectAllLabel.setPosition((int) (GameController.spacing + labelStartX), 0.0f);
        selectNewLabel.setPosition((int) (selectAllLabel.getRight() + labelGap), 0.0f);
        selectStartedLabel.setPosition((int) (selectNewLabel.getRight() + labelGap), 0.0f);
        selectFinishedLabel.setPosition((int) (selectStartedLabel.getRight() + labelGap), 0.0f);
        visibleItems.clear();
        // Example: offset 12, pageSize 6 and 15 items give indices 12, 13 and 14.
        int pageStart = currentPageOffset();
        ArrayList<ScanRowView> items = currentItems();

        for (int index = pageStart; index < pageSize + pageStart && index < items.size(); index++) {
            visibleItems.add(items.get(index));
        }

        layoutItems();

        // layoutItems has already added the empty label; hiding it here lets onInit fade it in.
        if (visibleItems.size() == 0) {
            stage.addActor(emptyLabel);
            ActorEffects.fadeOutFor(emptyLabel, 0.0f);
        }

        updatePager();
        emptyLabel.setWidth(GameController.screenWidth - GameController.gap * 2.0f);
        emptyLabel.setPosition(
                (int) ((GameController.screenWidth - emptyLabel.getWidth()) / 2.0f),
                (int) ((GameController.screenHeight - emptyLabel.getHeight()) / 2.0f)
        );

        // The three bottom-bar slots right of the return button share the width left after five
        // gaps (outer left, after return, after prev, after label, outer right). Example:
        // usableWidth 1000, return 200, gap 10 gives (1000 - 200 - 50) / 3 = 250 each, and
        // pageLabel sits between the two page buttons.
        float buttonWidth = (GameController.usableWidth - returnButton.getWidth() - GameController.gap * 5.0f) / 3.0f;
        prevPageButton.setSize(buttonWidth, GameController.unitSize);
        nextPageButton.setSize(buttonWidth, GameController.unitSize);
        prevPageButton.setPosition(
                (int) (returnButton.getRight() + GameController.gap),
                (int) (GameController.gap + GameController.getScreenPadding().getBottom())
        );
        nextPageButton.setPosition(
                (int) (GameController.screenWidth - GameController.gap - buttonWidth - GameController.getScreenPadding().getRight()),
                (int) (GameController.gap + GameController.getScreenPadding().getBottom())
        );
        pageLabel.setWidth(buttonWidth);
        pageLabel.setHeight(GameController.unitSize);
        pageLabel.setPosition(prevPageButton.getRight() + GameController.gap, GameController.gap + GameController.getScreenPadding().getBottom());
    }

    /**
     * Creates all actors once. Background, return button and tab bar go on the stage now; the
     * empty label and pager stay detached until layoutItems and updatePager add them.
     */
    private void buildUi() {
        background = new RegionWidget(Assets.getInstance().screenBackground);
        background.setZIndex(0);
        stage.addActor(background);
        returnButton = new TextButton(GameController.translate("MENU_RETURN"), UiStyles.buttonStyle());
        returnButton.setTransform(true);
        returnButton.setZIndex(1000);
        returnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onReturnPressed();
            }
        });
        stage.addActor(returnButton);
        filterGroup = new Group();
        filterGroup.setZIndex(1000);
        stage.addActor(filterGroup);
        filterBackground = new RegionWidget(Assets.getInstance().tabBarBackground);
        filterBackground.setZIndex(1000);
        filterGroup.addActor(filterBackground);

        // Tab labels route clicks through CallbackListener to the four tab handlers, and all start
        // inactive until updateTabStyles runs.
        selectAllLabel = new Label(GameController.translate("SELECT_ALL"), UiStyles.inactiveCrossStyleFontG());
        selectAllLabel.setAlignment(Align.center);
        selectAllLabel.setZIndex(1000);
        selectAllLabel.addListener(new CallbackListener(() -> onAllTabClicked()));
        filterGroup.addActor(selectAllLabel);

        selectNewLabel = new Label(GameController.translate("SELECT_NEW"), UiStyles.inactiveCrossStyleFontG());
        selectNewLabel.setWrap(true);
        selectNewLabel.setAlignment(Align.center);
        selectNewLabel.setZIndex(1000);
        selectNewLabel.addListener(new CallbackListener(() -> onNewTabClicked()));
        filterGroup.addActor(selectNewLabel);

        selectStartedLabel = new Label(GameController.translate("SELECT_STARTED"), UiStyles.inactiveCrossStyleFontG());
        selectStartedLabel.setWrap(true);
        selectStartedLabel.setAlignment(Align.center);
        selectStartedLabel.setZIndex(1000);
        selectStartedLabel.addListener(new CallbackListener(() -> onStartedTabClicked()));
        filterGroup.addActor(selectStartedLabel);

        selectFinishedLabel = new Label(GameController.translate("SELECT_FINISHED"), UiStyles.inactiveCrossStyleFontG());
        selectFinishedLabel.setWrap(true);
        selectFinishedLabel.setAlignment(Align.center);
        selectFinishedLabel.setZIndex(1000);
        selectFinishedLabel.addListener(new CallbackListener(() -> onFinishedTabClicked()));
        filterGroup.addActor(selectFinishedLabel);

        emptyLabel = new Label(GameController.translate("LIST_EMPTY"), UiStyles.mainStyleFontN());
        emptyLabel.setAlignment(Align.center);
        emptyLabel.setWrap(true);
        emptyLabel.setZIndex(1000);

        // Pager buttons and label start detached; updatePager attaches them only when there is
        // more than one page.
        prevPageButton = new TextButton("<<", UiStyles.buttonStyle());
        prevPageButton.setZIndex(1000);
        prevPageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goPrevPageClicked();
            }
        });
        nextPageButton = new TextButton(">>", UiStyles.buttonStyle());
        nextPageButton.setZIndex(1000);
        nextPageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goNextPageClicked();
            }
        });
        pageLabel = new Label("", UiStyles.mainStyleFontN());
        pageLabel.setAlignment(Align.center);
        pageLabel.setZIndex(1000);
    }

    /**
     * Ignored while busy, so an exit cannot start during another animation; playUiSound runs after
     * the header has faded out.
     */
    private void onReturnPressed() {

        if (busy) {
            return;
        }

        GameController.playClick();
        exitWithFade(PageListScreen::playUiSound);
    }

    /**
     * busy is set before the swap and cleared in the fadeInList callback, so repeated taps cannot
     * move the offset twice. updatePager disables this button at offset 0, so the offset is not
     * taken below zero through it.
     */
    private void goPrevPageClicked() {

        if (busy) {
            return;
        }

        busy = true;
        GameController.playClick();
        prevPageButton.setZIndex(1000);
        nextPageButton.setZIndex(1000);
        pageLabel.setZIndex(1000);
        removeVisibleItems(() -> {
            decrementPageOffset();
            visibleItems.clear();
            int pageStart = currentPageOffset();
            ArrayList<ScanRowView> items = currentItems();
            for (int index = pageStart; index < pageSize + pageStart && index < items.size(); index++) {
                visibleItems.add(items.get(index));
            }
            layoutItems();
            updatePager();
            fadeInList(visibleItems, () -> busy = false);
        });
    }

    /**
     * Mirrors goPrevPageClicked. updatePager disables the next button once offset plus pageSize
     * reaches the list size.
     */
    private void goNextPageClicked() {

        if (busy) {
            return;
        }

        busy = true;
        GameController.playClick();
        prevPageButton.setZIndex(1000);
        nextPageButton.setZIndex(1000);
        pageLabel.setZIndex(1000);
        removeVisibleItems(() -> {
            incrementPageOffset();
            visibleItems.clear();
            int pageStart = currentPageOffset();
            ArrayList<ScanRowView> items = currentItems();
            for (int index = pageStart; index < pageSize + pageStart && index < items.size(); index++) {
                visibleItems.add(items.get(index));
            }
            layoutItems();
            updatePager();
            fadeInList(visibleItems, () -> busy = false);
        });
    }

    /**
     * busy is cleared just before next runs, so next may start new input-driven work.
     */
    private void exitWithFade(Callback next) {
        busy = true;
        ActorEffects.fadeOutThen(returnButton, () ->
                ActorEffects.fadeOutThen(filterGroup, () -> {
                    busy = false;
                    next.run();
                })
        );
    }

    /**
     * currentFilter changes first, so currentItems and currentPageOffset pick up the new filter's
     * list and its own saved offset. Unlike the pager, this method neither checks nor sets busy.
     * Tab highlighting and the SELECTED_PAGE preference are updated in the fadeInList callback.
     */
    private void selectFilter(PageFilter filter) {
        currentFilter = filter;
        GameController.playClick();
        prevPageButton.setZIndex(1000);
        nextPageButton.setZIndex(1000);
        pageLabel.setZIndex(1000);
        removeVisibleItems(() -> {
            visibleItems.clear();
            int pageStart = currentPageOffset();
            ArrayList<ScanRowView> items = currentItems();
            for (int index = pageStart; index < items.size() && index < pageSize + pageStart; index++) {
                visibleItems.add(items.get(index));
            }
            layoutItems();
            updatePager();
            fadeInList(visibleItems, () -> {
                updateTabStyles();
                GameController.setPreference(PrefKey.SELECTED_PAGE, currentFilterName());
            });
        });
    }

    /**
     * Detaches rows from the stage root without clearing visibleItems, which callers do
     * themselves; next runs synchronously.
     */
    private void removeVisibleItems(Callback next) {
        for (int i = 0; i < visibleItems.size(); i++) {
            stage.getRoot().removeActor(visibleItems.get(i));
        }
        next.run();
    }

    /**
     * Fades in each row, or the empty label when the list is empty, and calls next straight after
     * starting them, not from a fade callback.
     */
    private void fadeInList(ArrayList<ScanRowView> items, Callback next) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ActorEffects.fadeInFor(items.get(i), 0.0f);
            }
        } else {
            ActorEffects.fadeInDefault(emptyLabel);
        }
        next.run();
    }

    /**
     * Maps the filter to its list; a filter that matches no case falls back to the full list.
     */
    private ArrayList<ScanRowView> currentItems() {
        switch (currentFilter) {
            case sp_all:
                return allItems;
            case sp_new:
                return newItems;
            case sp_started:
                return startedItems;
            case sp_finished:
                return finishedItems;
        }
        return allItems;
    }

    /**
     * Same mapping as currentItems, so each filter reads its own offset.
     */
    private int currentPageOffset() {
        switch (currentFilter) {
            case sp_all:
                return allPageOffset;
            case sp_new:
                return newPageOffset;
            case sp_started:
                return startedPageOffset;
            case sp_finished:
                return finishedPageOffset;
        }
        return allPageOffset;
    }

    /**
     * Moves by one page with no bounds check; callers rely on updatePager having disabled the next
     * button on the last page.
     */
    private void incrementPageOffset() {
        switch (currentFilter) {
            case sp_all:
                allPageOffset += pageSize;
                break;
            case sp_new:
                newPageOffset += pageSize;
                break;
            case sp_started:
                startedPageOffset += pageSize;
                break;
            case sp_finished:
                finishedPageOffset += pageSize;
                break;
            default:
                break;
        }
    }

    /**
     * No lower bound here; onResize and the previous button only call this when the offset is at
     * least one page.
     */
    private void decrementPageOffset() {
        switch (currentFilter) {
            case sp_all:
                allPageOffset -= pageSize;
                break;
            case sp_new:
                newPageOffset -= pageSize;
                break;
            case sp_started:
                startedPageOffset -= pageSize;
                break;
            case sp_finished:
                finishedPageOffset -= pageSize;
                break;
            default:
                break;
        }
    }

    /**
     * True when the current filter holds more than one page, whatever the offset: with pageSize 6,
     * six items give false and seven give true.
     */
    private boolean hasNextPage() {
        return pageSize < currentItems().size();
    }

    /**
     * Slides the header from the current tab to the next one on the right, using shakeThen with
     * the pixel delta; on the last tab it wobbles instead. It does nothing while busy or when the
     * strip fits, and the caller's selectFilter still runs either way.
     */
    private void scrollTabsForward() {
        if (busy) {
            return;
        }

        int delta = 0;

        if (currentFilter.equals(PageFilter.sp_finished)) {
            busy = true;
            ActorEffects.wobbleLeftThen(filterGroup, () -> busy = false);
            return;
        }

        if (contentWidth > GameController.screenWidth + GameController.spacing * 2.0f) {
            if (currentFilter.equals(PageFilter.sp_all)) {
                float target = tabScrollX(PageFilter.sp_new);
                delta = (int) (target - filterGroup.getX());
            } else if (currentFilter.equals(PageFilter.sp_new)) {
                float target = tabScrollX(PageFilter.sp_started);
                delta = (int) (target - filterGroup.getX());
            } else if (currentFilter.equals(PageFilter.sp_started)) {
                float target = tabScrollX(PageFilter.sp_finished);
                delta = (int) (target - filterGroup.getX());
            }

            if (delta != 0) {
                busy = true;
                ActorEffects.shakeThen(filterGroup, delta, () -> busy = false);
            }
        }
    }

    /**
     * Mirror of scrollTabsForward towards the left; on the first tab it wobbles right instead.
     */
    private void scrollTabsBack() {
        if (busy) {
            return;
        }

        int delta = 0;

        if (currentFilter.equals(PageFilter.sp_all)) {
            busy = true;
            ActorEffects.wobbleRightThen(filterGroup, () -> busy = false);
            return;
        }

        if (contentWidth > GameController.screenWidth + GameController.spacing * 2.0f) {
            if (currentFilter.equals(PageFilter.sp_new)) {
                float target = tabScrollX(PageFilter.sp_all);
                delta = (int) (target - filterGroup.getX());
            } else if (currentFilter.equals(PageFilter.sp_started)) {
                float target = tabScrollX(PageFilter.sp_new);
                delta = (int) (target - filterGroup.getX());
            } else if (currentFilter.equals(PageFilter.sp_finished)) {
                float target = tabScrollX(PageFilter.sp_started);
                delta = (int) (target - filterGroup.getX());
            }

            if (delta != 0) {
                busy = true;
                ActorEffects.shakeThen(filterGroup, delta, () -> busy = false);
            }
        }
    }

    /**
     * Direct jump to any tab. It is skipped for the current tab, while busy, or when the strip
     * fits. The delta is truncated to whole pixels, and a zero delta starts no animation.
     */
    private void scrollToTab(PageFilter filter) {
        if (currentFilter.equals(filter) || busy) {
            return;
        }

        // Tabs fit on screen, nothing to scroll.
        if (contentWidth == GameController.screenWidth + GameController.spacing * 2.0f) {
            return;
        }

        float delta = (int) (tabScrollX(filter) - filterGroup.getX());

        if (delta != 0f) {
            busy = true;
            ActorEffects.shakeThen(filterGroup, (int) delta, () -> busy = false);
        }
    }

    /**
     * Returns the filterGroup x that puts the tab label's centre at mid-screen, clamped so the
     * strip leaves no gap at either end. centerX is the label centre in group coordinates, rebuilt
     * from the same widths refresh uses. Example: screen 800, spacing 10, contentWidth 2000,
     * centre 1000; 1000 is not under 400, and 2000 - 10 - 1000 = 990 is not under 400, so x = 400
     * - 1000 = -600.
     */
    private float tabScrollX(PageFilter filter) {
        float centerX = 0.0f;

        switch (filter) {
            case sp_all:
                return -GameController.spacing;
            case sp_new:
                centerX = GameController.spacing + labelStartX + selectAllLabel.getWidth() + labelGap + selectNewLabel.getWidth() / 2.0f;
                break;
            case sp_started:
                centerX = GameController.spacing + labelStartX + selectAllLabel.getWidth() + labelGap + selectNewLabel.getWidth() + labelGap + selectStartedLabel.getWidth() / 2.0f;
                break;
            case sp_finished:
                centerX = GameController.spacing + labelStartX + selectAllLabel.getWidth() + labelGap + selectNewLabel.getWidth() + labelGap + selectStartedLabel.getWidth() + labelGap + selectFinishedLabel.getWidth() / 2.0f;
                break;
        }

        // Centre left of mid-screen: keep the strip at its left end.
        if (centerX < GameController.screenWidth / 2.0f) {
            return (int) -GameController.spacing;
        }

        // Too little strip right of the centre: align the strip's right end with the screen's
        // right edge.
        if (-centerX + contentWidth - GameController.spacing < GameController.screenWidth / 2.0f) {
            return -contentWidth + GameController.screenWidth;
        }

        return (int) (GameController.screenWidth / 2 - centerX);
    }

    /**
     * Gives the current tab's label the active style and the other three the inactive one; any
     * filter other than the first three is treated as finished.
     */
    private void updateTabStyles() {
        if (currentFilter.equals(PageFilter.sp_all)) {
            selectAllLabel.setStyle(UiStyles.activeCrossStyleFontG());
            selectNewLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectStartedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectFinishedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
        } else if (currentFilter.equals(PageFilter.sp_new)) {
            selectAllLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectNewLabel.setStyle(UiStyles.activeCrossStyleFontG());
            selectStartedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectFinishedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
        } else if (currentFilter.equals(PageFilter.sp_started)) {
            selectAllLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectNewLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectStartedLabel.setStyle(UiStyles.activeCrossStyleFontG());
            selectFinishedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
        } else {
            selectAllLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectNewLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectStartedLabel.setStyle(UiStyles.inactiveCrossStyleFontG());
            selectFinishedLabel.setStyle(UiStyles.activeCrossStyleFontG());
        }
    }

    /**
     * The new filter has its own empty message; every other filter shares LIST_EMPTY.
     */
    private void updateEmptyText() {
        if (currentFilter.equals(PageFilter.sp_new)) {
            emptyLabel.setText(GameController.translate("LIST_NEW_EMPTY"));
        } else {
            emptyLabel.setText(GameController.translate("LIST_EMPTY"));
        }
    }

    /**
     * Shows the pager only when the filter spans more than one page. In scene2d, addActor on an
     * attached actor moves it to the top of the draw order. Example with pageSize 6 and 14 items:
     * offsets are 0, 6 and 12; at 0 prev is disabled, and at 12, 12 + 6 >= 14 disables next.
     */
    private void updatePager() {
        if (hasNextPage()) {
            stage.addActor(prevPageButton);
            stage.addActor(nextPageButton);
            stage.addActor(pageLabel);

            if (currentPageOffset() == 0) {
                prevPageButton.setDisabled(true);
                prevPageButton.setTouchable(Touchable.disabled);
            } else {
                prevPageButton.setDisabled(false);
                prevPageButton.setTouchable(Touchable.enabled);
            }

            if (currentPageOffset() + pageSize >= currentItems().size()) {
                nextPageButton.setDisabled(true);
                nextPageButton.setTouchable(Touchable.disabled);
            } else {
                nextPageButton.setDisabled(false);
                nextPageButton.setTouchable(Touchable.enabled);
            }

            pageLabel.setText(ScanwordHelper.formatPageIndex(currentPageOffset(), pageSize, currentItems().size()));
        } else {
            stage.getRoot().removeActor(prevPageButton);
            stage.getRoot().removeActor(nextPageButton);
            stage.getRoot().removeActor(pageLabel);
        }
    }

    /**
     * onInit must run before initPending is cleared, matching the deferred path in onResize.
     */
    private void restartEntrance() {
        onInit();
        initPending = false;
    }

    /**
     * Derives columns, rows per page, page size and row height from GameController's metrics, then
     * measures the tabs and snaps each filter's offset down to a page boundary. The column count
     * depends on how many banner heights fit across the usable width minus two gaps: more than
     * three gives 3 columns, more than two gives 2, otherwise 1.
     */
    private void computeLayout() {
        headerHeight = GameController.unitSize;
        float contentHeight;
        labelGap = GameController.spacing * 2.0f;
        // This local width, not the field of the same name, drives the column choice; measureTabs
        // sets the field.
        float contentWidth = (GameController.usableWidth - GameController.gap * 2.0f);

        if (GameController.bannerHeight * 2 < contentWidth) {
            if (GameController.bannerHeight * 3 < contentWidth) {
                // Three columns share the width with two inner gutters of half a spacing each.
                itemWidth = (contentWidth - GameController.spacing) / 3.0f;
                columnCount = 3;
                // Example: usableHeight 800, header and unit 60, gap 10, captionHeight 80, spacing
                // 20 gives (800 - 60 - 60 - 20) / (80 + 10) = 7.33, so 7 rows and a pageSize of
                // 21.
                int rows = (int) ((GameController.usableHeight - headerHeight - GameController.unitSize - GameController.gap * 2.0f) / (GameController.captionHeight + GameController.spacing / 2.0f));
                pageSize = rows * 3;
                contentHeight = GameController.usableHeight - headerHeight - GameController.unitSize;
                // Row height splits the area between the header and the bottom bar after three
                // outer gaps and one gap between each pair of rows: (680 - 30 - 60) / 7 ≈ 84.3
                // with the numbers above.
                itemHeight = (contentHeight - GameController.gap * 3.0f - (rows - 1) * GameController.gap) / rows;
            } else {
                itemWidth = (contentWidth - GameController.spacing / 2.0f) / 2.0f;
                columnCount = 2;
                int rows = (int) ((GameController.usableHeight - headerHeight - GameController.unitSize - GameController.gap * 2.0f) / (GameController.captionHeight + GameController.spacing / 2.0f));
                pageSize = rows * 2;
                contentHeight = GameController.usableHeight - headerHeight - GameController.unitSize;
                itemHeight = (contentHeight - GameController.gap * 3.0f - (rows - 1) * GameController.gap) / rows;
            }
        } else {
            itemWidth = contentWidth;
            columnCount = 1;
            pageSize = (int) ((GameController.usableHeight - headerHeight - GameController.unitSize - GameController.gap * 2.0f) / (GameController.captionHeight + GameController.spacing / 2.0f));
            contentHeight = GameController.usableHeight - headerHeight - GameController.unitSize;
            itemHeight = (contentHeight - GameController.gap * 3.0f - (pageSize - 1) * GameController.gap) / pageSize;
        }

        measureTabs();
        // No row fits: fall back to a fixed page size and report it.
        if (pageSize == 0) {
            pageSize = 4;
            GameController.logError(Command.off, "0");
        }
        // Snap page offsets to multiples of the page size.
        newPageOffset = newPageOffset / pageSize * pageSize;
        allPageOffset = allPageOffset / pageSize * pageSize;
        startedPageOffset = startedPageOffset / pageSize * pageSize;
        finishedPageOffset = finishedPageOffset / pageSize * pageSize;
    }

    /**
     * Sums the four label widths plus three gaps. If that fits the screen, the labels are centred
     * and contentWidth becomes screenWidth plus two spacings, the value other methods test for
     * "fits". Otherwise the labels start one spacing in, and contentWidth covers the whole strip
     * with a spacing at each end.
     */
    private void measureTabs() {
        float width = selectAllLabel.getWidth() + labelGap + selectNewLabel.getWidth() + labelGap + selectStartedLabel.getWidth() + labelGap + selectFinishedLabel.getWidth();

        if (width < GameController.screenWidth) {
            labelStartX = (GameController.screenWidth - width) / 2.0f;
            contentWidth = GameController.spacing + GameController.screenWidth + GameController.spacing;
        } else {
            labelStartX = GameController.spacing;
            contentWidth = GameController.spacing + labelStartX + selectAllLabel.getWidth() + labelGap + selectNewLabel.getWidth() + labelGap + selectStartedLabel.getWidth() + labelGap + selectFinishedLabel.getWidth() + GameController.spacing + 1.0f;
        }
    }

    /**
     * Places visibleItems in reading order from just under the header downward, moving down one
     * row height plus a gap after each row's last column. Each row is updated, made transparent
     * for fadeInList and added to the stage.
     */
    private void layoutItems() {
        float startY = GameController.screenHeight - headerHeight - GameController.gap - GameController.getScreenPadding().getTop();

        for (int i = 0; i < visibleItems.size(); i++) {
            ScanRowView item = visibleItems.get(i);
            item.setSize(itemWidth, itemHeight);

            if (columnCount == 3) {
                int column = i % 3;
                if (column == 0) {
                    item.setPosition(
                            (int) (GameController.gap + GameController.getScreenPadding().getLeft()),
                            (int) (startY - itemHeight)
                    );
                } else if (column == 1) {
                    // Second column: one item width plus half a spacing right of the first. The
                    // third adds another half spacing, matching the two gutters in computeLayout's
                    // itemWidth.
                    item.setPosition(
                            (int) (GameController.gap + item.getWidth() + GameController.spacing / 2.0f + GameController.getScreenPadding().getLeft()),
                            (int) (startY - itemHeight)
                    );
                } else {
                    item.setPosition(
                            (int) (GameController.gap + GameController.spacing + item.getWidth() * 2.0f + GameController.getScreenPadding().getLeft()),
                            (int) (startY - itemHeight)
                    );
                    startY -= itemHeight + GameController.gap;
                }
            } else if (columnCount == 2) {
                if (i % 2 == 0) {
                    item.setPosition(
                            (int) (GameController.gap + GameController.getScreenPadding().getLeft()),
                            (int) (startY - itemHeight)
                    );
                } else {
                    item.setPosition(
                            (int) (GameController.gap + GameController.spacing / 2.0f + item.getWidth() + GameController.getScreenPadding().getLeft()),
                            (int) (startY - itemHeight)
                    );
                    startY -= itemHeight + GameController.gap;
                }
            } else {
                item.setPosition(
                        (int) (GameController.gap + GameController.getScreenPadding().getLeft()),
                        (int) (startY - itemHeight)
                );
                startY -= itemHeight + GameController.gap;
            }

            item.updateView();
            ActorEffects.fadeOutFor(item, 0.0f);
            stage.addActor(item);
        }

        // The empty label gets the filter-specific text each time the slice is empty.
        if (visibleItems.size() == 0) {
            stage.addActor(emptyLabel);
            updateEmptyText();
        } else {
            stage.getRoot().removeActor(emptyLabel);
        }
    }

    /**
     * Passed to exitWithFade and run once the header has faded out.
     */
    private static void playUiSound() {
        AudioService.getInstance().play();
    }

    /**
     * Name stored under PrefKey.SELECTED_PAGE; any filter other than all, new or started is saved
     * as finished.
     */
    private String currentFilterName() {
        if (currentFilter.equals(PageFilter.sp_all)) {
            return "all";
        }

        if (currentFilter.equals(PageFilter.sp_new)) {
            return "new";
        }

        if (currentFilter.equals(PageFilter.sp_started)) {
            return "started";
        }

        return "finished";
    }
}
