/*
 * Runs one crossword game screen. The grid cells sit on a world stage that is viewed through a
 * camera the player can pan and zoom. A second HUD stage with its own batch holds the on-screen
 * keyboard, the two hint buttons, the progress label, the banner, the menu button and the modal
 * dialogs. Input passes through a multiplexer in the order HUD, gesture detector, world stage, and
 * a modal dialog takes the world stage out of it until the dialog closes. Subclasses of
 * GameManager and Keyboard, plus an IUIEvents listener, call back into this screen to move the
 * camera, show or hide the keyboard, refresh progress and open the win dialog. The camera centre
 * and zoom are copied into fields, and gestures update those fields only when a pan or pinch ends.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorProgress;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.actors.DialogWindowWin;
import com.quavoto.scanword.collection.actors.ShowMessageHint;
import com.quavoto.scanword.collection.enums.CustomKey;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.GameManager;
import com.quavoto.scanword.collection.game.Keyboard;
import com.quavoto.scanword.collection.interfaces.IUIEvents;
import com.quavoto.scanword.collection.listeners.CellListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

/**
 * Класс экрана игры
 */
public class ScreenGame implements Screen, GestureDetector.GestureListener {

  private final CrossDefinition crossDefinition;
  private final Stage stageHUD;
  /**
   * True from the moment the win dialog is added to the HUD until actionNo or the menu button
   * closes it. While it is set, showKeyboard and pan do nothing, and BACK closes the dialog.
   */
  private boolean showingDialogWin = false;
  private boolean shownKeyboard = false;
  /**
   * True while the hint-purchase message is open. It has the same effects as showingDialogWin.
   * actionHintReturn clears it as soon as closing starts, before the hide callback runs.
   */
  private boolean showingMessage = false;
  /**
   * Set by pan and pinch. The world stage's touchUp turns it into skipClick, so the tap on a cell
   * that ends a drag or pinch does not select that cell.
   */
  private boolean wasPanning = false;
  private boolean skipClick = false;
  /**
   * Set when the win dialog is dismissed with back. It makes actionMenu ask for an interstitial
   * even if the manager does not.
   */
  private boolean needToShowInterstitial = false;
  /**
   * Committed camera centre and zoom. moveToNewCenter, moveCameraOnStart, panStop and pinchStop
   * keep these in step with the camera, while pan and pinch move only the camera until the gesture
   * ends.
   */
  private float current_camera_x = 540f;
  private float current_camera_y = 960f;
  private float current_zoom;
  private final OrthographicCamera camera;
  private final Stage stage;
  private GameManager gm;
  private Keyboard keyboard;
  private DialogWindowWin dlgWin;
  private TextButton btnGetHints;
  private ImageButton btnUseHint;
  private final InputMultiplexer inputMultiplexer;
  private ShowMessageHint showMessage;
  private ActorProgress actorProgress;
  private ActorSprite bannerSprite;
  // кнопка перехода в меню
  private final TextButton btnMenu;

  /**
   * Конструктор
   * @param batch - ссылка на спрайтовый рендерер
   * @param obj - описатель кроссворда, по которому будет формировться экран
   */
  public ScreenGame(SpriteBatch batch, CrossDefinition obj) {
    crossDefinition = obj;
    // The HUD gets its own batch, which dispose releases. The batch passed in for the world stage
    // is not disposed by this screen.
    SpriteBatch spriteBatchHUD = new SpriteBatch();
    final ScreenViewport screenViewportHUD = new ScreenViewport();

    // A ScreenViewport keeps HUD coordinates in screen pixels, whatever the zoom of the world
    // camera.
    stageHUD = new Stage(screenViewportHUD, spriteBatchHUD) {
      @Override
      public boolean keyDown(int keyCode) {
        // While the win dialog or the hint message is modal, the crossword stage gets no input,
        // so BACK is passed on to its handler from here.
        if ((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE)
            && (showingDialogWin || showingMessage))
          return ScreenGame.this.stage.keyDown(keyCode);
        return super.keyDown(keyCode);
      }
    };
    P.init(obj);

    camera = new OrthographicCamera();
    stage = new Stage(new ScreenViewport(camera), batch) {
      @Override
      public boolean keyDown(int keyCode) {
        // BACK and ESC are handled in priority order: win dialog, then hint message, then a
        // visible keyboard, then leaving for the menu. The keyboard counts as visible whenever its
        // y is not the hidden value -height.
        if (keyCode == Input.Keys.BACK ||
            keyCode == Input.Keys.ESCAPE
        ) {
          if (showingDialogWin) actionNo();
          else if (showingMessage) actionHintReturn();
          else if (keyboard.getY() != (int) -keyboard.getHeight()) hideKeyboard();
          else actionMenu();
          return false;
        }
        return super.keyDown(keyCode);
      }

      @Override
      public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // The flag is converted before super.touchUp hands the touch to actors, so a cell listener
        // fired by this same release already sees the new skipClick.
        if (wasPanning) {
          wasPanning = false;
          skipClick = true;
        } else skipClick = false;
        return super.touchUp(screenX, screenY, pointer, button);
      }
    };

    // HUD first, so keyboard and button touches are served before gestures. Every gesture method
    // here returns false, so the detector never consumes a touch and the world stage still
    // receives it.
    inputMultiplexer = new InputMultiplexer();
    inputMultiplexer.addProcessor(stageHUD);
    inputMultiplexer.addProcessor(new GestureDetector(this));
    inputMultiplexer.addProcessor(stage);
    Gdx.input.setInputProcessor(inputMultiplexer);

    camera.position.set(0, 0, 0);
    current_zoom = P.SCALE;
    camera.zoom = current_zoom;
    camera.position.x = current_camera_x;
    camera.position.y = current_camera_y;

    gm = new GameManager() {
      /** 
       * Обработчик события нажатия на клетку
       * @param crossDefinition - описатель кроссворда, на котором произошло событие
       * @param cell - ссылка на кликнутую клетку
       */
      private void handleCellClick(CrossDefinition crossDefinition, Cell cell) {
        // Ignores the tap that ends a pan or pinch. The first real cell tap enables the hint
        // button. The keyboard opens only while crossDefinition.done is not 1.
        if (!skipClick) {
          gm.clickCell(cell);
          btnUseHint.setDisabled(false);
          btnUseHint.setTouchable(Touchable.enabled);
          if (crossDefinition.done != 1) {
            keyboard.setCaption(gm.getSelectedCaption());
            showKeyboard();
          }
        }
      }

      @Override
      public void addCellsOnStage(Cell[][] cells, final Integer columns, Integer rows) {
        for (int col = 0; col < columns; col++) {
          for (int row = 0; row < rows; row++) {
            final Cell cell = cells[col][row];
            if (cell != null) {
              cell.setPos(col, row);
              cell.setZIndex(100); // поднимаем над остальными экранными объектами
              // An extended cell spans two slots. HORIZONTAL_LEFT and VERTICAL_BOTTOM keep their
              // own origin and grow right or up. HORIZONTAL_RIGHT and VERTICAL_TOP move back by
              // one CELL_SIZE + CELL_MARGIN step so they end on their own slot. For example, with
              // size 100 and margin 10, a HORIZONTAL_RIGHT cell in column 3 starts at 330 - 110 =
              // 220, which is getX(2).
              if (cell.isExtended()) { // значит данная ячейка более большого размера
                switch (cell.getExtendedType()) {
                  case HORIZONTAL_LEFT: {
                    cell.setSize(P.CELL_EXTENDED_SIZE, P.CELL_SIZE);
                    cell.setPosition((int) getX(col), (int) getY(row));
                    break;
                  }
                  case HORIZONTAL_RIGHT: {
                    cell.setSize(P.CELL_EXTENDED_SIZE, P.CELL_SIZE);
                    cell.setPosition((int) (getX(col) - P.CELL_SIZE - P.CELL_MARGIN), (int) getY(row));
                    break;
                  }
                  case VERTICAL_TOP: {
                    cell.setSize(P.CELL_SIZE, P.CELL_EXTENDED_SIZE);
                    // getY grows downward with the row number, so this lower edge equals getY(row
                    // + 1). The extended cell covers its row and the row below it.
                    cell.setPosition((int) getX(col), (int) (getY(row) - P.CELL_SIZE - P.CELL_MARGIN));
                    break;
                  }
                  case VERTICAL_BOTTOM: {
                    cell.setSize(P.CELL_SIZE, P.CELL_EXTENDED_SIZE);
                    cell.setPosition((int) getX(col), (int) getY(row));
                    break;
                  }
                }
              } else {
                cell.setSize(P.CELL_SIZE, P.CELL_SIZE);
                cell.setPosition((int) getX(col), (int) getY(row));
              }
              // With transform off, the cell is drawn without its own transform matrix, so
              // rotation and scale set on it are not applied.
              cell.setTransform(false);
              cell.draw();
              cell.addListener(new CellListener(rcell -> handleCellClick(obj, rcell)));
              stage.addActor(cell);
            }
          }
        }
      }

      @Override
      public void jumpToCurrentWord() {
        keyboard.setCaption(gm.getSelectedCaption());
        jumpToSelectedWord();
      }
    };

    gm.setGameListener(new IUIEvents() {
      /**
       * Скрывает клавиатуру после успешного ввода
       */
      @Override
      public void hideKeyboardOnSuccess() {
        hideKeyboard();
      }

      /**
       * Обновляет информацию о текущем прогрессе
       * @param totalWords - всего слов
       * @param solvedWords - угадано слов
       */
      @Override
      public void updateProgress(int totalWords, int solvedWords) {
        // The label is resized to match the hint button's height. In easy mode it shows
        // solved/total, for example "№ 12: 3/20"; otherwise it shows only the id. Because the text
        // width changes, the label is right-aligned again and the get-hints button is placed next
        // to the use-hint button.
        actorProgress.setHeight(btnGetHints.getHeight());
        if (P.modeEasy())
          actorProgress.update("№ " + crossDefinition.id + ": " + solvedWords + "/" + totalWords);
        else actorProgress.update("№ " + crossDefinition.id);
        actorProgress.setPosition((int) (P.CLIENT_WIDTH - actorProgress.getWidth() - P.MARGIN - P.getScreenPadding().getRight())
            ,(int) btnUseHint.getY());
        btnGetHints.setX((int) (btnUseHint.getX() + P.MARGIN + btnUseHint.getWidth()));
        btnGetHints.setY((int) btnUseHint.getY());
      }

      /**
       * Подсказка
       */
      @Override
      public void useHint() {
        // A cell is opened only when the player has hints and the manager allows it. The camera
        // then follows the opened cell and the caption shows the new count. With no hints left, a
        // message is shown and the get-hints button is shaken.
        if (Utils.getHintCount() > 0) {
          if (gm.canOpenCell()) {
            gm.openCell();
            shiftCameraToCell();
            btnGetHints.setText(getGetHintsCaption());
            btnGetHints.setWidth(btnGetHints.getPrefWidth());
          }
        } else {
          P.info(P.getString("NO_HINTS"));
          Animation.shake(btnGetHints);
        }
      }

      @Override
      public void vibrate() {
        P.vibro();
      }

      /**
       * Завершение игры
       * @param totalTime - текущий игровой счётчик времени
       */
      @Override
      public void win(Long totalTime) {
        winGame(totalTime);
      }
    });

    keyboard = new Keyboard() {
      @Override
      public void clickedButton() {
        // After each key press the selected cell may have moved, so the camera is nudged to keep
        // it visible.
        shiftCameraToCell();
      }

      @Override
      public void close() {
        hideKeyboard();
      }

      @Override
      public void selectNextWord() {
        // Word navigation from the keyboard updates the manager first, then the caption, then
        // scrolls, because both the caption and jumpToSelectedWord read the new selection.
        gm.selectNextWord();
        keyboard.setCaption(gm.getSelectedCaption());
        jumpToSelectedWord();
      }

      @Override
      public void selectPrevWord() {
        gm.selectPrevWord();
        keyboard.setCaption(gm.getSelectedCaption());
        jumpToSelectedWord();
      }
    };

    // The keyboard starts hidden, one full height below the bottom of the HUD. The show and hide
    // methods switch y between 0 and -height, and the world stage's keyDown tests that exact
    // value.
    keyboard.setSize(P.CLIENT_WIDTH, (int) Utils.calcKeyboardHeight());
    keyboard.setPosition(0, (int) -keyboard.getHeight());
    keyboard.draw();
    keyboard.setGameManager(gm);
    stageHUD.addActor(keyboard);

    dlgWin = new DialogWindowWin() {
      @Override
      public void btnPressBack() {
        P.playSoundClick();
        actionNo();
      }

      @Override
      public void btnPressMenu() {
        P.playSoundClick();
        // Leaving through the dialog's menu button puts the progress label back, clears the dialog
        // state and removes the dialog before switching screens.
        showProgress();
        showingDialogWin = false;
        stageHUD.getRoot().removeActor(dlgWin);
        CrossCollection.getInstance().showSelectCrossScreen(true);
      }

      @Override
      public void btnPressNext() {
        P.playSoundClick();
        // If no unfinished crossword is left, the interstitial is still requested but this screen
        // stays open with the dialog showing.
        P.showInterstitial();// показываем вставку перед переходом к следующему кроссворду
        final CrossDefinition nextCross = Utils.getUnfinishedCross();
        if (nextCross != null)
          CrossCollection.getInstance().showNewScreen(nextCross);
      }
    };

    // The same normal nine-patch serves both up and over, so hovering does not change the button's
    // look.
    final NinePatchDrawable btnDown = new NinePatchDrawable(TM.getInstance().btn_down);
    final NinePatchDrawable btnUp = new NinePatchDrawable(TM.getInstance().btn_normal);
    final NinePatchDrawable btnDisabled = new NinePatchDrawable(TM.getInstance().btn_disabled);

    final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
    style.down = btnDown;
    style.up = btnUp;
    style.over = btnUp;
    style.disabled = btnDisabled;
    style.imageUp = new TextureRegionDrawable(TM.getInstance().hint);
    style.imageDown = new TextureRegionDrawable(TM.getInstance().hint_pressed);

    // кнопка с количеством доступных подсказок
    btnGetHints = new TextButton(getGetHintsCaption(), Styles.button());
    // The origin is set to the centre and transform is enabled, so any rotation or scale applied
    // to the button turns or grows it about its middle.
    btnGetHints.setOrigin(btnGetHints.getWidth() / 2, btnGetHints.getHeight() / 2);
    btnGetHints.setTransform(true);
    btnGetHints.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        P.playSoundClick();
        // Opens the message modally. Removing the world stage from the multiplexer stops the grid
        // from getting touches, and the HUD keyDown override passes BACK on to the world stage so
        // it can still close the message.
        stageHUD.addActor(showMessage);
        showingMessage = true;
        showMessage.isBanner(false);
        inputMultiplexer.removeProcessor(stage);
        showMessage.showModal();
      }
    });
    stageHUD.addActor(btnGetHints);

    // кнопка использования подсказки
    btnUseHint = new ImageButton(style);
    btnUseHint.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        P.playSoundClick();
        // The hint goes through gm.pressLetter like a keyboard key instead of calling useHint
        // directly.
        gm.pressLetter(CustomKey.KEY_HINT);
      }
    });
    btnUseHint.setTransform(false);
    // The button is made square using its preferred height. It stays disabled and untouchable
    // until handleCellClick runs for the first selected cell.
    btnUseHint.setSize(btnUseHint.getHeight(), btnUseHint.getHeight());
    btnUseHint.setOrigin(btnUseHint.getWidth() / 2, btnUseHint.getHeight() / 2);
    btnUseHint.setDisabled(true);
    btnUseHint.setTouchable(Touchable.disabled);
    stageHUD.addActor(btnUseHint);

    showMessage = new ShowMessageHint() {
      @Override
      public void actionCancel() {
        actionHintReturn();
      }

      @Override
      public void actionUpdateHints() {
        // Called when the message changes the hint count, so the caption and its width are
        // refreshed while the message is still open.
        btnGetHints.setText(getGetHintsCaption());
        btnGetHints.setWidth(btnGetHints.getPrefWidth());
      }
    };

    actorProgress = new ActorProgress();
    actorProgress.setHeight(btnGetHints.getHeight());
    // A placeholder caption that stays until the first updateProgress call.
    actorProgress.update("№ " + crossDefinition.id + ": 00/00");
    stageHUD.addActor(actorProgress);

    // Отображаем баннер в HUD только в вертикальном режиме или в горизонтальном, когда левый паддинг не задан
    if (Utils.isVerticalOrientation() || (P.getScreenPadding().getLeft() == 0)) {
      // The banner is created only if this condition holds at construction. resize checks the
      // condition again to add or remove it, but a banner that was never created is never shown.
      bannerSprite = new ActorSprite(TM.getInstance().background_banner);
    }

    // кнопка перехода в меню
    btnMenu = new TextButton(P.getString("WIN_BTN_MENU"), Styles.button());
    btnMenu.setZIndex(100);
    btnMenu.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        actionMenu();
      }
    });
    stageHUD.addActor(btnMenu);

    // moveCameraOnStart reads current_zoom, so the saved scale has to be loaded before it runs.
    current_zoom = Utils.getScaleFromDB();
    moveCameraOnStart();
  }

  // вернуть информацию с диалога подсказки
  private void actionHintReturn() {
    // The world stage is added back to input only in the hide callback, so the grid gets no
    // touches while the message is closing.
    showingMessage = false;
    btnGetHints.setText(getGetHintsCaption());
    btnGetHints.setWidth(btnGetHints.getPrefWidth());
    showMessage.hide(() -> {
      stageHUD.getRoot().removeActor(showMessage);
      inputMultiplexer.addProcessor(stage);
    });
  }

  // переход в меню
  private void actionMenu() {
    P.playSoundClick();
    // The timer is stopped before switching. An interstitial is requested if the win dialog was
    // dismissed earlier or if the manager asks for one.
    gm.timerStop();
    CrossCollection.getInstance().showSelectCrossScreen(
        needToShowInterstitial || gm.needToShowInterstitialAfterGame());
  }

  // нет
  private void actionNo() {
    // Closing the win dialog with back leaves the finished crossword on screen.
    // needToShowInterstitial then makes a later move to the menu ask for an interstitial.
    dlgWin.hide(() -> {
      needToShowInterstitial = true;
      showingDialogWin = false;
      stageHUD.getRoot().removeActor(dlgWin);
      inputMultiplexer.addProcessor(stage);
    });
  }

  // проверка, выходит ли клетка за пределы видимой области камеры
  private boolean isCellOutOfCamera(int inCol, int inRow) {
    // The visible band leaves out the keyboard height at the bottom and the banner, top padding,
    // margins and hint-button row at the top, whether or not those are shown. For example, at zoom
    // 1 with width 1080 and centre x 540, the band runs from x 0 to 1080.
    float x = getX(inCol), y = getY(inRow);
    float camera_left = current_camera_x - camera.zoom * ((float) P.CLIENT_WIDTH / 2);
    float camera_right = current_camera_x + camera.zoom * ((float) P.CLIENT_WIDTH / 2);
    float camera_bottom = current_camera_y - camera.zoom * ((float) P.CLIENT_HEIGHT / 2 - Utils.calcKeyboardHeight());
    float camera_top = current_camera_y + camera.zoom * ((float) P.CLIENT_HEIGHT / 2 - P.BANNER_HEIGHT - P.getScreenPadding().getTop()
        - P.MARGIN2 - btnGetHints.getHeight() - P.MARGIN);
    return (x < camera_left) || (x + P.CELL_SIZE > camera_right) ||
        (y + P.CELL_SIZE > camera_top) || (y < camera_bottom);
  }

  // нижняя граница видимой области камеры
  private float getCameraBottom() {
    // Always lifts the bottom edge by the keyboard height, even when the keyboard is hidden. For
    // example, with centre y 960, zoom 1, height 1920 and a 600 px keyboard, the bottom edge is
    // 960 - 960 + 600 = 600.
    return current_camera_y + current_zoom * (-((float) P.CLIENT_HEIGHT / 2) +
        Utils.calcKeyboardHeight());
  }

  // левая граница видимой области камеры
  private float getCameraLeft() {
    return current_camera_x - current_zoom * ((float) P.CLIENT_WIDTH / 2);
  }

  // правая граница видимой области камеры
  private float getCameraRight() {
    return current_camera_x + current_zoom * ((float) P.CLIENT_WIDTH / 2);
  }

  // верхняя граница видимой области камеры
  private float getCameraTop() {
    // The top edge sits below the banner, top padding, the hint-button row and one margin, all
    // scaled by the committed zoom.
    return current_camera_y + current_zoom * ((float) P.CLIENT_HEIGHT / 2 - P.BANNER_HEIGHT - P.getScreenPadding().getTop() - btnGetHints.getHeight() - P.MARGIN);
  }

  // расстояние между двумя точками
  private double getDistance(Vector2 p1, Vector2 p2) {
    double dx2 = (p1.x - p2.x) * (p1.x - p2.x);
    double dy2 = (p1.y - p2.y) * (p1.y - p2.y);
    return Math.sqrt(dx2 + dy2);
  }

  // формируем текст для кнокпи с таким образом - "подсказка х3"
  private String getGetHintsCaption() {
    // Reads the live hint count each time, so the caption is rebuilt after every change.
    return P.getString("BTN_GET_HINTS") + " " + Utils.getHintCount().toString();
  }

  // получить точку X по номеру столбца для отрисовки её в отступах
  private float getX(int curr_col) {
    // Columns grow to the right in steps of CELL_SIZE + CELL_MARGIN. For example, with size 100
    // and margin 10, column 3 starts at x 330.
    return (P.CELL_SIZE + P.CELL_MARGIN) * curr_col;
  }

  // получить точку Y по номеру строки для отрисовки её в отступах
  private float getY(int curr_row) {
    // Returns the lower edge of a row, counting rows down from the top of the crossword. For
    // example, with CROSS_HEIGHT 1100, size 100 and margin 10, row 0 gives 1100 - 110 + 10 = 1000,
    // so its top edge is at 1100.
    return P.CROSS_HEIGHT  - (P.CELL_SIZE + P.CELL_MARGIN) * (curr_row + 1) + P.CELL_MARGIN;
  }

  // скрыть клавиатуру
  private void hideKeyboard() {
    // Does nothing if the keyboard is already hidden, so repeated calls are harmless.
    if (!shownKeyboard) return;
    shownKeyboard = false;
    updateKeyBoardPosition();
  }

  // функция сдвига камеры к выделенному слову, поднимается и устанавливает камеру так, чтобы показать все буквы выделенного слова
  private void jumpToSelectedWord() {
    // The caption cells and the first and last letters are all tested. If every one is inside the
    // visible band, the camera stays where it is.
    final boolean captionBeginsOutOfCamera = isCellOutOfCamera(gm.getSelectedCaptionCellMinCol(), gm.getSelectedCaptionCellMinRow());
    final boolean captionEndsOutOfCamera = isCellOutOfCamera(gm.getSelectedCaptionCellMaxCol(), gm.getSelectedCaptionCellMaxRow());
    final boolean letterFirstOutOfCamera = isCellOutOfCamera(gm.getSelectedWordFirstCol(), gm.getSelectedWordFirstRow());
    final boolean letterLastOutOfCamera = isCellOutOfCamera(gm.getSelectedWordLastCol(), gm.getSelectedWordLastRow());

    // слово уже на экране видно
    if (!captionBeginsOutOfCamera && !captionEndsOutOfCamera && !letterFirstOutOfCamera && !letterLastOutOfCamera) return;

    float new_camera_x = current_camera_x;
    float new_camera_y = current_camera_y;

    // границы выделенного слова
    final int minRow = gm.getMinRowForSelectedWord();
    final int maxRow = gm.getMaxRowForSelectedWord();
    final int minCol = gm.getMinColForSelectedWord();
    final int maxCol = gm.getMaxColForSelectedWord();

    // getY gives a lower edge, so CELL_SIZE is added to get the word's top. minRow is the highest
    // row on screen and maxRow the lowest.
    float top = getY(minRow) + P.CELL_SIZE;
    float bottom = getY(maxRow);
    float left = getX(minCol);
    float right = getX(maxCol) + P.CELL_SIZE;

    final float cameraTop = getCameraTop();
    final float cameraBottom = getCameraBottom();
    // If the word's top is off screen, or the word is taller than the band, the camera puts the
    // word's top just under the HUD. Otherwise, if the bottom is cut off, it puts the bottom just
    // above the keyboard. Width is handled the same way, with the left edge taking priority.
    if ((top > cameraTop) || ((top - bottom) > (cameraTop - cameraBottom))) { // если слово не влезает по высоте нужно обрезать часть сверху
      new_camera_y = top - ((float) P.CLIENT_HEIGHT / 2) * current_zoom + (current_zoom * (P.BANNER_HEIGHT + P.getScreenPadding().getTop() +
          btnGetHints.getHeight() + P.MARGIN * 2));                         // поднимаем камеру под баннер
    } else if (bottom < cameraBottom) // если слово не влезает снизу
      new_camera_y = bottom - current_zoom * (Utils.calcKeyboardHeight() + P.MARGIN) // переходим на новый центр от общей координаты
          + ((float) P.CLIENT_HEIGHT / 2) * current_zoom;          // и прибавляем ещё половину экрана

    final float cameraLeft = getCameraLeft();
    final float cameraRight = getCameraRight();
    if ((left < cameraLeft) || ((right - left) > (cameraRight - cameraLeft))) { // аналогично с лева
      // For example, with left 330, margin 20, width 1080 and zoom 1, the new centre is 330 - 20 +
      // 540 = 850, so the view starts at 310, 20 px left of the word.
      new_camera_x = left - P.MARGIN * current_zoom
          + ((float) P.CLIENT_WIDTH / 2) * current_zoom;
    } else if (right > cameraRight) // если слово не влезает с правой стороны
      new_camera_x = right - (((float) P.CLIENT_WIDTH / 2) * current_zoom) + P.MARGIN * current_zoom;

    if ((new_camera_x != 0) || (new_camera_y != 0)) {
      moveToNewCenter(new_camera_x, new_camera_y);
    }
  }

  // перемещаем фокус нашей камеры при старте
  private void moveCameraOnStart() {
    // If the whole crossword fits across the scaled width, it is centred. Otherwise the left edge
    // of the view is placed MARGIN times zoom to the left of column 0.
    if (current_zoom * P.CLIENT_WIDTH > P.CROSS_WIDTH)
      current_camera_x = ((float) P.CROSS_WIDTH / 2);
    else
      current_camera_x = ((float) P.CLIENT_WIDTH / 2 - P.MARGIN) * current_zoom;

    // If the crossword fits in the band between the HUD and the keyboard, it is centred in that
    // band. Otherwise its top edge is lined up just below the HUD rows.
    if (current_zoom * (P.CLIENT_HEIGHT - P.BANNER_HEIGHT - P.getScreenPadding()
        .getTop() - btnGetHints.getHeight() - keyboard.getHeight() - (P.MARGIN * 2)) > P.CROSS_HEIGHT)
      current_camera_y = ((float) P.CROSS_HEIGHT / 2)
          + (btnGetHints.getHeight() + P.BANNER_HEIGHT + P.getScreenPadding().getTop() + P.MARGIN - keyboard.getHeight()) * current_zoom / 2;
    else
      current_camera_y = P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * current_zoom
          + (btnGetHints.getHeight() + P.BANNER_HEIGHT + P.getScreenPadding().getTop() + (P.MARGIN * 2)) * current_zoom;

    camera.position.y = current_camera_y;
    camera.position.x = current_camera_x;
    camera.update();
  }

  // перемещаем фокус нашей камеры
  private void moveToNewCenter(float inCenterX, float inCenterY) {
    // Updates both the committed fields and the live camera, so later gestures and bounds checks
    // start from the new centre.
    current_camera_x = inCenterX;
    current_camera_y = inCenterY;

    camera.position.x = inCenterX;
    camera.position.y = inCenterY;
    camera.update();
  }

  // сдвигаем камеру к выделенной ячейке
  private void shiftCameraToCell() {
    // Moves along each axis on its own. Overflow on the left or top steps the view by one cell
    // size. Overflow on the right or bottom moves it by the exact overflow plus MARGIN2. For
    // example, with a right edge at 1080 and the cell spanning 1050–1150, the camera moves 70 +
    // MARGIN2 to the right.
    final float x = getX(gm.getSelectedCellCol());
    final float y = getY(gm.getSelectedCellRow());
    final float cameraLeft = getCameraLeft();
    final float cameraRight = getCameraRight();
    if (x < cameraLeft)
      moveToNewCenter(current_camera_x - P.CELL_SIZE, current_camera_y);
    else if (x + P.CELL_SIZE > cameraRight)
      moveToNewCenter(current_camera_x + (x + P.CELL_SIZE) - cameraRight + P.MARGIN2, current_camera_y);
    final float cameraTop = getCameraTop();
    final float cameraBottom = getCameraBottom();
    if (y > cameraTop)
      moveToNewCenter(current_camera_x, current_camera_y + P.CELL_SIZE);
    else if (y < cameraBottom)
      moveToNewCenter(current_camera_x, current_camera_y - cameraBottom + y - P.MARGIN2);
  }

  /** показать клавиатуру */
  private void showKeyboard() {
    // Does not open on top of the win dialog or the hint message, and does nothing if already
    // shown.
    if (shownKeyboard) return;
    if (showingDialogWin || showingMessage) return;
    shownKeyboard = true;
    updateKeyBoardPosition();
  }

  /** всовываем прогрессбар в HUD **/
  private void showProgress() {
    // Puts the progress label back on the HUD before leaving for the menu.
    stageHUD.addActor(actorProgress);
  }

  /**
   * Пересчитаем размеры клавиатуры после смены орентации и видимости
   */
  private void updateKeyBoard() {
    // Called from resize: the height is worked out again for the new screen, then the shown or
    // hidden position is applied using that new height.
    keyboard.setSize(P.CLIENT_WIDTH, (int) Utils.calcKeyboardHeight());
    if (shownKeyboard)
      keyboard.setPosition(0, 0);
    else
      keyboard.setPosition(0, (int) -keyboard.getHeight());
    // A high z-index keeps the keyboard drawn above the other HUD actors.
    keyboard.setZIndex(1000);
    keyboard.draw();
  }

  /**
   * обновить позицию клавиатуры
   */
  private void updateKeyBoardPosition() {
    if (shownKeyboard) keyboard.setPosition(0, 0);
    else keyboard.setPosition(0, (int) -keyboard.getHeight());
    keyboard.setZIndex(1000);
  }

  /**
   * Завершение игры: скрываем клавиатуру и с задержкой показываем окно победы
   * @param totalTime - значение, передаваемое в окно победы
   */
  private void winGame(final Long totalTime) {
    // The keyboard closes at once. The dialog appears after a delay scheduled on the world stage,
    // and at that point the world stage is taken off input and the modal state is set.
    hideKeyboard();
    Animation.delay(stage, P.DURATION * 10, () -> {
      P.playWin();
      stageHUD.addActor(dlgWin);
      dlgWin.setZIndex(1000);
      showingDialogWin = true;
      dlgWin.setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
      dlgWin.setPosition(0, 0);
      inputMultiplexer.removeProcessor(stage);
      dlgWin.showModal(totalTime);
    });
  }

  @Override
  public void dispose() {
    // The HUD stage's batch is disposed explicitly because a Stage built with a supplied batch
    // does not dispose it. The world batch belongs to the caller.
    stage.dispose();
    stageHUD.getBatch().dispose();
    stageHUD.dispose();
  }

  @Override
  public boolean fling(float velocityX, float velocityY, int button) {
    return false;
  }

  @Override
  public void hide() {
    // Stopping the timer here means it does not run while another screen is shown.
    gm.timerStop();
  }

  public void loadGame() {
    // The constructor builds only the screen. The crossword reaches the manager only through this
    // call.
    gm.init(crossDefinition);
  }

  @Override
  public boolean longPress(float x, float y) {
    return false;
  }

  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY) {
    // The flag is set even while a dialog blocks movement, so releasing the finger still counts as
    // the end of a drag.
    wasPanning = true;

    if (showingDialogWin || showingMessage) return false; // пока открыт диалог, камеру не двигаем
    float moving_x = 0;
    float moving_y = 0;
    final float dx = deltaX;
    final float dy = deltaY;
    final float zoom = current_zoom;
    // These offsets let the crossword be dragged slightly past its edges: 10 px sideways, the HUD
    // rows at the top and the keyboard at the bottom, all scaled by the committed zoom.
    final float zoomed_offset_x = zoom * 10;
    final float zoomed_offset_top = zoom * (10 + btnGetHints.getHeight() + P.MARGIN + P.BANNER_HEIGHT + P.getScreenPadding().getTop());
    final float zoomed_offset_bottom = zoom * (P.MARGIN + Utils.calcKeyboardHeight());
    //left-right
    if (P.CROSS_WIDTH > P.CLIENT_WIDTH * zoom - zoomed_offset_x * 2) {
      if (dx > 0) { // свайпаем слева направо, делаем так чтобы не дать уехать влево
        if (camera.position.x <= ((float) P.CLIENT_WIDTH / 2) * zoom - zoomed_offset_x)
          moving_x = 0;
        else
          moving_x = dx;
      } else { // свайпаем справа налево, делаем так чтобы не дать уехать вправо
        if (camera.position.x >= P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x)
          moving_x = 0;
        else
          moving_x = dx;
      }
    } else { //если поле меньше экрана
      if (dx > 0) {
        if (camera.position.x <= P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x)
          moving_x = 0;
        else
          moving_x = dx;
      } else {
        if (camera.position.x >= ((float) P.CLIENT_WIDTH / 2) * zoom - zoomed_offset_x)
          moving_x = 0;
        else
          moving_x = dx;
      }
    }
    //up-down
    if (P.CROSS_HEIGHT > P.CLIENT_HEIGHT * zoom - zoomed_offset_top - zoomed_offset_bottom) { // кроссворд не помещается по высоте
      if (dy > 0) { // свайпаем снизу вверх, делаем так чтобы не дать уехать в вверх
        if (camera.position.y >= P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top)
          moving_y = 0;
        else
          moving_y = dy;
      } else { // свайпаем сверху вниз, делаем так чтобы не дать уехать вниз
        if (camera.position.y <= ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom)
          moving_y = 0;
        else
          moving_y = dy;
      }
    } else { // кроссворд помещается по высоте
      if (dy > 0) {
        if (camera.position.y >= ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom)
          moving_y = 0;
        else
          moving_y = dy;
      } else {
        if (camera.position.y <= P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top)
          moving_y = 0;
        else
          moving_y = dy;
      }
    }
    // Screen-pixel deltas are converted to world units by multiplying by zoom. x is subtracted so
    // the grid follows the finger, and y is added because screen y points down.
    camera.position.x -= moving_x * camera.zoom;
    camera.position.y += moving_y * camera.zoom;
    camera.update();
    return false;
  }

  @Override
  public boolean panStop(float x, float y, int pointer, int button) {
    // Commits the dragged position so the next gesture and the bounds checks start from it.
    current_camera_x = camera.position.x;
    current_camera_y = camera.position.y;
    return false;
  }

  @Override
  public void pause() {
  }

  /**
   * Событие масштабирования
   * @param initialFirstPointer - первая позиция точки, которая начала перемещаться
   * @param initialSecondPointer - вторая точка
   * @param curr_first - текущее положение первой точки
   * @param curr_second - текущее положение второй точки
   * @return false
   */
  @Override
  public boolean pinch(final Vector2 initialFirstPointer, final Vector2 initialSecondPointer, final Vector2 curr_first, final Vector2 curr_second) {
    wasPanning = true;

    final float curr_dist = (float) getDistance(curr_first, curr_second);
    final float initial_dist = (float) getDistance(initialFirstPointer, initialSecondPointer);
    // The zoom value scales with the ratio of the initial finger gap to the current gap. For
    // example, at zoom 1 a gap that grows from 200 to 400 gives 0.5, which magnifies the grid. The
    // result is held between 0.2 and 5.
    float new_zoom = ((initial_dist * current_zoom) / curr_dist);
    if (new_zoom > 5f) new_zoom = 5f; // максимальное растяжение кроссворда
    if (new_zoom < 0.2) new_zoom = 0.2f; // минимальное сжатие экрана
    camera.zoom = new_zoom;

    float new_camera_x = current_camera_x;
    float new_camera_y = current_camera_y;

    final float zoom = current_zoom;
    final float zoomed_offset_x = zoom * 10;
    final float zoomed_offset_top = zoom * (10 + btnGetHints.getHeight() + P.MARGIN + P.BANNER_HEIGHT + P.getScreenPadding().getTop());
    final float zoomed_offset_bottom = zoom * (P.MARGIN + Utils.calcKeyboardHeight());

    // The centre follows the average movement of the two fingers, converted to world units, and is
    // then held inside the same kind of limits pan uses.
    final float dx = (curr_first.x - initialFirstPointer.x) * camera.zoom;
    final float dx2 = (curr_second.x - initialSecondPointer.x) * camera.zoom;
    final float dy = (curr_first.y - initialFirstPointer.y) * camera.zoom;
    final float dy2 = (curr_second.y - initialSecondPointer.y) * camera.zoom;
    new_camera_x = new_camera_x - dx / 2 - dx2 / 2;
    new_camera_y = new_camera_y + dy / 2 + dy2 / 2;
    //left-right
    if (P.CROSS_WIDTH > P.CLIENT_WIDTH * zoom - zoomed_offset_x * 2) {
      if (new_camera_x < (((float) P.CLIENT_WIDTH / 2) * zoom) - zoomed_offset_x)
        new_camera_x = ((float) P.CLIENT_WIDTH / 2) * zoom - zoomed_offset_x;
      if (new_camera_x > P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x)
        new_camera_x = P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x;
    } else {
      if (new_camera_x < P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x)
        new_camera_x = P.CROSS_WIDTH - ((float) P.CLIENT_WIDTH / 2) * zoom + zoomed_offset_x;
      if (new_camera_x > ((float) P.CLIENT_WIDTH / 2) * zoom - zoomed_offset_x)
        new_camera_x = ((float) P.CLIENT_WIDTH / 2) * zoom - zoomed_offset_x;
    }

    //up-down
    if (P.CROSS_HEIGHT > P.CLIENT_HEIGHT * zoom - zoomed_offset_top - zoomed_offset_bottom) {
      if (new_camera_y > P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top)
        new_camera_y = P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top;
      if (new_camera_y < ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom)
        new_camera_y = ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom;
    } else {
      if (new_camera_y > ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom)
        new_camera_y = ((float) P.CLIENT_HEIGHT / 2) * zoom - zoomed_offset_bottom;
      if (new_camera_y < P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top)
        new_camera_y = P.CROSS_HEIGHT - ((float) P.CLIENT_HEIGHT / 2) * zoom + zoomed_offset_top;
    }

    camera.position.x = new_camera_x;
    camera.position.y = new_camera_y;
    camera.update();
    return false;
  }

  @Override
  public void pinchStop() {
    // Commits both the position and the zoom, and saves the zoom so the next visit starts at that
    // scale.
    current_camera_x = camera.position.x;
    current_camera_y = camera.position.y;
    current_zoom = camera.zoom;
    Utils.addScaleToDB(current_zoom);
  }

  @Override
  public void render(float delta) {
    // Alpha 0 is used for the clear colour.
    Gdx.gl.glClearColor(
        Styles.glClearColor1(),
        Styles.glClearColor2(),
        Styles.glClearColor3(),
        0);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    // The world stage is drawn before the HUD, so the HUD always sits on top of the grid.
    stage.getCamera().update();
    stage.act(delta);
    stage.draw();
    stageHUD.act(delta);
    stageHUD.draw();
  }

  @Override
  public void resize(int width, int height) {
    P.updateBannerHeight();
    // The world viewport is not re-centred (false) because this screen sets the camera position
    // itself. The HUD is centred so its origin is the bottom-left pixel.
    stage.getViewport().update(width, height, false);
    // Runs before the HUD layout below, which reads P values after this call.
    P.calcScreen(width, height);
    stageHUD.getViewport().update(width, height, true);
    updateKeyBoard();
    btnGetHints.setText(getGetHintsCaption());
    btnGetHints.setWidth(btnGetHints.getPrefWidth());
    // в ландшафтном режиме с левым паддингом кнопку сдвигаем на величину паддинга и не учитываем высоту баннера
    if (Utils.isVerticalOrientation() || P.getScreenPadding().getLeft() <= 0) {
      btnUseHint.setX((int) P.MARGIN);
      btnUseHint.setY((int) (P.CLIENT_HEIGHT - P.MARGIN - btnUseHint.getHeight() - P.BANNER_HEIGHT - P.getScreenPadding().getTop()));
    } else {
      btnUseHint.setX((int) (P.MARGIN + P.getScreenPadding().getLeft()));
      btnUseHint.setY((int) (P.CLIENT_HEIGHT - P.MARGIN - btnUseHint.getHeight() - P.getScreenPadding().getTop()));
    }
    actorProgress.setHeight(btnGetHints.getHeight());
    actorProgress.setPosition((int) (P.CLIENT_WIDTH - actorProgress.getWidth() - P.MARGIN - P.getScreenPadding().getRight())
        ,(int) btnUseHint.getY());
    btnGetHints.setX((int) (btnUseHint.getX() + P.MARGIN + btnUseHint.getWidth()));
    btnGetHints.setY((int) btnUseHint.getY());
    // Dialogs are resized only while they are on screen.
    if (showingDialogWin) dlgWin.resize();
    if (showingMessage) showMessage.resize();
    if (bannerSprite != null) {
      // Отображаем баннер в HUD только в вертикальном режиме или в горизонтальном, когда левый паддинг не задан
      if (Utils.isVerticalOrientation() || (P.getScreenPadding().getLeft() == 0)) {
        stageHUD.addActor(bannerSprite);
        bannerSprite.setSize(P.CLIENT_WIDTH, P.BANNER_HEIGHT + P.getScreenPadding().getTop());
        bannerSprite.setPosition(0, (int) (P.CLIENT_HEIGHT - bannerSprite.getHeight()));
      } else {
        stageHUD.getRoot().removeActor(bannerSprite);
      }
    }
    btnMenu.setHeight(P.BTN_HEIGHT);
    // Uses BTN_WIDTH when it is under half the screen width. Otherwise two buttons and three
    // margins share the width: with width 1080 and margin 20, (1080 - 60) / 2 = 510.
    btnMenu.setWidth(P.BTN_WIDTH < (float) P.CLIENT_WIDTH / 2 ? P.BTN_WIDTH : (P.CLIENT_WIDTH - P.MARGIN * 3) / 2);
    btnMenu.setPosition(
        (int) (P.CLIENT_WIDTH - P.MARGIN - btnMenu.getWidth() - P.getScreenPadding().getRight()),
        (int) (P.MARGIN + P.getScreenPadding().getBottom()));
    P.resize();
  }

  @Override
  public void resume() {
  }

  @Override
  public void show() {
  }

  @Override
  public boolean tap(float x, float y, int count, int button) {
    // A double tap resets the zoom to the default and saves it. The camera centre is left as it
    // was.
    if (count == 2) {
      current_zoom = Utils.getDefaultScale();
      camera.zoom = current_zoom;
      Utils.addScaleToDB(current_zoom);
      camera.update();
    }
    return false;
  }

  @Override
  public boolean touchDown(float x, float y, int pointer, int button) {
    return false;
  }

  @Override
  public boolean zoom(float initialDistance, float distance) {
    return false;
  }
}
