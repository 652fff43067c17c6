/*
 * Draws one cell of a choice grid as a scene2d group: either a normal cell showing a value with up
 * to two arrow overlays, or a caption cell showing wrapped text. Callers configure the cell with
 * setOrientation, setStyle, setRowColumn and addArrow, set its size, and then call rebuild to
 * create the child actors. After that, setState, select, deselect and setValue change the look and
 * text without a rebuild. A named cell is persisted through GameController.saveCell whenever its
 * value is set.
 */
package app.keyboard;

import app.code.ButtonState;
import app.code.CaptionStyle;
import app.code.CellAnimation;
import app.code.Direction;

import app.ui.RegionWidget;
import app.util.App;
import app.util.GameController;
import app.util.UiStyles;
import app.util.WordWrapper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ChoiceCell extends Group {
    // cell index
    private int column;
    private int row;
    // has caption style
    public final CaptionStyle type;
    // ui
    private RegionWidget background;
    private RegionWidget firstArrowActor;
    private RegionWidget secondArrowActor;
    private Label label;
    // layout
    private Direction orientation;
    private WordWrapper layout;
    // animations
    private CellAnimation firstArrow;
    private CellAnimation secondArrow;
    // cell id
    public String name;
    // real value, shown when the cell is selected
    private String realValue;
    private String value;
    // style name used to build the caption layout
    private String styleName;
    private ButtonState state;
    // cached wrapped caption text
    private String text;
    // event handlers
    public ButtonGroup clickHandler;
    public ButtonGroup touchHandler;
    // state for highlights
    boolean pressed;
    boolean hovered;
    private boolean selected;

    // normal cell constructor
    public ChoiceCell(String name, String real, String value, int selected) {
        // set cell id
        this.name = name;
        // set real value
        this.realValue = real;
        // set cell style
        this.type = CaptionStyle.CS_NORMAL;
        // set default state
        this.state = ButtonState.CSS_UNPRESSED;
        // cell can be already selected
        this.selected = selected != 0;
        // set cell value
        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
        // set default control
        this.clickHandler = null;
        this.touchHandler = null;
        this.hovered = false;
        this.pressed = false;
        // arrows
        this.firstArrow = null;
        this.secondArrow = null;
        this.firstArrowActor = null;
        this.secondArrowActor = null;
        // cell position
        this.row = 0;
        this.column = 0;
        // no text
        this.text = null;
        // no layout
        this.orientation = null;
        this.layout = null;
        // no label
        this.label = null;
    }

    // caption cell constructor
    public ChoiceCell() {
        // set caption style
        this.type = CaptionStyle.CS_CAPTION;
        this.name = "";
        this.realValue = "";
        this.state = ButtonState.CSS_UNPRESSED;
        this.selected = false;
        this.value = "";
        this.clickHandler = null;
        this.touchHandler = null;
        this.hovered = false;
        this.pressed = false;
        this.selected = false;
        this.firstArrow = null;
        this.secondArrow = null;
        this.firstArrowActor = null;
        this.secondArrowActor = null;
        this.row = 0;
        this.column = 0;
        this.text = null;
        this.label = null;
        this.orientation = null;
        this.layout = null;
    }

    /**
     * The first call fills firstArrow and every later call overwrites secondArrow, so at most two
     * arrows are kept.
     */
    void addArrow(CellAnimation animation) {
        if (firstArrow == null) {
            firstArrow = animation;
        } else
            secondArrow = animation;
    }

    /**
     * Without a style name this returns and leaves layout as it was. The fit uses the current
     * orientation, so setOrientation must come before setStyle for it to take effect.
     */
    private void loadStyle() {
        if (styleName == null)
            return;
        layout = new WordWrapper(styleName);
        layout.autoFit(hasOrientation(), isHorizontal());
        // cached layout text
        text = layout.getWrapped();
    }

    /**
     * Maps each listed animation to its arrow texture from App; any other value returns null, and
     * rebuild then adds no actor for that arrow.
     */
    private TextureRegion arrowImage(CellAnimation animation) {
        if (animation.equals(CellAnimation.CA_TOP_DOWN))
            return App.getInstance().arrowTopDown();
        else if (animation.equals(CellAnimation.CA_TOPRIGHT_RIGHT))
            return App.getInstance().arrowTopRightRight();
        else if (animation.equals(CellAnimation.CA_TOP_RIGHT))
            return App.getInstance().arrowTopRight();
        else if (animation.equals(CellAnimation.CA_LEFT_RIGHT))
            return App.getInstance().arrowLeftRight();
        else if (animation.equals(CellAnimation.CA_LEFT_DOWN))
            return App.getInstance().arrowLeftDown();
        else if (animation.equals(CellAnimation.CA_RIGHT_DOWN))
            return App.getInstance().arrowRightDown();
        else if (animation.equals(CellAnimation.CA_DOWNRIGHT_RIGHT))
            return App.getInstance().arrowDownRightRight();
        else if (animation.equals(CellAnimation.CA_DOWN_RIGHT))
            return App.getInstance().arrowDownRight();
        else if (animation.equals(CellAnimation.CA_TOPLEFT_DOWN))
            return App.getInstance().arrowTopLeftDown();
        else if (animation.equals(CellAnimation.CA_TOPLEFT_RIGHT))
            return App.getInstance().arrowTopLeftRight();
        else if (animation.equals(CellAnimation.CA_DOWNLEFT_DOWN))
            return App.getInstance().arrowDownLeftDown();
        else if (animation.equals(CellAnimation.CA_DOWNRIGHT_DOWN))
            return App.getInstance().arrowDownRightDown();
        else if (animation.equals(CellAnimation.CA_DOWNLEFT_RIGHT))
            return App.getInstance().arrowDownLeftRight();
        else if (animation.equals(CellAnimation.CA_TOPRIGHT_DOWN))
            return App.getInstance().arrowTopRightDown();
        return null;
    }

    /**
     * False when no orientation is set; only the two HORIZONTAL directions count, so every other
     * direction gets the vertical caption art.
     */
    private boolean isHorizontal() {
        return hasOrientation() && (getOrientation().equals(Direction.HORIZONTAL_LEFT) || getOrientation().equals(Direction.HORIZONTAL_RIGHT));
    }

    /**
     * Removes all children and creates them again, so it can be called again after a resize. Sizes
     * are read from getWidth and getHeight at call time, so the group must be sized first.
     */
    public void rebuild() {
        this.clearChildren();
        if (type.equals(CaptionStyle.CS_CAPTION))
        {
            // detect state
            boolean highLighted = state.equals(ButtonState.CSS_HIGHLIGHTED);
            // pick background by orientation
            if (hasOrientation()) {
                if (isHorizontal()) {
                    background = new RegionWidget(App.getInstance().captionHorizontal(highLighted));
                } else {
                    background = new RegionWidget(App.getInstance().captionVertical(highLighted));
                }
            } else {
                background = new RegionWidget(App.getInstance().caption(highLighted));
            }
            // added first so it is drawn behind the label
            this.addActor(background);
            // pick label style by font size
            Label.LabelStyle labelStyle;
            // A caption cell needs setStyle with a non-null name before rebuild, because layout is
            // read here.
            int fontSize = layout.getFontSize();
            switch (fontSize)
            {
                case 8:
                    labelStyle = UiStyles.captionStyleFontX();
                    break;
                case 10:
                    labelStyle = UiStyles.captionStyleFontX2();
                    break;
                case 11:
                    labelStyle = UiStyles.captionStyleFontI();
                    break;
                case 12:
                    labelStyle = UiStyles.captionStyleFontJ();
                    break;
                case 13:
                    labelStyle = UiStyles.captionStyleFontK();
                    break;
                case 14:
                    labelStyle = UiStyles.captionStyleFontL();
                    break;
                case 15:
                    labelStyle = UiStyles.captionStyleFontM();
                    break;
                case 16:
                    labelStyle = UiStyles.captionStyleFontN();
                    break;
                case 17:
                    labelStyle = UiStyles.captionStyleFontO();
                    break;
                case 18:
                    labelStyle = UiStyles.captionStyleFontP();
                    break;
                case 19:
                    labelStyle = UiStyles.captionStyleFontQ();
                    break;
                case 20:
                    labelStyle = UiStyles.captionStyleFontR();
                    break;
                case 21:
                    labelStyle = UiStyles.captionStyleFontS();
                    break;
                case 22:
                    labelStyle = UiStyles.captionStyleFontT();
                    break;
                case 24:
                    labelStyle = UiStyles.captionStyleFontU();
                    break;
                case 27:
                    labelStyle = UiStyles.captionStyleFontV();
                    break;
                case 29:
                    labelStyle = UiStyles.captionStyleFontW();
                    break;
                // Sizes without a case are reported through GameController.sendMessage and drawn
                // with the size-27 style.
                default:
                    GameController.sendMessage("Unknown size " + fontSize);
                    labelStyle = UiStyles.captionStyleFontV();
                    break;
            }

            // This label is local, so the label field stays null for caption cells and setValue
            // does not change their text.
            Label label = new Label(text, labelStyle);
            label.setWrap(true);
            label.setAlignment(Align.center);
            this.addActor(label);
            // bounds
            background.setPosition(0, 0);
            background.setSize(getWidth(), getHeight());
            label.setWidth(getWidth());
            label.setHeight(label.getPrefHeight());
            label.setX(0);
            // The cast applies before the division, so the result is whole: a height of 60 and a
            // label height of 25 give (int)35 / 2 = 17.
            label.setY((int) (getHeight() - label.getHeight()) / 2);
        }
        else
        {
            // type == CS_NORMAL
            // set background
            background = new RegionWidget(App.getInstance().cell());
            this.addActor(background);
            // value label
            label = new Label("",UiStyles.mainStyleFontE());
            label.setText(this.value);
            label.setAlignment(Align.center);

            // Added after the background and before the arrows, so the arrow overlays draw on top
            // of the value.
            this.addActor(label);
            // check animations
            if (firstArrow != null) {
                TextureRegion region = arrowImage(firstArrow);
                if (region != null) {
                    firstArrowActor = new RegionWidget(region);
                    this.addActor(firstArrowActor);
                }
            }
            if (secondArrow != null) {
                TextureRegion region = arrowImage(secondArrow);
                if (region != null) {
                    secondArrowActor = new RegionWidget(region);
                    this.addActor(secondArrowActor);
                }
            }

            // bounds
            background.setPosition(0, 0);
            background.setSize(getWidth(), getHeight());

            if (firstArrowActor != null) {
                firstArrowActor.setPosition(0, 0);
                firstArrowActor.setSize(getWidth(), getHeight());
            }
            if (secondArrowActor != null) {
                secondArrowActor.setPosition(0, 0);
                secondArrowActor.setSize(getWidth(), getHeight());
            }

            // Insets the label by gap on every side: a width of 80 with a gap of 5 gives a 70-wide
            // label placed at (5, 5).
            label.setSize(getWidth() - GameController.gap * 2, getHeight() - GameController.gap * 2);
            label.setPosition((int)GameController.gap, (int)GameController.gap);
        }
    }

    // getters

    public int getRow() {
        return row;
    }

    public Direction getOrientation() {
        return orientation;
    }

    String getRealValue() {
        return realValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    public boolean isCaption() {
        return type.equals(CaptionStyle.CS_CAPTION);
    }

    public boolean hasOrientation() {
        return orientation != null;
    }

    boolean isActive() {
        return hovered || pressed || selected;
    }

    /**
     * Shows the stored real value and persists it through setValue; deselect clears the value to
     * "".
     */
    void select() {
        selected = true;
        setValue(getRealValue());
    }

    void deselect() {
        selected = false;
        setValue("");
    }

    /**
     * Does nothing before the first rebuild because there is no widget yet. It changes only the
     * region, so the actors and their layout stay as they are.
     */
    public void updateBackground() {
        if (background == null)
            return;
        if (this.type.equals(CaptionStyle.CS_CAPTION)) {
            boolean highLighted = this.state.equals(ButtonState.CSS_HIGHLIGHTED);
            // Caption cells use the active art only when GameController.isCaptionsDisabled() is
            // true and the cell is hovered, pressed or selected.
            if (GameController.isCaptionsDisabled() && isActive()) {
                if (hasOrientation()) {
                    if (isHorizontal()) {
                        background.setRegion(App.getInstance().captionHorizontalActive(highLighted));
                    } else {
                        background.setRegion(App.getInstance().captionVerticalActive(highLighted));
                    }
                } else {
                    background.setRegion(App.getInstance().captionActive(highLighted));
                }
            } else {
                if (hasOrientation()) {
                    if (isHorizontal()) {
                        background.setRegion(App.getInstance().captionHorizontal(highLighted));
                    } else {
                        background.setRegion(App.getInstance().captionVertical(highLighted));
                    }
                } else {
                    background.setRegion(App.getInstance().caption(highLighted));
                }
            }
        } else {
            // Normal cells choose among the active or plain textures, and within each set the
            // state picks pressed, highlighted or default.
            if (GameController.isEnabled() && isActive()) {
                if (state.equals(ButtonState.CSS_PRESSED)) {
                    background.setRegion(App.getInstance().cellActivePressed());
                } else if (state.equals(ButtonState.CSS_HIGHLIGHTED)) {
                    background.setRegion(App.getInstance().cellActiveHighlighted());
                } else {
                    background.setRegion(App.getInstance().cellActive());
                }
            } else {
                if (state.equals(ButtonState.CSS_PRESSED)) {
                    background.setRegion(App.getInstance().cellPressed());
                } else if (state.equals(ButtonState.CSS_HIGHLIGHTED)) {
                    background.setRegion(App.getInstance().cellHighlighted());
                } else {
                    background.setRegion(App.getInstance().cell());
                }
            }
        }
    }

    /**
     * Clearing text first means a null style name leaves text null rather than keeping the old
     * wrapped caption.
     */
    void setStyle(String styleName) {
        this.styleName = styleName;
        this.text = null; // re-init text
        loadStyle();
    }

    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public void setRowColumn(int row, int col) {
        this.row = row;
        this.column = col;
    }

    /**
     * Redraws the background at once, so a state change needs no rebuild.
     */
    void setState(ButtonState state) {
        this.state = state;
        updateBackground();
    }

    void setValue(String value) {
        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
        // Saving happens on every set, even if the value is unchanged.
        if (!name.equals(""))
            GameController.saveCell(this);
        if (this.label != null)
            this.label.setText(this.value);
    }

    @Override
    public String toString() {
        // For example, a cell at row 2, column 3 holding "A" prints "2:3, value=A, real=A".
        return this.row + ":" + this.column + ", value=" + this.value + ", real=" + this.realValue;
    }
}
