/*
 * Builds a scrollable promo page with a heading and two game rows (caption, image, definition
 * label, button), plus a return button pinned below the list. refresh rebuilds every actor from
 * the current screen size and hides them all at once. resize runs refresh, then onInit starts a
 * fade-in chain that reveals the return button and then each row actor from top to bottom. The
 * inherited closing flag stays true for the whole fade-in and fade-out, so returnToMenu ignores
 * presses until a transition ends. Leaving fades the actors out in reverse row order, then plays
 * audio feedback.
 */
package app.download;

import events.Callback;

import app.ui.RegionWidget;

import app.code.AnalyticsEvent;

import app.util.ActorEffects;
import app.util.App;
import app.util.DebugFlags;
import app.util.GameController;
import app.util.ScanwordHelper;
import app.util.UiStyles;

import audio.AudioService;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import core.Screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OtherGamesScreen extends BaseScreen implements Screen {
  /**
   * Holds the three actors that addPromoRow creates for one game, so addPromoRows can copy them
   * into the fields that the fade chains animate.
   */
  static class PromoRow {
    final RegionWidget view;
    final Label label;
    final TextButton button;

    PromoRow(RegionWidget view, Label label, TextButton button) {
      this.view = view;
      this.label = label;
      this.button = button;
    }
  }

  /**
   * Recreated in every refresh, as are all actor fields below, so the fades work on the actors of
   * the current layout.
   */
  private TextButton returnButton;
  private Label otherGamesTitle;
  private Label slcCaptionLabel;
  private RegionWidget slcView;
  private Label slcDefinitionLabel;
  private TextButton slcButton;
  private Label cwcCaptionLabel;
  private RegionWidget cwcView;
  private Label cwcDefinitionLabel;
  private TextButton cwcButton;
  /**
   * Null until the first refresh. addHeading, addCaption and addPromoRow append to it, so refresh
   * must assign it before calling addPromoRows.
   */
  private Table table = null;

  public OtherGamesScreen(SpriteBatch batch) {
    super(batch);
    // Makes the Android back key reach onKeyDown instead of the system handler, so BACK can run
    // returnToMenu.
    Gdx.input.setCatchKey(Input.Keys.BACK, true);
  }

  /**
   * First link of the fade-in chain, started by onInit after the return button. Each link passes
   * the next as the fade-in callback, and the chain ends with clearTransitioning after the second
   * row's button.
   */
  private void animateTitleIn() {
    ActorEffects.fadeIn(otherGamesTitle,
        this::animateSlcCaptionIn);
  }

  private void animateSlcCaptionIn() {
    ActorEffects.fadeIn(slcCaptionLabel, this::animateSlcViewIn);
  }

  private void animateSlcViewIn() {
    ActorEffects.fadeIn(slcView,
        this::animateSlcDefinitionIn);
  }

  private void animateSlcDefinitionIn() {
    ActorEffects.fadeIn(slcDefinitionLabel, this::animateSlcButtonIn);
  }

  private void animateSlcButtonIn() {
    ActorEffects.fadeIn(slcButton,
        this::animateCwcCaptionIn);
  }

  private void animateCwcCaptionIn() {
    ActorEffects.fadeIn(cwcCaptionLabel, this::animateCwcViewIn);
  }

  private void animateCwcViewIn() {
    ActorEffects.fadeIn(cwcView,
        this::animateCwcDefinitionIn);
  }

  private void animateCwcDefinitionIn() {
    ActorEffects.fadeIn(cwcDefinitionLabel, this::animateCwcButtonIn);
  }

  private void animateCwcButtonIn() {
    ActorEffects.fadeIn(cwcButton,
        this::clearTransitioning);
  }

  /** Clears the transitioning flag after in transition completes. */
  private void clearTransitioning() {
    closing = false;
  }

  /** Plays a click, fades everything out and then runs {@link #playFeedback()}. */
  private void returnToMenu() {
    // Ignores input while a fade-in or fade-out is running, so repeated BACK presses or clicks
    // cannot start a second fade-out over the first.
    if (closing) {
      return;
    }
    GameController.playClick();
    // The audio plays only after the last actor in the fade-out chain, the title, has faded out.
    fadeOutThen(OtherGamesScreen::playFeedback);
  }

  private Label addHeading(String text) {
    final Label heading = new Label(text, UiStyles.mainStyleFontR());
    heading.setWrap(true);
    // The width fills the row minus the 2*gap left and right pads set below and the screen insets.
    // For example, width 720, gap 10 and inset 0 give 720 - 40 = 680. colspan(2) spans both the
    // image and label columns of the promo rows.
    Cell pref = this.table.add(heading).colspan(2).left().width(
        GameController.screenWidth.intValue() - 4 * GameController.gap - GameController
            .getScreenPadding().getHorizontalInset());
    pref.pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap,
        2 * GameController.gap);
    this.table.row();
    return heading;
  }

  /** Runs the open transition and clears the pending-init flag. */
  private void finishInit() {
    onInit();
    initPending = false;
  }

  private PromoRow addPromoRow(TextureRegion region, String definition,
      String packageName) {
    final RegionWidget view = new RegionWidget(region);
    // The widget is sized from region.c() and region.b(), and the same two values size its table
    // cell below, so widget and cell match.
    view.setSize(region.c(), region.b());
    final Label label = new Label(definition, UiStyles.mainStyleFontL());
    label.setWrap(true);
    this.table.add(view).height(region.b()).width(region.c())
        .pad(2 * GameController.gap);
    Cell labelPref = this.table.add(label).left().fill();
    // The label takes the width the image leaves. 8*gap covers the image's 2*gap pads on both
    // sides plus the label's own left and right pads. With width 720, gap 10, image width 200 and
    // no inset: 720 - 80 - 200 = 440.
    labelPref.width(
        GameController.screenWidth.intValue() - 4 * GameController.gap * 2 - view.getWidth()
            - GameController.getScreenPadding().getHorizontalInset());
    labelPref.pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap,
        2 * GameController.gap);
    this.table.row();
    final TextButton button = new TextButton(
        " Google Play ", UiStyles.primaryButtonStyle());
    button.setWidth(ScanwordHelper.getScaleLimit(2));
    button.setHeight(GameController.unitSize);
    // Each click plays a click, logs the OTHER_GAMES analytics event with this row's translated
    // package name, and passes the same name to trackEvent.
    button.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        GameController.playClick();
        GameController.logEventWithData(AnalyticsEvent.OTHER_GAMES,
            packageName);
        GameController.trackEvent(packageName);
      }
    });
    // The button sits on its own row spanning both columns, pushed to the right edge under the
    // image and label.
    this.table.add(button).colspan(2).height(GameController.unitSize)
        .pad(2 * GameController.gap).expandX().right();
    this.table.row();
    return new PromoRow(view, label, button);
  }

  private Label addCaption(String caption) {
    Label captionLabel = new Label(caption, UiStyles.mainStyleFontG());
    captionLabel.setWrap(true);
    Cell capCell = table.add(captionLabel).colspan(2).left().width(
        GameController.screenWidth.intValue() - 4 * GameController.gap - GameController
            .getScreenPadding().getHorizontalInset());
    capCell.pad(2 * GameController.gap, 2 * GameController.gap, GameController.gap,
        2 * GameController.gap);
    table.row();
    return captionLabel;
  }

  /**
   * Builds the rows in the top-to-bottom order the fade-in chain follows and stores each actor in
   * the field its fade step reads. It needs table assigned first.
   */
  private void addPromoRows() {
    otherGamesTitle = addHeading(
        GameController.translate("OTHER_GAMES"));
    slcCaptionLabel = addCaption(
        GameController.translate("SLC_CAPTION"));
    final PromoRow slcRow = addPromoRow(App.getInstance().slcRegion,
        GameController.translate("SLC_DEFINITION"),
        GameController.translate("SLC_PACKAGE_NAME"));
    slcView = slcRow.view;
    slcDefinitionLabel = slcRow.label;
    slcButton = slcRow.button;
    cwcCaptionLabel = addCaption(
        GameController.translate("CWC_CAPTION"));
    final PromoRow cwcRow = addPromoRow(App.getInstance().cwcRegion,
        GameController.translate("CWC_DEFINITION"),
        GameController.translate("CWC_PACKAGE_NAME"));
    cwcView = cwcRow.view;
    cwcDefinitionLabel = cwcRow.label;
    cwcButton = cwcRow.button;
  }

  /**
   * Fades out the return button and all rows, then invokes the callback. */
  private void fadeOutThen(Callback callback) {
    // Set before the first fade so returnToMenu rejects input for the whole fade-out.
    // finishTransition clears it before running the callback.
    closing = true;
    // The fade-out order is: the return button, then the second row from button up to caption,
    // then the first row the same way, then the title. After the return button, this is the
    // reverse of the fade-in.
    ActorEffects.fadeOut(returnButton,
        () -> runAfterCwcButton(callback));
  }

  private static void playFeedback() {
    AudioService.getInstance().play();
  }

  /** Clears the transitioning flag and runs the callback. */
  private void finishTransition(Callback callback) {
    closing = false;
    callback.call();
  }

  /** Waits for title fade-out, then finishes the transition. */
  private void runAfterTitleHidden(Callback callback) {
    ActorEffects.fadeOut(otherGamesTitle,
        () -> finishTransition(callback));
  }

  /** Waits for caption fade-out, then continues. */
  private void runAfterCaptionHidden(Callback callback) {
    ActorEffects.fadeOut(slcCaptionLabel,
        () -> runAfterTitleHidden(callback));
  }

  /** Waits for view fade-out, then continues. */
  private void runAfterViewHidden(Callback callback) {
    ActorEffects.fadeOut(slcView,
        () -> runAfterCaptionHidden(callback));
  }

  /** Waits for definition fade-out, then continues. */
  private void runAfterDefinitionHidden(Callback callback) {
    ActorEffects.fadeOut(slcDefinitionLabel,
        () -> runAfterViewHidden(callback));
  }

  /** Waits for the first row's button fade-out, then continues. */
  private void runAfterButtonHidden(Callback callback) {
    ActorEffects.fadeOut(slcButton,
        () -> runAfterDefinitionHidden(callback));
  }

  /** After second caption fade-out, continue chain. */
  private void runAfterCaptionHidden2(Callback callback) {
    ActorEffects.fadeOut(cwcCaptionLabel,
        () -> runAfterButtonHidden(callback));
  }

  /** After second view fade-out, continue chain. */
  private void runAfterViewHidden2(Callback callback) {
    ActorEffects.fadeOut(cwcView,
        () -> runAfterCaptionHidden2(callback));
  }

  /** After second definition fade-out, continue chain. */
  private void runAfterDefinitionHidden2(Callback callback) {
    ActorEffects.fadeOut(cwcDefinitionLabel,
        () -> runAfterViewHidden2(callback));
  }

  /** After last button fade-out, continue chain. */
  private void runAfterCwcButton(Callback callback) {
    ActorEffects.fadeOut(cwcButton,
        () -> runAfterDefinitionHidden2(callback));
  }

  @Override
  void onInit() {
    // Stays true until clearTransitioning runs at the end of the chain, so the return button
    // cannot start a fade-out while actors are still fading in.
    closing = true;
    ActorEffects.fadeIn(returnButton, this::animateTitleIn);
  }

  @Override
  public void resize(int width, int height) {
    // Zoom and screen size are updated before refresh, because refresh lays out every actor from
    // GameController.screenWidth, screenHeight and gap.
    GameController.refreshZoom();
    // Passing true recentres the camera on the resized viewport, so actors placed from the origin
    // line up with the screen.
    stage.getViewport().update(width, height, true);
    GameController.setScreenSize(width, height);
    refresh();
    // On the first resize, finishInit is handed to ActorEffects.runCallback with the stage and
    // also clears initPending. Later resizes start the fade-in at once, since refresh has just
    // hidden every actor.
    if (initPending) {
      ActorEffects.runCallback(stage, this::finishInit);
    } else {
      onInit();
    }
  }

  @Override
  void onKeyDown(int keycode) {
    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
      returnToMenu();
    }
  }

  @Override
  void refresh() {
    // Drops every actor from the earlier layout so a resize does not stack a second set of
    // widgets.
    stage.getRoot().clearChildren();
    final Actor background = new RegionWidget(
        App.getInstance().backgroundRegion);
    background.setSize(GameController.screenWidth.intValue(),
        GameController.screenHeight.intValue());
    background.setPosition(0.0f, 0.0f);
    stage.addActor(background);
    returnButton = new TextButton(
        GameController.translate("MENU_RETURN"),
        UiStyles.primaryButtonStyle());
    returnButton.setTransform(true);
    returnButton.setZIndex(1000);
    returnButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        returnToMenu();
      }
    });
    stage.addActor(returnButton);
    // Pinned to the bottom-left corner, one gap above the bottom edge and one gap past the left
    // inset.
    returnButton.setSize(ScanwordHelper.getScaleLimit(2),
        GameController.unitSize);
    returnButton.setPosition(GameController.gap + GameController.getScreenPadding().getLeftInset(),
        GameController.gap);
    table = new Table();
    if (DebugFlags.tableDebug) {
      table.debug();
    }
    // The table scrolls inside this pane, so rows taller than the root table's height scroll
    // instead of spilling over the return button.
    ScrollPane scrollPane = new ScrollPane(table);
    addPromoRows();
    Table rootTable = new Table();
    if (DebugFlags.tableDebug) {
      rootTable.debug();
    }
    rootTable.add(scrollPane).top().expand();
    stage.addActor(rootTable);
    // The root table fills the width inside the insets and the height above the return button. For
    // example, height 1280, button height 80, gap 10 and top inset 0 give 1280 - 80 - 20 = 1180,
    // placed at y = 100.
    rootTable.setSize(
        GameController.screenWidth.intValue() - GameController.getScreenPadding().getHorizontalInset(),
        GameController.screenHeight.intValue() - returnButton.getHeight() - 2 * GameController.gap
            - GameController.getScreenPadding().getTopInset());
    rootTable.setPosition(GameController.getScreenPadding().getLeftInset(),
        returnButton.getHeight() + 2 * GameController.gap);
    // Every animated actor starts invisible through zero-length fades, so the onInit chain reveals
    // each from nothing. An actor left out here would show before its turn.
    ActorEffects.fadeOutFor(returnButton, 0.0f);
    ActorEffects.fadeOutFor(otherGamesTitle, 0.0f);
    ActorEffects.fadeOutFor(slcCaptionLabel, 0.0f);
    ActorEffects.fadeOutFor(slcView, 0.0f);
    ActorEffects.fadeOutFor(slcDefinitionLabel, 0.0f);
    ActorEffects.fadeOutFor(slcButton, 0.0f);
    ActorEffects.fadeOutFor(cwcCaptionLabel, 0.0f);
    ActorEffects.fadeOutFor(cwcView, 0.0f);
    ActorEffects.fadeOutFor(cwcDefinitionLabel, 0.0f);
    ActorEffects.fadeOutFor(cwcButton, 0.0f);
  }
}
