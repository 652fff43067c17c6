package com.quavoto.scanword.collection.actors;

import com.quavoto.scanword.collection.enums.CellState;

import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

class SmallCell extends Group
{
	private String text = "";
	private boolean highlighted = false;
	private CellState style = CellState.CS_CAPTION;

	//----------------------------------------------------------
	SmallCell()
	{
		// The size always comes from the small caption cell, whatever style is chosen later.
		this.setSize(TM.getInstance().small_cell_caption.getRegionWidth(), TM.getInstance().small_cell_caption.getRegionHeight());
	}

	//----------------------------------------------------------
	public void redraw()
	{
		// Each call adds a new background, and a label for non-empty text, on top of earlier
		// children. Set text and setEmpty first.
		Actor back;

		// Caption style ignores highlighted. Both setEmpty and setText leave caption style.
		if (style.equals(CellState.CS_CAPTION))
		{
			back = new ActorSprite(TM.getInstance().small_cell_caption);
		}
		else
		{
			if (highlighted)
			{
				back = new ActorSprite(TM.getInstance().small_cell_selected);
			}
			else
			{
				back = new ActorSprite(TM.getInstance().small_cell_empty);
			}
		}
		this.addActor(back);
		back.setPosition(0, 0);
		back.setSize(this.getWidth(), this.getHeight());

		if (!text.equals(""))
		{
			Label label = new Label("", Styles.label22());
			label.setText(text);
			label.setAlignment(Align.center);
			// The label is inset by half a gap per side, one gap in total each way.
			label.setSize(this.getWidth() - P.MARGIN, this.getHeight() - P.MARGIN);
			label.setPosition((int) (P.MARGIN / 2), (int) (P.MARGIN / 2));
			this.addActor(label);
		}
	}

	//----------------------------------------------------------
	void setEmpty()
	{
		style = CellState.CS_NORMAL;
		highlighted = true;
	}

	//----------------------------------------------------------
	public void setText(String txt)
	{
		style = CellState.CS_NORMAL;
		text = txt;
	}

}
