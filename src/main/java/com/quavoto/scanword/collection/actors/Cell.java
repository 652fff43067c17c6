package com.quavoto.scanword.collection.actors;

import com.quavoto.scanword.collection.enums.CellState;

import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

class Cell extends Group
{
	private String text = "";
	private boolean highlighted = false;
	private CellState style = CellState.CS_CAPTION;

	//----------------------------------------------------------
	Cell ()
	{
		// The size always comes from the empty cell region, whatever style is chosen later.
		this.setSize( TM.getInstance().getCellEmpty().getRegionWidth(), TM.getInstance().getCellEmpty().getRegionHeight() );
	}

	//----------------------------------------------------------
	public void redraw ()
	{
		// Each call adds a new background, and a label for non-empty text, on top of earlier
		// children. Set text and setEmpty before calling.
		Actor back;

		// Caption style ignores highlighted. Both setEmpty and setText switch away from caption
		// style.
		if ( style.equals( CellState.CS_CAPTION ) )
		{
			back = new ActorSprite( TM.getInstance().getCellCaption( false ) );
		}
		else
		{
			if ( highlighted )
			{
				back = new ActorSprite( TM.getInstance().getCellSelected() );
			}
			else
			{
				back = new ActorSprite( TM.getInstance().getCellEmpty() );
			}
		}
		this.addActor( back );
		back.setPosition( 0, 0 );
		back.setSize( this.getWidth(), this.getHeight() );

		if ( !text.equals( "" ) )
		{
			Label label = new Label( "", Styles.label40() );
			label.setText( text );
			label.setAlignment( Align.center );
			// The label is inset by one gap on each side.
			label.setSize( this.getWidth() - P.MARGIN * 2, this.getHeight() - P.MARGIN * 2 );
			label.setPosition( (int) ( P.MARGIN ), (int) (P.MARGIN ) );
			this.addActor( label );
		}
	}

	//----------------------------------------------------------
	void setEmpty ()
	{
		style = CellState.CS_NORMAL;
		highlighted = true;
	}

	//----------------------------------------------------------
	public void setText ( String txt )
	{
		style = CellState.CS_NORMAL;
		text = txt;
	}

}
