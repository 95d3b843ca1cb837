import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts, pauses and stops GameScreen, opens the resources the project ships, and
 * plays queued sounds off the loop thread.
 */
public final class AppHolder extends MIDlet implements Runnable
{
	static AppHolder midlet = null;

	public AppHolder()
	{
		midlet = this;
	}

	protected void startApp()
	{
		GameScreen.start( Display.getDisplay( this ) );
	}

	protected void pauseApp()
	{
		GameScreen.pause();
	}

	protected void destroyApp( boolean unconditional )
	{
		GameScreen.requestStop();
	}

	/** The resource, its first skip bytes passed over. */
	static final InputStream openResource( String name, int skip )
	{
		final InputStream in = AppHolder.class.getResourceAsStream( name );

		try
		{
			in.skip( skip );
		}
		catch( Exception e ) {}

		return in;
	}

	static final void notifyAudio()
	{
		new Thread( midlet ).start();
	}

	public void run()
	{
		GameScreen.startPlayer();
	}

	/** The text split at its line breaks (the characters of breaks, null for "\n"); null gives null. */
	static final String[] parse( String text, String breaks )
	{
		if( text == null )
			return null;

		if( breaks == null )
			breaks = "\n";

		int count = 1;

		for( int i = 0; i < text.length(); i++ )
			if( breaks.indexOf( text.charAt( i ) ) > -1 )
				count++;

		final String[] lines = new String[count];

		for( int i = 0, start = 0, n = 0; i <= text.length(); i++ )
			if( i == text.length() || breaks.indexOf( text.charAt( i ) ) > -1 )
			{
				lines[n++] = text.substring( start, i );
				start = i + 1;
			}

		return lines;
	}
}
