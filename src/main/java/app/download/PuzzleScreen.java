/*
 * Runs a single crossword puzzle screen on two scene2d stages. gameStage draws the grid cells
 * through a camera that can pan and zoom, and uiStage holds fixed overlays: the sliding keyboard
 * panel, hint button and icon, progress label, banner, menu button, result dialog and reward menu.
 * Input passes through an InputRouter that holds uiStage, the gesture tracker and gameStage.
 * gameStage is taken out while the dialog or menu is shown and put back by closeMenu or
 * onDialogExit. Pan and pinch move camera.position directly. touchUp2 then copies the position,
 * and pinchStop copies position and zoom, into the settled fields that the edge helpers and camera
 * moves read.
 */
package app.download;

import geometry.Point2D;

import app.ui.WinScreen;
import app.ui.RewardDialog;
import app.ui.LabelBanner;
import app.ui.RegionWidget;

import app.code.KeyboardKey;

import app.keyboard.ChoiceCell;
import app.keyboard.CrossWord;
import app.keyboard.PuzzleBoard;
import app.keyboard.KeyboardPanel;

import events.BoardListener;

import listeners.CellTapListener;

import display.GameViewport;

import app.util.DebugFlags;
import app.util.GameController;
import app.util.UiStyles;
import app.util.App;
import app.util.ActorEffects;
import app.util.ScanwordHelper;

import services.AudioService;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.Gdx;
import core.InputRouter;
import core.Screen;

import graphics.CameraController;

import gestures.GestureTracker;

import static app.util.GameController.boardHeight;
import static app.util.GameController.boardSize;
import static app.util.GameController.boardWidth;
import static app.util.GameController.fadeStep;
import static app.util.GameController.gap;
import static app.util.GameController.letterGap;
import static app.util.GameController.lineHeight;
import static app.util.GameController.pauseAds;
import static app.util.GameController.pauseApp;
import static app.util.GameController.playClick;
import static app.util.GameController.playWin;
import static app.util.GameController.refreshZoom;
import static app.util.GameController.rowHeight;
import static app.util.GameController.scale;
import static app.util.GameController.screenHeight;
import static app.util.GameController.screenWidth;
import static app.util.GameController.sendMessage;
import static app.util.GameController.tileSize;
import static app.util.GameController.translate;
import static app.util.GameController.unitSize;
import static app.util.ScanwordHelper.computeLayoutWidth;
import static app.util.ScanwordHelper.getHintCount;

/**
 * Serves as both the screen and the gesture handler, so one object gets the lifecycle calls and
 * the pan, pinch and touch callbacks from the GestureTracker it registers in its own router.
 */
public class PuzzleScreen implements Screen, GestureTracker.GestureHandler {

    private final CrossWord level;
    private final Stage gameStage;
    private final CameraController camera;
    private final InputRouter inputRouter;
    /**
     * Settled zoom, read by the edge helpers, camera placement and the pan and pinch limits.
     * camera.zoom runs ahead of it during a pinch until pinchStop copies it back, and a third
     * touch resets both together.
     */
    private float zoomLevel;
    private PuzzleBoard puzzle;
    private KeyboardPanel hintPanel;
    private WinScreen hintDialog;
    private TextButton hintButton;
    private ImageButton hintIcon;
    private final Stage uiStage;
    private RewardDialog menu;
    private LabelBanner progressLabel;
    private RegionWidget banner;
    private final TextButton menuButton;
    /**
     * True from showHintDialog until the dialog closes. While set, Back dismisses the dialog, the
     * panel cannot open and panning leaves the camera alone.
     */
    private boolean dialogOpen = false;
    /**
     * Whether the keyboard panel is slid up to y 0. openPanel and hidePanel test it, so repeated
     * calls do nothing.
     */
    private boolean panelOpen = false;
    /**
     * True while the reward menu is up. It is cleared at the start of cancelMenu, before the hide
     * animation's callback removes the menu.
     */
    private boolean menuOpen = false;
    /**
     * Set by pan and pinch. gameStage's touchUp turns it into justDragged, so the release that
     * ends a drag is not taken as a cell tap.
     */
    private boolean dragging = false;
    private boolean justDragged = false;
    /**
     * Set once the result dialog has been dismissed through onDialogExit; after that, onWin always
     * passes true to showMenu.
     */
    private boolean completed = false;
    /**
     * Last settled camera centre in board units. resetCamera replaces these start values at the
     * end of the constructor, and pan or pinch move camera.position first and sync back here
     * later.
     */
    private float cameraX = 540;
    private float cameraY = 960;
    /**
     * Extra top space, non-zero only under the recording or promo flags. It is added wherever the
     * layout and camera maths reserve room for the top bar.
     */
    private float topInset = 0;

    public PuzzleScreen(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, CrossWord crossWord) {
        this.level = crossWord;

        uiStage = new Stage(new GameViewport(), new com.badlogic.gdx.graphics.g2d.SpriteBatch()) {
            @Override
            public boolean keyDown(int keyCode) {
                // gameStage is out of the router while the dialog or the menu is shown, so Back
                // and Escape are passed on to its handler from here.
                if ((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) && (dialogOpen || menuOpen))
                    return PuzzleScreen.this.gameStage.keyDown(keyCode);
                return super.keyDown(keyCode);
            }
        };
        if (DebugFlags.recordingVideo || DebugFlags.promo)
            topInset = GameController.getScreenPadding().getTop();

        GameController.setupBoard(crossWord);
        camera = new CameraController();

        // gameStage uses the camera that can pan and zoom. Its keyDown holds the Back/Escape logic
        // for the whole screen, whether the key comes through the router or is forwarded by
        // uiStage.
        gameStage = new Stage(new GameViewport(camera), batch) {
            @Override
            public boolean keyDown(int keyCode) {
                // 4 is the back key, 111 is Escape
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    // Back closes the topmost layer first: the dialog, then the menu, then the
                    // panel if it is away from its hidden offset. Only when nothing is open does
                    // it leave through onWin.
                    if (dialogOpen)
                        dismissDialog();
                    else if (menuOpen)
                        cancelMenu();
                    else
                        if (hintPanel.getY() != (int) -hintPanel.getHeight())
                            hidePanel();
                        else
                            onWin();
                    return false;
                }
                return super.keyDown(keyCode);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int cursor, int button) {
                // The flags change before super.touchUp passes the release to actors, so any actor
                // listener run by this release already sees whether the touch ended a drag.
                if (dragging) {
                    dragging = false;
                    justDragged = true;
                } else {
                    justDragged = false;
                }
                return super.touchUp(screenX, screenY, cursor, button);
            }
        };

        // uiStage is added first, ahead of the gesture tracker and gameStage. gameStage is the
        // only processor later removed and added back.
        inputRouter = new InputRouter();
        inputRouter.addProcessor(uiStage);
        inputRouter.addProcessor(new GestureTracker(this));
        inputRouter.addProcessor(gameStage);

        Gdx.input.setInputProcessor(inputRouter);

        // camera.zoom starts at pixelRatio. zoomLevel is then replaced by the stored scale just
        // before the constructor's closing resetCamera.
        camera.position.set(0.0f, 0.0f, 0.0f);
        zoomLevel = GameController.pixelRatio;
        camera.zoom = zoomLevel;
        camera.position.x = cameraX;
        camera.position.y = cameraY;

        puzzle = new PuzzleBoard() {

            // Handles a tap on a cell of the puzzle board: selects the cell
            // and opens the keyboard panel if applicable.
            private void onCellTapped(CrossWord word, ChoiceCell cell) {
                // A release that ended a pan or pinch leaves justDragged set, so that touch
                // neither selects a cell nor enables the hint icon, which stays disabled until the
                // first real tap.
                if (!justDragged) {
                    // Select the tapped cell
                    puzzle.selectCell(cell);

                    // Make the hint icon usable
                    hintIcon.setDisabled(false);
                    hintIcon.setTouchable(Touchable.enabled);

                    // Open the panel with a description of the active run
                    if (word.type != 1) {
                        // The panel text is only refreshed and the panel opened when this
                        // crossword's type is not 1. Otherwise the tap still selects the cell and
                        // enables the icon.
                        hintPanel.setText(puzzle.describeActiveRun());
                        openPanel();
                    }
                }
            }

            @Override
            public void onRunChanged() {
                // When the active run changes, the panel text is rebuilt and the camera shifts
                // only if part of the new run is out of view.
                hintPanel.setText(puzzle.describeActiveRun());
                adjustCamera();
            }

            @Override
            public void onGridReady(ChoiceCell[][] rows, Integer rowCount, Integer colCount) {
                // Lays out every non-null cell of the rowCount by colCount grid. The first index
                // sets x through cellX and the second sets y through cellY, with positions
                // truncated to whole units. Each cell then gets a tap listener bound to this
                // crossword and joins gameStage.
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < colCount; col++) {
                        final ChoiceCell cell;
                        if ((rows[row][col]) == null) continue;
                        cell = rows[row][col];
                        cell.setRowColumn(row, col);
                        cell.setZIndex(100);
                        // Cells with an orientation are long pieces, rowHeight by lineHeight or
                        // the reverse. RIGHT cells move one pitch (lineHeight + letterGap) left
                        // and TOP cells one pitch down. Example: with lineHeight 100 and letterGap
                        // 4, a HORIZONTAL_RIGHT cell at index 3 sits at x 312 - 104 = 208.
                        if (cell.hasOrientation()) {
                            switch (cell.getOrientation()) {
                                case HORIZONTAL_LEFT:
                                    cell.setSize(rowHeight, lineHeight);
                                    cell.setPosition((int) cellX(row), (int) cellY(col));
                                    break;
                                case HORIZONTAL_RIGHT:
                                    cell.setSize(rowHeight, lineHeight);
                                    cell.setPosition((int) (cellX(row) - lineHeight - letterGap), (int) cellY(col));
                                    break;
                                case VERTICAL_TOP:
                                    cell.setSize(lineHeight, rowHeight);
                                    cell.setPosition((int) cellX(row), (int) (cellY(col) - lineHeight - letterGap));
                                    break;
                                case VERTICAL_BOTTOM:
                                    cell.setSize(lineHeight, rowHeight);
                                    cell.setPosition((int) cellX(row), (int) cellY(col));
                                    break;
                            }
                        } else {
                            // Cells without an orientation are lineHeight squares placed at the
                            // slot origin.
                            cell.setSize(lineHeight, lineHeight);
                            cell.setPosition((int) cellX(row), (int) cellY(col));
                        }
                        cell.setTransform(false);
                        cell.rebuild();
                        cell.addListener(new CellTapListener((tapped) -> onCellTapped(crossWord, tapped)));

                        gameStage.addActor(cell);
                    }
                }
            }
        };
        puzzle.setListener(new BoardListener() {
            @Override
            public void onBoardComplete() {
                GameController.requestReview();
            }

            @Override
            public void onHintRequested() {
                // With hints left and the board enabled, a hint is spent, the camera follows the
                // selection and the button label and width are refreshed. With hints left but the
                // board disabled, nothing happens. With none left, a NO_HINTS message is sent and
                // the button pulses.
                if (getHintCount() > 0) {
                    if (puzzle.isEnabled()) {
                        puzzle.spendHints();
                        followSelection();
                        hintButton.setText(hintButtonText());
                        hintButton.setWidth(hintButton.getPrefWidth());
                    }
                } else {
                    sendMessage(translate("NO_HINTS"));
                    ActorEffects.pulseButton(hintButton);
                }
            }

            @Override
            public void onClose() {
                hidePanel();
            }

            @Override
            public void onScheduleHint(Long result) {
                scheduleHint(result);
            }

            @Override
            public void updateProgress(int total, int solved) {
                // New text changes the label's width, so the right-aligned x and the hint button
                // are placed again, exactly as in resize. Example: number 12, solved 3 of 40 gives
                // "№ 12: 3/40" when GameController is enabled, otherwise just "№ 12".
                progressLabel.setHeight(hintButton.getHeight());
                if (GameController.isEnabled())
                    progressLabel.setText("\u2116 " + crossWord.number + ": " + solved + "/" + total);
                else
                    progressLabel.setText("\u2116 " + crossWord.number);
                progressLabel.setPosition((int) (screenWidth - progressLabel.getWidth() - gap - GameController.getScreenPadding().getRight()), (int) hintIcon.getY());
                hintButton.setX((int) (hintIcon.getX() + gap + hintIcon.getWidth()));
                hintButton.setY((int) hintIcon.getY());

            }
        });
        hintPanel = new KeyboardPanel() {
            @Override
            public void onBackspace() {
                // Panel navigation moves the active run back here, or forward in onNextRun, then
                // refreshes the text and camera the same way onRunChanged does.
                puzzle.selectPreviousRun();
                hintPanel.setText(puzzle.describeActiveRun());
                adjustCamera();
            }

            @Override
            public void close() {
                hidePanel();
            }

            @Override
            public void onFollow() {
                followSelection();
            }

            @Override
            public void onNextRun() {
                puzzle.selectNextRun();
                hintPanel.setText(puzzle.describeActiveRun());
                adjustCamera();
            }
        };
        // The panel height comes from computeLayoutWidth(). It starts one height below the screen,
        // the hidden offset that the Back handler compares against.
        hintPanel.setSize(screenWidth, (int) computeLayoutWidth());
        hintPanel.setPosition(0, (int) -hintPanel.getHeight());
        hintPanel.rebuildLayout();
        hintPanel.setListener(puzzle);
        uiStage.addActor(hintPanel);
        hintDialog = new WinScreen() {
            @Override
            public void onContinue() {
                // Continue clears dialogOpen, removes the dialog, puts the progress label back on
                // uiStage and goes to the menu with progress reported as true.
                GameController.playClick();
                showProgressLabel();
                dialogOpen = false;
                uiStage.getRoot().removeActor(hintDialog);
                AudioService.getInstance().showMenu(true);
            }

            @Override
            public void onDismiss() {
                GameController.playClick();
                dismissDialog();
            }

            @Override
            public void onShowReward() {
                GameController.playClick();
                // The reward path pauses ads and opens the next pending crossword if
                // ScanwordHelper finds one; with none, only the click and the pause happen.
                pauseAds();
                CrossWord crossWord = ScanwordHelper.findPendingItem();
                if (crossWord != null) {
                    AudioService.getInstance().openLevel(crossWord);
                }
            }
        };
        NinePatchDrawable downDrawable = new NinePatchDrawable(App.getInstance().buttonDownPatch);
        NinePatchDrawable upDrawable = new NinePatchDrawable(App.getInstance().buttonUpPatch);
        NinePatchDrawable disabledDrawable = new NinePatchDrawable(App.getInstance().buttonDisabledPatch);

        // Style for the square hint icon: nine-patch backgrounds for up, down and disabled, with
        // over reusing up, plus separate up and down icon images.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.down = downDrawable;
        style.up = upDrawable;
        style.over = upDrawable;
        style.disabled = disabledDrawable;
        style.imageUp = new TextureRegionDrawable(App.getInstance().hintIconUp);
        style.imageDown = new TextureRegionDrawable(App.getInstance().hintIconDown);

        hintButton = new TextButton(hintButtonText(), UiStyles.primaryButtonStyle());
        // Origin at the centre with transform on, so any scale applied to the button pivots around
        // its middle.
        hintButton.setOrigin(hintButton.getWidth() / 2, hintButton.getHeight() / 2);
        hintButton.setTransform(true);
        hintButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening the menu takes gameStage out of the router, so board touches stop until
                // closeMenu adds it back. uiStage forwards Back to it meanwhile. menu is assigned
                // later in the constructor, before any click can run.
                playClick();
                uiStage.addActor(menu);
                menuOpen = true;
                menu.setCompact(false);
                inputRouter.removeProcessor(gameStage);
                menu.show();
            }
        });
        uiStage.addActor(hintButton);

        hintIcon = new ImageButton(style);
        hintIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClick();
                puzzle.handleKeyCommand(KeyboardKey.KEY_HINT);
            }
        });

        hintIcon.setTransform(false);
        // Width is set to the current height so the icon is square. It starts disabled and
        // untouchable until a cell is tapped.
        hintIcon.setSize(hintIcon.getHeight(), hintIcon.getHeight());
        hintIcon.setOrigin(hintIcon.getWidth() / 2, hintIcon.getHeight() / 2);
        hintIcon.setDisabled(true);
        hintIcon.setTouchable(Touchable.disabled);

        uiStage.addActor(hintIcon);

        menu = new RewardDialog() {
            @Override
            public void onHintsChanged() {
                hintButton.setText(hintButtonText());
                hintButton.setWidth(hintButton.getPrefWidth());
            }

            @Override
            public void onCancel() {
                cancelMenu();
            }
        };

        progressLabel = new LabelBanner();
        progressLabel.setHeight(hintButton.getHeight());
        // Placeholder count shown until the first updateProgress call.
        progressLabel.setText("\u2116 " + crossWord.number + ": 00/00");
        uiStage.addActor(progressLabel);

        // The header banner is only created when the limit is exceeded or there is no left screen
        // padding. resize adds or removes it on the same test, but a banner never created here
        // stays absent.
        if (ScanwordHelper.isLimitExceeded() || GameController.getScreenPadding().getLeft() == 0)
            banner = new RegionWidget(App.getInstance().headerRegion);

        menuButton = new TextButton(translate("WIN_BTN_MENU"), UiStyles.primaryButtonStyle());
        menuButton.setZIndex(100);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The bottom-right menu button leaves the puzzle the same way Back does when
                // nothing is open.
                onWin();
            }
        });
        uiStage.addActor(menuButton);

        // The stored scale replaces the pixelRatio zoom before the first camera placement.
        zoomLevel = ScanwordHelper.getScale();
        resetCamera();
    }

    /**
     * The label is the translated BTN_GET_HINTS text, a space and the current hint count. Callers
     * reset the width after each change so the text fits.
     */
    private String hintButtonText() {
        return translate("BTN_GET_HINTS") + " " + getHintCount().toString();
    }

    // Convert cell indices to board coordinates
    private float cellX(int x) {
        // Each slot takes lineHeight plus letterGap. With lineHeight 100 and letterGap 4, index 3
        // starts at x 312.
        return (lineHeight + letterGap) * x;
    }

    /**
     * Counts down from boardHeight, so index 0 is the top slot. With boardHeight 1040, lineHeight
     * 100 and letterGap 4, cellY(0) = 1040 - 104 + 4 = 940, which puts that cell's top exactly at
     * 1040.
     */
    private float cellY(int y) {
        return boardHeight - (lineHeight + letterGap) * (y + 1) + letterGap;
    }

    // Method to hide the panel
    private void hidePanel() {
        // If the panel is already hidden, do nothing
        if (!panelOpen)
            return;
        panelOpen = false;
        updatePanelPosition();
    }

    /**
     * Moves the camera only when the active run's start, end, head or tail cell is outside the
     * view. It then fits the span from the board's min and max row and column. The top goes under
     * the top bar when it is cut or the span is taller than the view, otherwise the bottom goes
     * above the panel, and the same rule runs left and right.
     */
    private void adjustCamera() {
        boolean endOutOfView = isOutOfView(puzzle.getActiveRowEnd(), puzzle.getActiveColumnEnd());
        boolean startOutOfView = isOutOfView(puzzle.getActiveRowStart(), puzzle.getActiveColumnStart());
        boolean headOutOfView = isOutOfView(puzzle.getRunHeadRow(), puzzle.getRunHeadColumn());
        boolean tailOutOfView = isOutOfView(puzzle.getRunTailRow(), puzzle.getRunTailColumn());
        if (!endOutOfView && !startOutOfView && !headOutOfView && !tailOutOfView)
            return;

        float cameraTargetX = cameraX;
        float cameraTargetY = cameraY;

        int leftmost = puzzle.getMinColumn();
        int rightmost = puzzle.getMaxColumn();
        int topmost = puzzle.getMinRow();
        int bottommost = puzzle.getMaxRow();

        // Column indexes feed cellY and row indexes feed cellX, as in onGridReady. The smallest
        // column has the highest y, so lineHeight is added to reach its top.
        float topEdge = cellY(leftmost) + lineHeight;
        float bottomEdge = cellY(rightmost);
        float leftEdge = cellX(topmost);
        float rightEdge = cellX(bottommost) + lineHeight;
        float top = getTopEdge();
        float bottom = getBottomEdge();

        // The top target leaves getTopEdge() gap*zoomLevel above topEdge. The bottom target leaves
        // getBottomEdge() gap*zoomLevel below bottomEdge. A span taller than the view is always
        // top-aligned.
        if (topEdge > top || topEdge - bottomEdge > top - bottom)
            cameraTargetY = topEdge - screenHeight / 2.0f * zoomLevel + (scale + topInset + hintButton.getHeight() + gap * 2.0f) * zoomLevel;
        else if (bottomEdge < bottom)
            cameraTargetY = bottomEdge - (computeLayoutWidth() + gap) * zoomLevel + screenHeight / 2.0f * zoomLevel;

        float left = getLeftEdge();
        float right = getRightEdge();
        // Across, leftEdge lands gap*zoomLevel right of the view's left edge, or rightEdge
        // gap*zoomLevel left of its right edge. Example: zoomLevel 1, screenWidth 1080, gap 20 and
        // leftEdge 400 give target x 400 - 20 + 540 = 920, so the view starts at 380.
        if (leftEdge < left || rightEdge - leftEdge > right - left)
            cameraTargetX = leftEdge - gap * zoomLevel + screenWidth / 2.0f * zoomLevel;
        else if (rightEdge > right)
            cameraTargetX = rightEdge - screenWidth / 2.0f * zoomLevel + gap * zoomLevel;
        // The targets start from the current centre, so the move is skipped only when both end up
        // exactly 0. An axis that needs no change is passed through as it was.
        if (cameraTargetX != 0 || cameraTargetY != 0)
            moveCamera(cameraTargetX, cameraTargetY);
    }

    // Method to close the menu
    private void closeMenu() {
        // Callback of menu.hide in cancelMenu: the menu leaves uiStage and gameStage rejoins the
        // router.
        uiStage.getRoot().removeActor(menu);
        inputRouter.addProcessor(gameStage);
    }

    // Method to handle the exit action from the dialog
    private void onDialogExit() {
        // Callback of the dialog's dismiss animation. Setting completed makes any later onWin
        // report progress whatever the threshold says.
        completed = true;
        dialogOpen = false;
        uiStage.getRoot().removeActor(hintDialog);
        inputRouter.addProcessor(gameStage);
    }

    // Method to show the hint dialog
    private void showHintDialog(Long result) {
        // Shows the result dialog full-screen above the other ui actors and sets dialogOpen, which
        // changes Back and panning. gameStage is removed from the router before the result is
        // passed to the dialog.
        playWin();

        uiStage.addActor(hintDialog);
        hintDialog.setZIndex(1000);
        dialogOpen = true;
        hintDialog.setSize(screenWidth, screenHeight);
        hintDialog.setPosition(0, 0);
        inputRouter.removeProcessor(gameStage);
        hintDialog.showResult(result);
    }

    // Method to reset the camera
    private void resetCamera() {
        // A board narrower than the view is centred across; a wider one is left-aligned with a gap
        // margin. Example: zoomLevel 1, screenWidth 1080 and boardWidth 900 give cameraX 450. With
        // boardWidth 1500 and gap 20, cameraX is 520 and the view starts at -20.
        if (zoomLevel * screenWidth > boardWidth) {
            cameraX = boardWidth / 2.0f;
        } else {
            cameraX = (screenWidth / 2.0f - gap) * zoomLevel;
        }

        // Height left between the top bar and the keyboard panel, in board units. If the board
        // fits, it is centred between getTopEdge and getBottomEdge; otherwise its top is placed
        // gap*zoomLevel below getTopEdge.
        float heightLimit = zoomLevel * (screenHeight - scale - topInset - hintButton.getHeight() - hintPanel.getHeight() - gap * 2.0f);
        if (heightLimit > boardHeight) {
            cameraY = boardHeight / 2.0f + (hintButton.getHeight() + scale + topInset + gap - hintPanel.getHeight()) * zoomLevel / 2.0f;
        } else {
            cameraY = boardHeight - screenHeight / 2.0f * zoomLevel + (hintButton.getHeight() + scale + topInset + gap * 2.0f) * zoomLevel;
        }

        // Only the position is set; camera.zoom keeps its current value.
        camera.position.y = cameraY;
        camera.position.x = cameraX;
        camera.update();
    }

    // Method to move the camera to a specified location
    private void moveCamera(float x, float y) {
        // Programmatic moves write the settled fields and the camera together, so both hold the
        // same centre afterwards.
        cameraX = x;
        cameraY = y;
        camera.position.x = cameraX;
        camera.position.y = cameraY;
        camera.update();
    }

    private void followSelection() {
        // Nudges the camera so the selected cell stays visible. Overflow on the left or top shifts
        // the view one lineHeight. Overflow on the right or bottom shifts just enough to leave
        // tileSize between the cell and the edge. The horizontal move runs first, and the vertical
        // move reuses the cameraX it wrote.
        float cellX = cellX(puzzle.getSelectedRow());
        float cellY = cellY(puzzle.getSelectedColumn());
        // Control the safe zone
        float left = getLeftEdge();
        float right = getRightEdge();
        if (cellX < left) {
            moveCamera(cameraX - lineHeight, cameraY);
        } else if (cellX + lineHeight > right) {
            // The new right edge becomes cellX + lineHeight + tileSize. Example: a cell ending 30
            // past the edge with tileSize 50 moves the camera 80 to the right.
            moveCamera(cameraX + (cellX + lineHeight) - right + tileSize, cameraY);
        }
        float top = getTopEdge();
        float bottom = getBottomEdge();
        if (cellY > top) {
            moveCamera(cameraX, cameraY + lineHeight);
        } else if (cellY < bottom) {
            // The new bottom edge lands tileSize below the cell's bottom, so the cell sits
            // tileSize above the panel.
            moveCamera(cameraX, cameraY - bottom + cellY - tileSize);
        }
    }

    // Method to open the hint panel
    private void openPanel() {
        // If the panel is already opened, do nothing
        if (panelOpen)
            return;
        // Only open when neither the dialog nor the menu is shown
        if (!dialogOpen && !menuOpen) {
            // Set the flag indicating that the panel is open
            panelOpen = true;
            updatePanelPosition();
        }
    }

    // Method to put the progress label back on the UI stage
    private void showProgressLabel() {
        uiStage.addActor(progressLabel);
    }

    // Method to lay out the hint panel again after a resize
    private void layoutHintPanel() {
        // Called from resize. The panel takes the new width and height and is placed again from
        // panelOpen, so a resize never changes whether it is shown.
        hintPanel.setSize(screenWidth, (int) computeLayoutWidth());
        // If the panel is open, set its position to 0.
        // Otherwise, set its position to be off-screen.
        if (panelOpen)
            hintPanel.setPosition(0, 0);
        else
            hintPanel.setPosition(0, (int) -hintPanel.getHeight());

        // Set the z-index of the hintPanel to a high value
        hintPanel.setZIndex(1000);

        // Layout the panel
        hintPanel.rebuildLayout();
    }

    // Method to update the position of the hint panel
    private void updatePanelPosition() {
        // Shown means y 0 on uiStage; hidden means exactly one panel height below it. A z-index of
        // 1000 is past the child count, which scene2d clamps to the last position, so the panel
        // draws above the ui actors present at that moment.
        if (panelOpen)
            hintPanel.setPosition(0, 0);
        else
            hintPanel.setPosition(0, (int) -hintPanel.getHeight());
        hintPanel.setZIndex(1000);
    }

    // Method to schedule the completion dialog
    private void scheduleHint(Long result) {
        // The panel hides at once; the result dialog appears only after a delay of fadeStep * 10.
        hidePanel();
        PuzzleScreen view = this;
        ActorEffects.runAfterDelay(gameStage, fadeStep * 10, () -> view.showHintDialog(result));
    }

    // Method to handle the cancellation of the menu
    private void cancelMenu() {
        // menuOpen is cleared and the label refreshed at once. The menu stays on uiStage and
        // gameStage stays out of the router until the hide animation calls closeMenu.
        menuOpen = false;
        hintButton.setText(hintButtonText());
        hintButton.setWidth(hintButton.getPrefWidth());
        PuzzleScreen view = this;
        menu.hide(() -> view.closeMenu());
    }

    // Method to leave the puzzle for the menu
    private void onWin() {
        // Saves the elapsed time, then goes to the menu. The flag it passes is true once the
        // result dialog was dismissed, or when the board reports progress above its threshold.
        playClick();
        puzzle.updateElapsedTime();
        AudioService.getInstance().showMenu(completed || puzzle.isProgressAboveThreshold());
    }

    // Method to dismiss the hint dialog
    private void dismissDialog() {
        // Animates the dialog away and only then runs onDialogExit, which restores input and sets
        // completed.
        PuzzleScreen view = this;
        hintDialog.dismiss(() -> view.onDialogExit());
    }

    // Method to check if the cell is outside the safe visibility area
    private boolean isOutOfView(int x, int y) {
        // Uses the settled cameraX and cameraY with the live camera.zoom. The top limit also takes
        // off tileSize, so cells near the top bar count as out of view a tile earlier than
        // getTopEdge would say. The bottom limit matches getBottomEdge at the same zoom.
        float actorX = cellX(x);
        float actorY = cellY(y);

        // Calculate camera's current view boundaries
        float leftEdge = cameraX - camera.zoom * screenWidth / 2.0f;
        float rightEdge = cameraX + camera.zoom * screenWidth / 2.0f;
        float bottomEdge = cameraY - camera.zoom * (screenHeight / 2.0f - computeLayoutWidth());
        float topEdge = cameraY + camera.zoom * (screenHeight / 2.0f - scale - topInset - tileSize - hintButton.getHeight() - gap);

        return ((actorX < leftEdge) || (actorX + lineHeight > rightEdge) || (actorY + lineHeight > topEdge) || (actorY < bottomEdge));
    }

    // Method to get the bottom edge of the camera's view
    private float getBottomEdge() {
        // Bottom of the usable area: half a screen below the centre, raised by the panel height
        // from computeLayoutWidth(), all scaled by zoomLevel.
        return cameraY + zoomLevel * (-screenHeight / 2.0f + computeLayoutWidth());
    }

    // Method to get the left edge of the camera's view
    private float getLeftEdge() {
        // Half the scaled screen width on either side of cameraX; no side padding is reserved.
        return cameraX - zoomLevel * screenWidth / 2.0f;
    }

    // Method to get the right edge of the camera's view
    private float getRightEdge() {
        return cameraX + zoomLevel * screenWidth / 2.0f;
    }

    // Method to get the top edge of the camera's view
    private float getTopEdge() {
        // Top of the usable area lies below the banner height (scale), topInset, the hint button
        // and one gap.
        return cameraY + zoomLevel * (screenHeight / 2.0f - scale - topInset - hintButton.getHeight() - gap);
    }

    private double distance(Point2D point1, Point2D point2) {
        // Straight-line distance, used by pinch for the ratio of finger spreads.
        double difference_x = point1.x - point2.x;
        double difference_y = point1.y - point2.y;
        return Math.sqrt(difference_x * difference_x + difference_y * difference_y);
    }

    public void saveProgress() {
        puzzle.startLevel(level);
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int cursor) {
        return false;
    }

    @Override
    public void resize(int width, int height) {
        // update(..., true) centres the uiStage camera so overlay coordinates start at the
        // bottom-left corner. The game viewport keeps its camera where it was.
        refreshZoom();
        gameStage.getViewport().update(width, height, false);
        GameController.setScreenSize(width, height);
        uiStage.getViewport().update(width, height, true);
        layoutHintPanel();
        hintButton.setText(hintButtonText());
        hintButton.setWidth(hintButton.getPrefWidth());
        // Without the banner (limit not exceeded and left padding present), the icon sits against
        // the top and the left padding. With the banner, it drops below it by scale.
        if (!ScanwordHelper.isLimitExceeded() && GameController.getScreenPadding().getLeft() > 0) {
            hintIcon.setX((int) (gap + GameController.getScreenPadding().getLeft()));
            hintIcon.setY((int) (screenHeight - gap - hintIcon.getHeight() - topInset));
        } else {
            hintIcon.setX((int) gap);
            hintIcon.setY((int) (screenHeight - gap - hintIcon.getHeight() - scale - topInset));
        }
        // The label is right-aligned against the right padding on the icon's row, and the hint
        // button follows one gap to the right of the icon.
        progressLabel.setHeight(hintButton.getHeight());
        progressLabel.setPosition((int) (screenWidth - progressLabel.getWidth() - gap - GameController.getScreenPadding().getRight()), (int) hintIcon.getY());
        hintButton.setX((int) (hintIcon.getX() + gap + hintIcon.getWidth()));
        hintButton.setY((int) hintIcon.getY());
        if (dialogOpen)
            hintDialog.updateLayout();
        if (menuOpen)
            menu.updateLayout();
        if (banner != null) {
            if (ScanwordHelper.isLimitExceeded() || GameController.getScreenPadding().getLeft() == 0) {
                uiStage.addActor(banner);
                banner.setSize(screenWidth, scale + topInset);
                banner.setPosition(0, (int) (screenHeight - banner.getHeight()));
            } else {
                uiStage.getRoot().removeActor(banner);
            }
        }
        // The menu button sits bottom-right inside the padding. Its width is boardSize when that
        // is under half the screen, otherwise half the space left after three gaps. Example:
        // screenWidth 1080, gap 20 and boardSize 600 give (1080 - 60) / 2 = 510.
        menuButton.setHeight(unitSize);
        menuButton.setWidth(boardSize < screenWidth / 2.0f ? boardSize : (screenWidth - gap * 3.0f) / 2.0f);
        menuButton.setPosition((int) (screenWidth - gap - menuButton.getWidth() - GameController.getScreenPadding().getRight()), (int) (gap + GameController.getScreenPadding().getBottom()));
        pauseApp();
    }

    @Override
    public void dispose() {
        // uiStage's batch was created in the constructor and is released here. The batch passed to
        // the constructor is not disposed by this screen.
        gameStage.dispose();
        uiStage.dispose();
        uiStage.getBatch().dispose();
    }

    @Override
    public boolean pinch(Point2D initialPointer1, Point2D initialPointer2,
                         Point2D pointer1, Point2D pointer2) {
        // Marks the touch as a drag so its release does not select a cell.
        dragging = true;

        // Zoom relative to the stored zoom level by the ratio of the pointer distances
        float initialDistance = (float) distance(initialPointer1, initialPointer2);
        float currentDistance = (float) distance(pointer1, pointer2);
        // Example: zoomLevel 1 with the fingers going from 200 to 400 apart gives 0.5, so
        // spreading the fingers lowers the zoom value.
        float newZoom = (initialDistance * zoomLevel) / currentDistance;

        // Cap zoom level to prevent over-zooming
        if (newZoom > 5) newZoom = 5;
        else if (newZoom < 0.2) newZoom = 0.2f;

        // Update camera zoom
        camera.zoom = newZoom;

        // Extra margin allowed beyond the board edges
        float margin = zoomLevel * 10;

        // Calculate maximum boundaries for zooming
        float diffY = (hintButton.getHeight() + 10 + gap + scale + topInset) * zoomLevel;
        // The limits use the settled zoomLevel, not the new zoom. diffY is the top bar plus 10 and
        // diffH is the keyboard panel plus a gap, both in board units. Example: zoomLevel 1 makes
        // the margin 10.
        float diffH = (computeLayoutWidth() + gap) * zoomLevel;

        // Initialize camera's new position based on pinch movement and scale
        float newCameraX = cameraX - (pointer1.x - initialPointer1.x) * camera.zoom / 2 -
                (pointer2.x - initialPointer2.x) * camera.zoom / 2;
        // Both axes move by the average finger travel times the new zoom. x is subtracted and y
        // added, the same signs pan applies to its deltas.
        float newCameraY = cameraY + (pointer1.y - initialPointer1.y) * camera.zoom / 2 +
                (pointer2.y - initialPointer2.y) * camera.zoom / 2;

        // Keep the camera within the board on the X axis
        if (boardWidth > screenWidth * zoomLevel - margin * 2) {
            // Board wider than the view: each view edge may pass the board edge by at most margin.
            if (newCameraX < screenWidth * zoomLevel / 2 - margin) newCameraX = screenWidth * zoomLevel / 2 - margin;
            if (newCameraX > boardWidth - screenWidth * zoomLevel / 2 + margin) newCameraX = boardWidth - screenWidth * zoomLevel / 2 + margin;
        } else {
            // Fix the center when the map is too small
            if (newCameraX < boardWidth - screenWidth * zoomLevel / 2 + margin) newCameraX = boardWidth - screenWidth * zoomLevel / 2 + margin;
            // Board narrower than the view: the two bounds swap roles, so the whole board stays
            // inside the view with at least margin to spare.
            if (newCameraX > screenWidth * zoomLevel / 2 - margin) newCameraX = screenWidth * zoomLevel / 2 - margin;
        }

        // Keep the camera within the board on the Y axis
        if (boardHeight > screenHeight * zoomLevel - diffY - diffH) {
            // The view top may rise diffY above the board top, and the view bottom may drop diffH
            // below the board bottom, leaving room for the top bar and the panel. The else branch
            // swaps the bounds the same way as on x.
            if (newCameraY > boardHeight - screenHeight * zoomLevel / 2 + diffY) newCameraY = boardHeight - screenHeight * zoomLevel / 2 + diffY;
            if (newCameraY < screenHeight * zoomLevel / 2 - diffH) newCameraY = screenHeight * zoomLevel / 2 - diffH;
        } else {
            // Fix the center when the map is too small
            if (newCameraY > screenHeight * zoomLevel / 2 - diffH) newCameraY = screenHeight * zoomLevel / 2 - diffH;
            if (newCameraY < boardHeight - screenHeight * zoomLevel / 2 + diffY) newCameraY = boardHeight - screenHeight * zoomLevel / 2 + diffY;
        }

        // Apply the new camera position
        camera.position.x = newCameraX;
        camera.position.y = newCameraY;

        // Update the camera
        camera.update();

        return false;
    }


    @Override
    public boolean tap(float x, float y, int count, int cursor) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public void render(float delta) {
        // Clears with a palette colour, then acts and draws the board stage before the ui stage,
        // so the overlays sit on top.
        Gdx.gl.glClearColor(UiStyles.paletteShade1(),
                UiStyles.paletteShade2(),
                UiStyles.paletteShade3(),
                0);
        // 16384 clears the colour buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gameStage.getCamera().update();
        gameStage.act(delta);
        gameStage.draw();
        uiStage.act(delta);
        uiStage.draw();
    }

    @Override
    public void hide() {
        // Leaving the screen records the elapsed time on the board.
        puzzle.updateElapsedTime();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // A third pointer touching restores the default zoom
        if (pointer == 2) {
            // The default scale becomes both the live and the settled zoom and is stored; the
            // camera centre does not move.
            float defaultScale = ScanwordHelper.getDefaultScale();
            zoomLevel = defaultScale;
            camera.zoom = defaultScale;
            ScanwordHelper.setScale(defaultScale);
            camera.update();
        }
        return false;
    }


    @Override
    public void pinchStop() {
        // Commits the pinch result so the next pinch, the pan limits and the edge helpers start
        // from it. setScale stores the zoom that the constructor reads back through getScale.
        cameraX = camera.position.x;
        cameraY = camera.position.y;
        zoomLevel = camera.zoom;
        ScanwordHelper.setScale(zoomLevel);
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Marks a drag even while the dialog or menu is shown; the camera only moves when neither
        // is.
        dragging = true;

        if (!dialogOpen && !menuOpen) {
            // Extra margin allowed beyond the board edges
            float margin = zoomLevel * 10;

            // Calculate maximum boundaries for panning
            float diffY = (hintButton.getHeight() + 10 + gap + scale + topInset) * zoomLevel;
            float diffH = (computeLayoutWidth() + gap) * zoomLevel;

            // Whether the board is larger than the visible area
            boolean isOutOfBoundsX = boardWidth > screenWidth * zoomLevel - margin * 2;
            boolean isOutOfBoundsY = boardHeight > screenHeight * zoomLevel - diffY - diffH;

            // A delta is zeroed only when the camera already sits at or past a limit in that
            // direction, using the same bounds as pinch. This stops further motion but does not
            // clamp the position.
            if (isOutOfBoundsX) {
                // Stop panning past the board edges in the X direction
                if (deltaX > 0 && camera.position.x <= screenWidth * zoomLevel / 2 - margin) deltaX = 0;
                if (deltaX < 0 && camera.position.x >= boardWidth - screenWidth * zoomLevel / 2 + margin) deltaX = 0;
            } else {
                if (deltaX > 0 && camera.position.x <= boardWidth - screenWidth * zoomLevel / 2 + margin) deltaX = 0;
                if (deltaX < 0 && camera.position.x >= screenWidth * zoomLevel / 2 - margin) deltaX = 0;
            }

            if (isOutOfBoundsY) {
                // Stop panning past the board edges in the Y direction
                if (deltaY > 0 && camera.position.y >= boardHeight - screenHeight * zoomLevel / 2 + diffY) deltaY = 0;
                if (deltaY < 0 && camera.position.y <= screenHeight * zoomLevel / 2 - diffH) deltaY = 0;
            } else {
                if (deltaY > 0 && camera.position.y >= screenHeight * zoomLevel / 2 - diffH) deltaY = 0;
                if (deltaY < 0 && camera.position.y <= boardHeight - screenHeight * zoomLevel / 2 + diffY) deltaY = 0;
            }

            // Apply panning to the camera's position
            camera.position.x -= deltaX * camera.zoom;
            camera.position.y += deltaY * camera.zoom;

            // Update the camera
            camera.update();
        }
        return false;
    }


    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

    @Override
    public boolean touchUp2(float x, float y, int pointer, int button) {
        // At the end of a touch, the position left by pan becomes the settled centre for the edge
        // helpers and later camera moves.
        cameraX = camera.position.x;
        cameraY = camera.position.y;
        return false;
    }
}
