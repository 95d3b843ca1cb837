import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Runs the MIDlet once per test JVM in MicroEmulator, headless at 240x320, and presses its keys. */
final class Emulator
{
	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT;
	static final int SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Starts the game, with server.url at the port, and waits for screen 1. */
	static void start( int port )
	{
		if( AppHolder.midlet == null )
		{
			System.setProperty( "server.url", "http://127.0.0.1:" + port + "/" );
			Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "AppHolder" } );
		}

		waitFor( () -> GameCanvasBase.screen == 1 && !Game.animating );
	}

	static void start()
	{
		start( 1 );
	}

	static void waitFor( BooleanSupplier condition )
	{
		final long end = System.currentTimeMillis() + 20000;

		while( !condition.getAsBoolean() )
		{
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "timed out on screen " + GameCanvasBase.screen );

			sleep( 10 );
		}
	}

	static void sleep( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch( InterruptedException e ) {}
	}

	/** A game action (UP...) becomes its key code; other codes stay. */
	private static int code( int key )
	{
		return key > 0 && key < 9 ? GameScreen.instance.getKeyCode( key ) : key;
	}

	/** Presses and releases a key, and waits two ticks for the loop to see it. */
	static void press( int key )
	{
		hold( key, 100 );
	}

	static void hold( int key, long ms )
	{
		GameScreen.instance.keyPressed( code( key ) );
		sleep( ms );
		GameScreen.instance.keyReleased( code( key ) );
		sleep( 100 );
	}

	/** Waits until a transition ends on the screen. */
	static void reach( int screen )
	{
		waitFor( () -> GameCanvasBase.screen == screen && !Game.animating );
	}
}
