/*
 * Builds a full-screen win dialog from a background, panel, header, three labels, three buttons
 * and two particle effects, all sized by layout from GameController screen metrics. showResult
 * fills in the time, sets the next button's state, runs layout and then hideAll, which applies
 * fadeOutInstant to every element and schedules showContent. showContent starts the particles and
 * reveals header, title, message, footer and buttons in turn through chained ActorEffects
 * callbacks. Clicks reach the abstract WinActions methods only while acceptingInput is set.
 */
package app.ui;

import app.dialog.Callback;
import app.dialog.WinActions;
import app.util.ActorEffects;
import app.util.App;
import app.util.GameController;
import app.util.ScanwordHelper;
import app.util.UiStyles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.Gdx;

/**
 * Win dialog that shows the elapsed time and offers menu, back and next buttons.
 */
abstract public class WinScreen extends Group implements WinActions
{

	private final RegionWidget background = new RegionWidget( App.get().winBackground );
	private final RegionWidget panel;
	private final RegionWidget header;
	private final TextButton menuButton;
	private final TextButton backButton;
	private final TextButton nextButton;
	private final Label titleLabel;
	private final Label messageLabel;
	private final Label footerLabel;
	private final ParticleEffect leftParticles;
	private final ParticleActor leftParticleActor;
	private final ParticleEffect rightParticles;
	private final ParticleActor rightParticleActor;
	/**
	 * Set true when showContent begins the reveal and false in hideAll and dismiss, so clicks
	 * while hidden or while dismissing are ignored.
	 */
	private boolean acceptingInput = false;

	//----------------------------------------------------------
	protected WinScreen ()
	{
		// Added first so it is drawn beneath every later child, since a Group draws children in
		// insertion order.
		addActor( background );

		panel = new RegionWidget( App.get().winPanel );
		panel.setZIndex( 1502 );
		addActor( panel );

		header = new RegionWidget( App.get().winHeader );
		header.setZIndex( 1000 );
		addActor( header );

		menuButton = new TextButton( GameController.translate( "WIN_BTN_MENU" ), UiStyles.primaryButtonStyle() );
		menuButton.addListener( new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				if ( acceptingInput )
				{
					openMenu();
				}
			}
		} );
		menuButton.setZIndex( 100 );
		addActor( menuButton );

		backButton = new TextButton( GameController.translate( "WIN_BTN_BACK" ), UiStyles.primaryButtonStyle() );
		backButton.addListener( new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				if ( acceptingInput )
				{
					goBack();
				}
			}
		} );
		backButton.setZIndex( 100 );
		addActor( backButton );

		nextButton = new TextButton( GameController.translate( "WIN_BTN_NEXT" ), UiStyles.primaryButtonStyle() );
		nextButton.addListener( new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				if ( acceptingInput )
				{
					goNext();
				}
			}
		} );
		nextButton.setZIndex( 100 );
		addActor( nextButton );

		// The phrase is picked once here and not changed afterwards, so repeated showResult calls
		// on one instance keep the same title.
		titleLabel = new Label( ScanwordHelper.getRandomWinPhrase(), UiStyles.mainStyleFontR() );
		titleLabel.setWrap( true );
		titleLabel.setAlignment( Align.center );
		addActor( titleLabel );

		messageLabel = new Label( "", UiStyles.mainStyleFontN() );
		messageLabel.setWrap( true );
		messageLabel.setAlignment( Align.center );
		addActor( messageLabel );

		footerLabel = new Label( GameController.translate( "TEXT_WIN_3" ), UiStyles.mainStyleFontN() );
		footerLabel.setWrap( true );
		footerLabel.setAlignment( Align.center );
		addActor( footerLabel );

		// Children are drawn without a transform matrix, so rotation or scale set on this group is
		// not applied to them.
		setTransform( false );

		leftParticles = new ParticleEffect();
		leftParticles.load( Gdx.files.internal( "particle1" ), Gdx.files.internal( "" ));
		leftParticleActor = new ParticleActor( leftParticles );
		addActor( leftParticleActor );

		rightParticles = new ParticleEffect();
		rightParticles.load( Gdx.files.internal( "particle2" ), Gdx.files.internal( "" ));
		rightParticleActor = new ParticleActor( rightParticles );
		addActor( rightParticleActor );
	}

	//----------------------------------------------------------
	private void hideButtons ()
	{
		// Last link of the reveal chain, reached from the footer step; the three buttons get
		// fadeInInstant together rather than one after another.
		ActorEffects.fadeInInstant(backButton);
		ActorEffects.fadeInInstant(menuButton);
		ActorEffects.fadeInInstant(nextButton);
	}

	//----------------------------------------------------------
	private void hideFooter ()
	{
		ActorEffects.fadeInAfterDelay( footerLabel, () ->
		{
			this.hideButtons();
		} );
	}

	//----------------------------------------------------------
	private void hideMessage ()
	{
		ActorEffects.fadeInAfterDelay( messageLabel, () ->
		{
			this.hideFooter();
		} );
	}

	//----------------------------------------------------------
	private void hideTitle ()
	{
		// hideTitle, hideMessage and hideFooter each hand fadeInAfterDelay the next step as its
		// callback, giving the order title, message, footer, buttons.
		ActorEffects.fadeInAfterDelay( titleLabel, () ->
		{
			this.hideMessage();
		} );
	}

	//----------------------------------------------------------
	private void showContent ()
	{
		// Input opens here, at the start of the chain, not after its last step.
		acceptingInput = true;
		ActorEffects.fadeInAfterDelay( header, () ->
		{
			this.hideTitle();
		} );
		// Continuous rendering keeps frames coming so the particles animate until dismiss switches
		// it off; toFront moves each particle actor above the panel, labels and buttons.
		Gdx.graphics.setContinuousRendering( true );
		leftParticleActor.toFront();
		leftParticleActor.start();
		rightParticleActor.toFront();
		rightParticleActor.start();
	}

	//----------------------------------------------------------
	private void hideAll ()
	{
		acceptingInput = false;
		ActorEffects.fadeOutInstant( this );
		ActorEffects.fadeOutInstant( header );
		ActorEffects.fadeOutInstant( titleLabel );
		ActorEffects.fadeOutInstant( messageLabel );
		ActorEffects.fadeOutInstant( footerLabel );
		ActorEffects.fadeOutInstant( backButton );
		ActorEffects.fadeOutInstant( menuButton );
		ActorEffects.fadeOutInstant( nextButton );

		// Because hideAll always ends by scheduling showContent, each showResult call replays the
		// whole reveal.
		ActorEffects.fadeInDelayed( this, () ->
		{
			this.showContent();
		} );
	}


	//----------------------------------------------------------
	public void dismiss ( Callback onDismissed )
	{
		// Switches off the continuous rendering enabled in showContent and closes input before
		// onDismissed is handed to fadeOutThen.
		Gdx.graphics.setContinuousRendering( false );
		acceptingInput = false;
		ActorEffects.fadeOutThen( this, onDismissed );
	}

	//----------------------------------------------------------
	public void layout ()
	{
		// Label heights come from getPrefHeight, which depends on the current text and the width
		// set just before it.
		setSize( GameController.screenWidth, GameController.screenHeight );
		setPosition( 0, 0 );
		if ( background != null )
		{
			background.setSize( GameController.screenWidth, GameController.screenHeight );
			background.setPosition( 0, 0 );
		}

		float panelWidth, panelHeight;
		float panelX, panelY;
		// In this branch the panel is a square sized from the screen width and centred vertically:
		// with screenWidth 480, screenHeight 800 and gap 10 it is 420 by 420 at x 30, y 190.
		if ( ScanwordHelper.isLimitExceeded() )
		{
			panelWidth = GameController.screenWidth - GameController.gap * 6;
			panelHeight = GameController.screenWidth - GameController.gap * 6;
			panelX = GameController.gap * 3;
			panelY = ( GameController.screenHeight - panelHeight ) / 2;
		}
		else
		{
			// Otherwise the width comes from the screen height, the panel is centred horizontally
			// and sits gap*3 above the bottom padding, its height shortened by scale and that
			// padding.
			panelWidth = GameController.screenHeight - GameController.gap * 6;
			panelHeight = GameController.screenHeight - GameController.gap * 6 - GameController.scale - GameController.getScreenPadding().bottom();
			panelX = ( GameController.screenWidth - panelWidth ) / 2;
			panelY = GameController.gap * 3 + GameController.getScreenPadding().bottom();
		}
		panel.setPosition( panelX, panelY );
		panel.setSize( panelWidth, panelHeight );

		titleLabel.setWidth( panelWidth - GameController.gap * 2 );
		titleLabel.setHeight( titleLabel.getPrefHeight() );

		messageLabel.setWidth( panelWidth - GameController.gap * 2 );
		messageLabel.setHeight( messageLabel.getPrefHeight() );

		footerLabel.setWidth( panelWidth - GameController.gap * 2 );
		footerLabel.setHeight( footerLabel.getPrefHeight() );

		nextButton.setHeight( GameController.unitSize );
		backButton.setHeight( GameController.unitSize );
		menuButton.setHeight( GameController.unitSize );
		// Three equal buttons share the row with four gaps, one at each side and two between; with
		// panelWidth 420 and gap 10 each is about 126.67 wide, at x 40, 176 and 313 after the int
		// casts.
		float buttonsWidth = ( panelWidth - GameController.gap * 4 ) / 3;
		nextButton.setWidth( buttonsWidth );
		backButton.setWidth( buttonsWidth );
		menuButton.setWidth( buttonsWidth );

		// In the square branch screenHeight - panelY is the panel's top edge, so the header's top
		// sits gap*2 + scale below it.
		header.setPosition( ( GameController.screenWidth - header.getWidth() ) / 2,
							GameController.screenHeight - panelY - GameController.gap * 2 - header.getHeight() - GameController.scale );

		// Labels stack downward from the header: title a gap below it, message and footer each
		// gap/2 below the one above; the int casts truncate coordinates to whole units.
		titleLabel.setPosition( (int)( GameController.gap + panelX ), (int)( header.getY() - GameController.gap - titleLabel.getHeight() ) );

		messageLabel.setPosition( (int)( GameController.gap + panelX ), (int)( titleLabel.getY() - GameController.gap / 2 - messageLabel.getHeight() ) );
		footerLabel.setPosition( (int)( GameController.gap + panelX ), (int)( messageLabel.getY() - GameController.gap / 2 - footerLabel.getHeight() ) );
		backButton.setPosition( (int)( panelX + GameController.gap ), GameController.gap + panelY );
		menuButton.setPosition( (int)( panelX + GameController.gap * 2 + buttonsWidth ), backButton.getY() );
		nextButton.setPosition( (int)( panelX + GameController.gap * 3 + buttonsWidth * 2 ), backButton.getY() );

		// The effects sit at the left and right screen edges two thirds up, which is where
		// ParticleActor.draw renders them.
		leftParticles.setPosition( 0, GameController.screenHeight * 2.0F / 3.0F );
		rightParticles.setPosition( (float) GameController.screenWidth, GameController.screenHeight * 2.0F / 3.0F );
		leftParticleActor.setPosition( 0, GameController.screenHeight - panelY - GameController.gap * 2 - header.getHeight() / 2 );
		rightParticleActor.setPosition( GameController.screenWidth, leftParticleActor.getY() );
	}

	//----------------------------------------------------------
	public void showResult ( Long time )
	{
		messageLabel.setText( GameController.translate( "TEXT_WIN_2" ) + " " + ScanwordHelper.formatDuration( time ) );
		// With no pending item the next button is styled disabled and made untouchable, so it
		// stays unclickable even after input opens.
		if ( ScanwordHelper.findPendingItem() == null )
		{
			nextButton.setDisabled( true );
			nextButton.setTouchable( Touchable.disabled );
		}
		else
		{
			nextButton.setDisabled( false );
			nextButton.setTouchable( Touchable.enabled );
		}
		// layout runs before hideAll so the label heights match the new message text before the
		// reveal starts.
		layout();
		hideAll();
	}
}
