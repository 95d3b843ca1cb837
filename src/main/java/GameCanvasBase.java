/**
 * The per-tick state machine. GameScreen calls poll once a tick with the tick's keys and advance
 * while ticking; changeState starts a transition: animStep counts 0 to 8 while the old screen
 * leaves, then the screen changes and animStep counts 8 to 0 while the new one enters.
 *
 * Screens: 0 loading, 1 game, 2 spin, 7 win, 4 pick, 18 bonus intro, 20 bonus grid, 112 pay
 * table, 111 history, 124 the server's form, 127 the end.
 */
class GameCanvasBase
{
	/** Directions 0-3 (UP, DOWN, LEFT, RIGHT), 4 left soft, 5 right soft, 6 select. */
	static final boolean[] pressed = new boolean[7];
	static final boolean[] held = new boolean[7];
	static int pressedKey = Integer.MIN_VALUE;

	/** -2 repeats held directions (game and table screens); -65 on the form. */
	static int inputState = -2;
	static int frameTick = 0;

	/** Bit 2 snaps transitions and scrolling, bit 4 allows sound. */
	static int flags = 4;
	static boolean ticking = true;
	static int screen = 0;
	static int animStep = 0;

	static int focusIndex = 0;
	static int selectedOption = 0;
	static int scrollDelta = 0;
	static String message = null;
	static int returnState = 1;
	static int soundOn = 1;
	static int progress = 0;

	/** Ticks spent on the current screen. */
	private static int screenTicks = 0;

	static final void changeState( int next )
	{
		Game.nextScreen = next;
		Game.animating = Game.hasTransition = ticking = true;
		animStep = 0;
	}

	static final void poll()
	{
		if( Game.animating )
			return;

		final int key = pressedKey;

		if( message != null )
		{
			// A message stays until the next key.
			if( key != Integer.MIN_VALUE || pressed[4] || pressed[5] || pressed[6] )
			{
				message = null;
				GameScreen.needsRedraw = true;
			}

			return;
		}

		switch( screen )
		{
			case 1:
				if( pressed[0] && SlotMachine.activeLines < 5 )
					SlotMachine.activeLines++;
				if( pressed[1] && SlotMachine.activeLines > 1 )
					SlotMachine.activeLines--;
				if( pressed[2] && SlotMachine.betIndex > 0 )
					SlotMachine.betIndex--;
				if( pressed[3] && SlotMachine.betIndex < GameScreen.bets.length - 1 )
					SlotMachine.betIndex++;

				if( pressed[4] || pressed[6] )
				{
					if( SlotMachine.spin() )
					{
						GameScreen.playSound( 0, false );
						changeState( 2 );
					}
				}
				else if( pressed[5] )
					changeState( 127 );
				else if( key == '1' || key == '2' )
				{
					SlotMachine.lastState = 1;
					changeState( key == '1' ? 112 : 111 );
				}
				else if( key == '3' )
				{
					// The server answers with the form's items; without them the game goes on.
					Dispatcher.send( Packet.ofInt( 124 ) );

					if( Canvas2.items != null )
					{
						returnState = 1;
						changeState( 124 );
					}
				}

				break;

			case 4:
				if( pressed[2] && SlotMachine.selection > 0 )
					SlotMachine.selection--;
				if( pressed[3] && SlotMachine.selection < 2 )
					SlotMachine.selection++;

				if( pressed[4] || pressed[6] )
				{
					SlotMachine.bonusRounds = SlotMachine.selection + 1;
					GameScreen.playSound( 3, true );
					changeState( 18 );
				}

				break;

			case 111:
			case 112:
				if( pressed[5] )
				{
					changeState( SlotMachine.lastState );
					break;
				}

				// One row a press, from the top (0) down to where the last row ends at the
				// bottom, above the soft-key icons.
				final int end = Canvas2.screenHeight - ( GameScreen.lineHeight > 0 ? GameScreen.lineHeight : 0 )
					- Canvas2.topMargin - Canvas2.lineHeight - Canvas2.tableRows() * Canvas2.rowHeight;

				if( pressed[0] )
					Canvas2.scrollY = Math.min( 0, Canvas2.scrollY + Canvas2.rowHeight );
				if( pressed[1] )
					Canvas2.scrollY = Math.max( Math.min( 0, end ), Canvas2.scrollY - Canvas2.rowHeight );

				break;

			case 124:
				Canvas2.items[focusIndex].handleKey( pressed[5] ? 10 : key );
				break;
		}
	}

	static final void advance()
	{
		if( Game.animating )
		{
			if( screen != Game.nextScreen )
			{
				if( ++animStep >= 8 || ( flags & 2 ) != 0 )
					enter();
			}
			else if( --animStep <= 0 || ( flags & 2 ) != 0 )
			{
				animStep = 0;
				Game.animating = Game.hasTransition = false;

				// The form draws only when something changes.
				ticking = screen != 124;
			}

			return;
		}

		screenTicks++;

		switch( screen )
		{
			case 0:
				// One step each five ticks, so that a frame shows the bar between the steps.
				if( screenTicks == 1 )
				{
					try
					{
						Canvas2.screenWidth = GameScreen.instance.getWidth();
						Canvas2.screenHeight = GameScreen.instance.getHeight();
						Canvas2.maxTextWidth = Canvas2.screenWidth - 28;
						Canvas2.loadImages();
					}
					catch( Exception e ) {}

					progress = 20;
				}
				else if( screenTicks == 6 )
				{
					GameScreen.loadResources( 0 );
					progress = 116;
				}
				else if( screenTicks == 11 )
					changeState( 1 );

				break;

			case 2:
				if( SlotMachine.stepReels() )
				{
					if( SlotMachine.score() > 0 )
					{
						GameScreen.playSound( 2, false );
						changeState( 7 );
					}
					else
						changeState( SlotMachine.bonus ? 4 : 1 );
				}

				break;

			case 7:
				// The boxes of the winning rows grow one after another, then stay a second.
				if( SlotMachine.reelOffset < 9 )
				{
					if( animStep == 8 || SlotMachine.reelOffset < 0 || SlotMachine.lineWins[SlotMachine.reelOffset / 3] == 0 )
					{
						SlotMachine.reelOffset += 3;
						animStep = 0;
					}
					else
						animStep++;
				}
				else if( screenTicks > 60 )
					changeState( SlotMachine.bonus ? 4 : 1 );

				break;

			case 18:
				if( screenTicks > 50 )
					changeState( 20 );

				break;

			case 20:
				if( SlotMachine.stepWheel( screenTicks ) )
				{
					screenTicks = 0;

					if( --SlotMachine.bonusRounds < 1 )
					{
						SlotMachine.endBonus();
						GameScreen.stopPlayer();
						changeState( 1 );
					}
				}

				break;
		}
	}

	/** Sets up the screen that a transition reaches. */
	private static void enter()
	{
		final int s = screen = Game.nextScreen;

		animStep = 8;
		screenTicks = 0;
		Game.mode = s == 1 || s == 4 || s == 7 ? 1 : ( s == 20 ? 2 : ( s == 111 || s == 112 ? -15 : 0 ) );
		inputState = s == 124 ? -65 : -2;
		Canvas2.scroll = Canvas2.scrollY = 0;
		Canvas2.labels = s == 112 ? new String[] { "SYMBOL", "PAYS" } :
			( s == 111 ? new String[] { "WIN", "ROUND" } : ( s == 18 ? new String[] { "BONUS" } : null ) );
		GameScreen.setImages( s == 1 ? 1 : -1, s == 1 || s == 111 || s == 112 ? 2 : -1 );

		switch( s )
		{
			case 1:
				SlotMachine.reelOffset = -1;
				break;

			case 4:
				SlotMachine.selection = 0;
				break;

			case 7:
				SlotMachine.reelOffset = -3;
				break;

			case 20:
				SlotMachine.startBonus();
				break;

			case 124:
				Canvas2.rowHeight = Canvas2.lineHeight + 4;

				for( int i = 0; i < Canvas2.items.length; i++ )
					Canvas2.items[i].measure();

				focusIndex = 0;
				Settings.adjustScroll( false );
				break;
		}
	}
}
