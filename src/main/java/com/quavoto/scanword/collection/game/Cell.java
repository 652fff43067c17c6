/*
 * Renders and tracks one square of a scanword grid as a scene2d Group. It is either a caption cell
 * holding definition text, or a letter cell holding the expected letter and what the player typed.
 * Setup order matters: setExtendedType must come before setDefinition, since parsing reads the
 * extended flags. The Group must also be sized before draw, which rebuilds every child; after
 * that, redraw and setSelectedState only swap the background texture. Typed values go through
 * setWrittenValue, which saves the cell through P when it has a database id and copies the text
 * into the drawn label.
 */
package com.quavoto.scanword.collection.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.enums.CellArrow;
import com.quavoto.scanword.collection.enums.CellSelectedState;
import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.enums.ExtendedType;
import com.quavoto.scanword.collection.logic.CellCaption;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

import org.jetbrains.annotations.NotNull;

public class Cell extends Group
{
    /**
     * Display text produced by CellCaption from rawCaption; stays null until a non-null definition
     * is parsed.
     */
    private String caption;
    /**
     * Definition text exactly as passed to setDefinition, before parsing.
     */
    private String rawCaption;
    /**
     * Set by the constructor: the no-argument one makes a caption cell, the other two make letter
     * cells.
     */
    public final CellState state;
    /**
     * Parse result; draw reads its font size to style the caption label.
     */
    private CellCaption cellCaption;

    /**
     * At most two arrows, filled in order by addArrow; null means that slot has no arrow.
     */
    private CellArrow arrow1 = null;
    private CellArrow arrow2 = null;
    /**
     * Sprites created by draw, and only when getArrowTexture returns a texture for the arrow.
     */
    private ActorSprite arrowActor1 = null;
    private ActorSprite arrowActor2 = null;

    /**
     * Database key; while it is empty, setWrittenValue never saves this cell.
     */
    public String id = "";
    private String realValue = "";
    /**
     * Player's entry; every assignment turns null into an empty string, so it is never null.
     */
    private String writtenValue = "";
    private CellSelectedState selectedState = CellSelectedState.CSS_UNPRESSED;
    /**
     * Created by draw for letter cells only; while it is null, setWrittenValue skips the label
     * update.
     */
    private Label labelWrittenValue = null;
    public Word word1 = null;
    public Word word2 = null;
    /**
     * Set by other code in this package; either flag, or rightHint, makes isRight true.
     */
    boolean right1 = false;
    boolean right2 = false;
    /**
     * True after openByHint, or when the cell is built from a stored row with a non-zero result.
     */
    private boolean rightHint = false;

    /**
     * Grid position, 0,0 until setPos is called.
     */
    private int col = 0;
    private int row = 0;

    /**
     * Background sprite created by draw; redraw swaps its texture and does nothing while it is
     * null.
     */
    private ActorSprite actorBackground;

    /**
     * Null for an ordinary caption; otherwise the direction an extended caption spans, which
     * selects horizontal or vertical textures.
     */
    private ExtendedType extendedType = null;

    /**
     * Calculate caption if it extended or small word caption
     */
    private void calcDefinition()
    {
        // calculate new caption if it is definition
        if (rawCaption != null)
        {
            // Parsing uses the extended and horizontal flags as they are at this moment; a later
            // setExtendedType does not trigger a reparse.
            cellCaption = new CellCaption(rawCaption);
            cellCaption.parse(isExtended(), isHorizontal());
            caption = cellCaption.getString();
        }
    }

    /**
     * Maps each of the fourteen CellArrow values to its texture from TM. The trailing null is
     * reached only for a value missing from this chain, and draw then skips that arrow. The
     * argument must not be null, because equals is called on it.
     */
    private TextureRegion getArrowTexture(final CellArrow arrow)
    {
        if (arrow.equals(CellArrow.CA_TOP_DOWN))
        {
            return TM.getInstance().getArrowTopDown();
        }
        if (arrow.equals(CellArrow.CA_TOPRIGHT_RIGHT))
        {
            return TM.getInstance().getArrowTopRightRight();
        }
        if (arrow.equals(CellArrow.CA_TOP_RIGHT))
        {
            return TM.getInstance().getArrowTopRight();
        }
        if (arrow.equals(CellArrow.CA_LEFT_RIGHT))
        {
            return TM.getInstance().getArrowLeftRight();
        }
        if (arrow.equals(CellArrow.CA_LEFT_DOWN))
        {
            return TM.getInstance().getArrowLeftDown();
        }
        if (arrow.equals(CellArrow.CA_RIGHT_DOWN))
        {
            return TM.getInstance().getArrowRightDown();
        }
        if (arrow.equals(CellArrow.CA_DOWNRIGHT_RIGHT))
        {
            return TM.getInstance().getArrowDownRightRight();
        }
        if (arrow.equals(CellArrow.CA_DOWN_RIGHT))
        {
            return TM.getInstance().getArrowDownRight();
        }
        if (arrow.equals(CellArrow.CA_TOPLEFT_DOWN))
        {
            return TM.getInstance().getArrowTopLeftDown();
        }
        if (arrow.equals(CellArrow.CA_TOPLEFT_RIGHT))
        {
            return TM.getInstance().getArrowTopLeftRight();
        }
        if (arrow.equals(CellArrow.CA_DOWNLEFT_DOWN))
        {
            return TM.getInstance().getArrowDownLeftDown();
        }
        if (arrow.equals(CellArrow.CA_DOWNRIGHT_DOWN))
        {
            return TM.getInstance().getArrowDownRightDown();
        }
        if (arrow.equals(CellArrow.CA_DOWNLEFT_RIGHT))
        {
            return TM.getInstance().getArrowDownLeftRight();
        }
        if (arrow.equals(CellArrow.CA_TOPRIGHT_DOWN))
        {
            return TM.getInstance().getArrowTopRightDown();
        }

        return null;
    }

    private boolean isHorizontal()
    {
        // Short-circuits on isExtended, so a null extendedType is never dereferenced and plain
        // caption cells count as not horizontal.
        return isExtended() && (getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT) || getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT));
    }

    /**
     * The first call fills arrow1; every later call overwrites arrow2, so a third arrow replaces
     * the second.
     */
    void addArrow(final CellArrow arrow)
    {
        if (arrow1 == null)
        {
            arrow1 = arrow;
        }
        else
        {
            arrow2 = arrow;
        }
    }

    /**
     * Clears the hint flag, then writes an empty value, which also saves the cell and updates the
     * label through setWrittenValue.
     */
    void deleteValue()
    {
        rightHint = false;
        setWrittenValue("");
    }

    /**
     * Removes all children and rebuilds the cell at its current size, so the Group must be sized
     * first. Caption cells get a background for their extended type and highlight state, plus a
     * wrapped, centered caption. Letter cells get the empty background, the typed-value label and
     * up to two arrow overlays. A letter cell always starts on the empty texture here; selected,
     * pressed or correct textures appear only through redraw.
     */
    public void draw()
    {
        clearChildren();

        Label.LabelStyle labelStyle;

        if (state.equals(CellState.CS_CAPTION))
        {
            final boolean highlighted = selectedState.equals(CellSelectedState.CSS_HIGHLIGHTED);

            if (isExtended())
            {
                if (isHorizontal())
                {
                    actorBackground = new ActorSprite(TM.getInstance().getCellExtendedHorizontalCaption(highlighted));
                }
                else
                {
                    actorBackground = new ActorSprite(TM.getInstance().getCellExtendedVerticalCaption(highlighted));
                }
            }
            else
            {
                actorBackground = new ActorSprite(TM.getInstance().getCellCaption(highlighted));
            }
            addActor(actorBackground);

            // set size for text

            final int fontSize = cellCaption.getFontSize();
            // Maps the parser's font size to a prebuilt label style, so cellCaption must already
            // exist; a caption cell therefore needs a non-null setDefinition before draw. Sizes
            // without a style, such as 9, 23 or 30, are logged and fall back to the 27 style.
            if (fontSize == 8)
            {
                labelStyle = Styles.labelCell_8();
            }
            else if (fontSize == 10)
            {
                labelStyle = Styles.labelCell_10();
            }
            else if (fontSize == 11)
            {
                labelStyle = Styles.labelCell_11();
            }
            else if (fontSize == 12)
            {
                labelStyle = Styles.labelCell_12();
            }
            else if (fontSize == 13)
            {
                labelStyle = Styles.labelCell_13();
            }
            else if (fontSize == 14)
            {
                labelStyle = Styles.labelCell_14();
            }
            else if (fontSize == 15)
            {
                labelStyle = Styles.labelCell_15();
            }
            else if (fontSize == 16)
            {
                labelStyle = Styles.labelCell_16();
            }
            else if (fontSize == 17)
            {
                labelStyle = Styles.labelCell_17();
            }
            else if (fontSize == 18)
            {
                labelStyle = Styles.labelCell_18();
            }
            else if (fontSize == 19)
            {
                labelStyle = Styles.labelCell_19();
            }
            else if (fontSize == 20)
            {
                labelStyle = Styles.labelCell_20();
            }
            else if (fontSize == 21)
            {
                labelStyle = Styles.labelCell_21();
            }
            else if (fontSize == 22)
            {
                labelStyle = Styles.labelCell_22();
            }
            else if (fontSize == 24)
            {
                labelStyle = Styles.labelCell_24();
            }
            else if (fontSize == 27)
            {
                labelStyle = Styles.labelCell_27();
            }
            else if (fontSize == 29)
            {
                labelStyle = Styles.labelCell_29();
            }
            else
            {
                P.info("Unknown size " + fontSize);
                labelStyle = Styles.labelCell_27();
            }

            // Wrapping at the cell width lets a long definition break across several lines.
            final Label labelCaption = new Label(caption, labelStyle);
            labelCaption.setWrap(true);
            labelCaption.setAlignment(Align.center);
            addActor(labelCaption);

            actorBackground.setPosition(0, 0);
            actorBackground.setSize(getWidth(), getHeight());

            // center text vertically
            labelCaption.setWidth(getWidth());
            // Width is set first because a wrapping label's preferred height depends on it.
            labelCaption.setHeight(labelCaption.getPrefHeight());
            labelCaption.setX(0);
            // The cast applies to the difference before the integer division: a 100-high cell with
            // a 41-high label gives 59 / 2 = 29. A label taller than the cell gets a negative y
            // and spills past both edges.
            labelCaption.setY((int) (getHeight() - labelCaption.getHeight()) / 2);
        }
        else
        {
            actorBackground = new ActorSprite(TM.getInstance().getCellEmpty());
            addActor(actorBackground);

            // Letter cells always use the fixed 40 style, whatever the caption sizes are.
            labelStyle = Styles.label40();

            labelWrittenValue = new Label("", labelStyle);
            labelWrittenValue.setText(writtenValue);
            labelWrittenValue.setAlignment(Align.center);
            addActor(labelWrittenValue);

            // Arrows are added after the label, so they draw on top of it.
            if (arrow1 != null)
            {
                final TextureRegion arrowRegion = getArrowTexture(arrow1);
                if (arrowRegion != null)
                {
                    arrowActor1 = new ActorSprite(arrowRegion);
                    addActor(arrowActor1);
                }
            }

            if (arrow2 != null)
            {
                final TextureRegion arrowRegion = getArrowTexture(arrow2);
                if (arrowRegion != null)
                {
                    arrowActor2 = new ActorSprite(arrowRegion);
                    addActor(arrowActor2);
                }
            }

            actorBackground.setPosition(0, 0);
            actorBackground.setSize(getWidth(), getHeight());
            // Each arrow sprite is stretched over the whole cell, like the background.
            if (arrowActor1 != null)
            {
                arrowActor1.setPosition(0, 0);
                arrowActor1.setSize(getWidth(), getHeight());
            }
            if (arrowActor2 != null)
            {
                arrowActor2.setPosition(0, 0);
                arrowActor2.setSize(getWidth(), getHeight());
            }
            // The value label is inset by P.MARGIN on every side: a 100×100 cell with a margin of
            // 4 gives a 92×92 label at (4, 4).
            labelWrittenValue.setSize(getWidth() - P.MARGIN * 2, getHeight() - P.MARGIN * 2);
            labelWrittenValue.setPosition((int) P.MARGIN, (int) P.MARGIN);
        }
    }

    public int getCol()
    {
        return col;
    }

    public ExtendedType getExtendedType()
    {
        return extendedType;
    }

    String getRealValue()
    {
        return realValue;
    }

    public boolean getRightHint()
    {
        return rightHint;
    }

    public int getRow()
    {
        return row;
    }

    CellSelectedState getSelectedState()
    {
        return selectedState;
    }

    public String getWrittenValue()
    {
        return writtenValue;
    }

    public boolean isCaption()
    {
        return state.equals(CellState.CS_CAPTION);
    }

    public boolean isExtended()
    {
        return extendedType != null;
    }

    boolean isRight()
    {
        // A cell counts as correct when either package-set flag or the hint flag is true.
        return right1 || right2 || rightHint;
    }


    /**
     * Marks the cell as revealed and writes the expected letter, which also saves it when the cell
     * has an id.
     */
    void openByHint()
    {
        rightHint = true;
        setWrittenValue(getRealValue());
    }

    /**
     * Select or unselect cell
     */
    public void redraw()
    {
        // There is nothing to update until draw has created the background.
        if (actorBackground == null)
        {
            return;
        }

        if (state.equals(CellState.CS_CAPTION))
        {
            final boolean highlighted = selectedState.equals(CellSelectedState.CSS_HIGHLIGHTED);

            // Caption cells switch to their right textures only when P's disable-captions setting
            // is on and the cell reports correct.
            if (P.disableCaptionsEnabled() && isRight())
            {
                if (isExtended())
                {
                    if (isHorizontal())
                    {
                        actorBackground.updateTexture(TM.getInstance().getCellExtendedHorizontalCaptionRight(highlighted));
                    }
                    else
                    {
                        actorBackground.updateTexture(TM.getInstance().getCellExtendedVerticalCaptionRight(highlighted));
                    }
                }
                else
                {
                    actorBackground.updateTexture(TM.getInstance().getCellCaptionRight(highlighted));
                }
            }
            else
            {
                if (isExtended())
                {
                    if (isHorizontal())
                    {
                        actorBackground.updateTexture(TM.getInstance().getCellExtendedHorizontalCaption(highlighted));
                    }
                    else
                    {
                        actorBackground.updateTexture(TM.getInstance().getCellExtendedVerticalCaption(highlighted));
                    }
                }
                else
                {
                    actorBackground.updateTexture(TM.getInstance().getCellCaption(highlighted));
                }
            }
        }
        else
        {
            // Letter cells show correctness only in P's easy mode. Otherwise the selection state
            // alone picks the texture, and unpressed falls back to the empty one.
            if (P.modeEasy() && isRight())
            {
                if (selectedState.equals(CellSelectedState.CSS_PRESSED))
                {
                    actorBackground.updateTexture(TM.getInstance().getCellRightSelectedPressed());
                }
                else if (selectedState.equals(CellSelectedState.CSS_HIGHLIGHTED))
                {
                    actorBackground.updateTexture(TM.getInstance().getCellRightSelected());
                }
                else
                {
                    actorBackground.updateTexture(TM.getInstance().getCellRight());
                }
            }
            else
            {
                if (selectedState.equals(CellSelectedState.CSS_PRESSED))
                {
                    actorBackground.updateTexture(TM.getInstance().getCellSelectedPressed());
                }
                else if (selectedState.equals(CellSelectedState.CSS_HIGHLIGHTED))
                {
                    actorBackground.updateTexture(TM.getInstance().getCellSelected());
                }
                else
                {
                    actorBackground.updateTexture(TM.getInstance().getCellEmpty());
                }
            }
        }
    }

    /**
     * Stores the raw text and reparses it. With null, caption stays null and any earlier parse
     * result is kept.
     */
    void setDefinition(String value)
    {
        rawCaption = value;
        caption = null;
        calcDefinition();
    }

    public void setExtendedType(ExtendedType value)
    {
        extendedType = value;
    }

    public void setPos(int col, int row)
    {
        this.col = col;
        this.row = row;
    }

    /**
     * Applies the new texture at once. Before draw the state is only stored, and draw reads it for
     * caption highlighting.
     */
    void setSelectedState(CellSelectedState value)
    {
        selectedState = value;
        redraw();
    }

    /**
     * Null becomes an empty string. A cell with a non-empty id is written through P on every
     * change, including deleteValue and openByHint. The label changes only once draw has created
     * it.
     */
    void setWrittenValue(String value)
    {
        if (value == null)
        {
            writtenValue = "";
        }
        else
        {
            writtenValue = value;
        }

        if (!id.equals(""))
        {
            P.dbUpdateCell(this);
        }

        if (labelWrittenValue != null)
        {
            labelWrittenValue.setText(writtenValue);
        }
    }

    @Override
    @NotNull
    public String toString()
    {
        // For example, "3:5, value=, real=А" for an unanswered cell at column 3, row 5.
        return col + ":" + row + ", value=" + writtenValue + ", real=" + realValue;
    }

    /**
     * Builds a letter cell from stored values: a result of 1 marks it as hint-opened, 0 leaves it
     * unopened, and a null typed value becomes empty. Fields are set directly, so construction
     * does not write to the database.
     */
    public Cell(final String id, final String realValue, final String writtenValue, final int result)
    {
        state = CellState.CS_NORMAL;
        this.id = id;
        this.realValue = realValue;
        rightHint = (result != 0);
        if (writtenValue == null)
        {
            this.writtenValue = "";
        }
        else
        {
            this.writtenValue = writtenValue;
        }
    }

    /**
     * Caption cell; its text arrives later through setDefinition.
     */
    public Cell()
    {
        state = CellState.CS_CAPTION;
    }

    /**
     * Letter cell with no database id, so its edits are never saved. Turning transform off lets
     * scene2d draw its children without pushing a transform matrix, but the Group's own rotation
     * and scale are then ignored.
     */
    public Cell(String realValue)
    {
        this.realValue = realValue;
        state = CellState.CS_NORMAL;

        setTransform(false);
    }
}
