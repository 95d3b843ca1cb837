/*
 * Reads GameScreen's private sound statics through reflection. It checks the loaded sound bank,
 * and that a media request stays queued until startPlayer takes it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	static Object field( String name ) throws Exception
	{
		final Field f = GameScreen.class.getDeclaredField( name );

		f.setAccessible( true );
		// setAccessible allows a private field to be read, and get takes null because the field is
		// static.
		return f.get( null );
	}

	@Test
	public void theBankLoadsToneMediaAndEmptyEntries() throws Exception
	{
		final byte[][] data = (byte[][]) field( "soundData" );
		final String[] mimes = (String[]) field( "soundMimes" );

		assertEquals( 5, data.length );
		// Entry 0 is four raw bytes with no MIME type. Entries 2 and 3 are checked by their WAV
		// and MIDI header bytes, and entry 4 is empty.
		assertEquals( 4, data[0].length );
		assertNull( mimes[0] );
		assertEquals( "audio/x-wav", mimes[2] );
		assertEquals( "RIFF", new String( data[2], 0, 4 ) );
		assertEquals( "audio/midi", mimes[3] );
		assertEquals( "MThd", new String( data[3], 0, 4 ) );
		assertNull( data[4] );
		assertNull( mimes[4] );
	}

	@Test
	public void oneMediaRequestWaitsUntilStartPlayerTakesIt() throws Exception
	{
		final AppHolder midlet = AppHolder.midlet;

		// Without the MIDlet, notifyAudio's thread has nothing to run, so the request stays queued.
		AppHolder.midlet = null;

		try
		{
			GameScreen.playSound( 3, true );
			assertEquals( -4, field( "queuedSound" ) );
			GameScreen.playSound( 2, false );
			GameScreen.playSound( 0, false );
			// Later requests leave the first queued value in place.
			assertEquals( -4, field( "queuedSound" ) );

			GameScreen.startPlayer();
			assertEquals( Integer.MIN_VALUE, field( "queuedSound" ) );

			GameCanvasBase.flags &= ~4;
			GameScreen.playSound( 2, false );
			assertEquals( Integer.MIN_VALUE, field( "queuedSound" ) );
		}
		finally
		{
			// Restores the flag bit and the MIDlet so that later tests see them unchanged.
			GameCanvasBase.flags |= 4;
			AppHolder.midlet = midlet;
		}
	}
}
