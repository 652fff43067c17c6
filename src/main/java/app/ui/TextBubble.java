package app.ui;

import app.code.CaptionStyle;

import app.util.App;
import app.util.GameController;
import app.util.UiStyles;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

class TextBubble extends Group
{
	private String text = "";
	private boolean highlighted = false;
	private CaptionStyle style = CaptionStyle.CS_CAPTION;

	//----------------------------------------------------------
	TextBubble ()
	{
		// The size always comes from the plain bubble region, whatever style is chosen later.
		this.setSize( App.get().bubble( false ).width(), App.get().bubble( false ).height() );
	}

	//----------------------------------------------------------
	public void buildActor ()
	{
		// Each call adds a new background, and a label for non-empty text, on top of earlier
		// children. Set text and highlight before calling.
		Actor back;

		// Caption style ignores highlighted. Both highlight and setText switch away from caption
		// style.
		if ( style.equals( CaptionStyle.CS_CAPTION ) )
		{
			back = new RegionWidget( App.get().bubble( false ) );
		}
		else
		{
			if ( highlighted )
			{
				back = new RegionWidget( App.get().highlightedBubble() );
			}
			else
			{
				back = new RegionWidget( App.get().normalBubble() );
			}
		}
		this.addActor( back );
		back.setPosition( 0, 0 );
		back.setSize( this.getWidth(), this.getHeight() );

		if ( !text.equals( "" ) )
		{
			Label label = new Label( "", UiStyles.mainStyleFontE() );
			label.setText( text );
			label.setAlignment( Align.center );
			// The label is inset by one gap on each side.
			label.setSize( this.getWidth() - GameController.gap * 2, this.getHeight() - GameController.gap * 2 );
			label.setPosition( (int) ( GameController.gap ), (int) (GameController.gap ) );
			this.addActor( label );
		}
	}

	//----------------------------------------------------------
	void highlight ()
	{
		style = CaptionStyle.CS_NORMAL;
		highlighted = true;
	}

	//----------------------------------------------------------
	public void setText ( String txt )
	{
		style = CaptionStyle.CS_NORMAL;
		text = txt;
	}

}
