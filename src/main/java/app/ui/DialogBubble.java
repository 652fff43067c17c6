package app.ui;

import app.code.CaptionStyle;

import app.util.App;
import app.util.GameController;
import app.util.UiStyles;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

class DialogBubble extends Group
{
	private String text = "";
	private boolean highlighted = false;
	private CaptionStyle style = CaptionStyle.CS_CAPTION;

	//----------------------------------------------------------
	DialogBubble()
	{
		// The size always comes from the plain dialog bubble, whatever style is chosen later.
		this.setSize(App.get().dialogBubble.width(), App.get().dialogBubble.height());
	}

	//----------------------------------------------------------
	public void buildActor()
	{
		// Each call adds a new background, and a label for non-empty text, on top of earlier
		// children. Set text and highlight first.
		Actor back;

		// Caption style ignores highlighted. Both highlight and setText leave caption style.
		if (style.equals(CaptionStyle.CS_CAPTION))
		{
			back = new RegionWidget(App.get().dialogBubble);
		}
		else
		{
			if (highlighted)
			{
				back = new RegionWidget(App.get().highlightedDialogBubble);
			}
			else
			{
				back = new RegionWidget(App.get().normalDialogBubble);
			}
		}
		this.addActor(back);
		back.setPosition(0, 0);
		back.setSize(this.getWidth(), this.getHeight());

		if (!text.equals(""))
		{
			Label label = new Label("", UiStyles.mainStyleFontT());
			label.setText(text);
			label.setAlignment(Align.center);
			// The label is inset by half a gap per side, one gap in total each way.
			label.setSize(this.getWidth() - GameController.gap, this.getHeight() - GameController.gap);
			label.setPosition((int) (GameController.gap / 2), (int) (GameController.gap / 2));
			this.addActor(label);
		}
	}

	//----------------------------------------------------------
	void highlight()
	{
		style = CaptionStyle.CS_NORMAL;
		highlighted = true;
	}

	//----------------------------------------------------------
	public void setText(String txt)
	{
		style = CaptionStyle.CS_NORMAL;
		text = txt;
	}

}
