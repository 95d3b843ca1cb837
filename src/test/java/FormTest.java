import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/** The server's form with the stand-in server, job by job in order. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class FormTest
{
	static HttpServer server;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port, and the emulator is given the port actually
		// bound.
		server = FormServer.start( 0 );
		Emulator.start( server.getAddress().getPort() );
	}

	@AfterClass
	public static void stop()
	{
		server.stop( 0 );
	}

	static Settings item( int i )
	{
		return Canvas2.items[i];
	}

	static String text( int i )
	{
		// A text item keeps its characters in row 0 of its char[][] data and their count in
		// values[3], so only that many characters are read.
		return new String( ( (char[][]) item( i ).data )[0], 0, item( i ).values[3] );
	}

	@Test
	public void a_key3ShowsTheServersForm()
	{
		Emulator.press( '3' );
		Emulator.reach( 124 );
		// The six items match FormServer's answer: the ACCOUNT heading, Name, PIN, Currency,
		// Notices and SUBMIT. The PIN item's 64 comes from its 0x40061 record.
		assertEquals( 6, Canvas2.items.length );
		assertEquals( Settings.TYPE_HEADING, item( 0 ).type );
		assertEquals( 64, item( 2 ).values[2] );
		assertEquals( "Currency", item( 3 ).lines[0][0] );
		assertEquals( -65, GameCanvasBase.inputState );
		assertFalse( GameCanvasBase.ticking );
	}

	@Test
	public void b_textIsTypedWithMultiTapAndEdited()
	{
		Emulator.press( Emulator.DOWN );
		assertEquals( 1, GameCanvasBase.focusIndex );

		Emulator.press( '2' );
		Emulator.press( '2' );
		assertEquals( "B", text( 1 ) );
		// Two taps of 2 cycle from A to B, and the 1200 ms wait lets the letter settle so that the
		// next tap starts a new one.
		Emulator.sleep( 1200 );

		// After #, three taps of 6 give a lower-case o and a tap of 3 gives d, so the field reads
		// Bod.
		Emulator.press( '#' );
		Emulator.press( '6' );
		Emulator.press( '6' );
		Emulator.press( '6' );
		Emulator.sleep( 1200 );
		Emulator.press( '3' );
		Emulator.sleep( 1200 );
		assertEquals( "Bod", text( 1 ) );

		// LEFT puts the cursor between o and d, and RIGHT_SOFT removes the o. After RIGHT, a tap
		// of 2 adds a at the end.
		Emulator.press( Emulator.LEFT );
		Emulator.press( Emulator.RIGHT_SOFT );
		assertEquals( "Bd", text( 1 ) );
		Emulator.press( Emulator.RIGHT );
		Emulator.press( '2' );
		Emulator.sleep( 1200 );
		assertEquals( "Bda", text( 1 ) );
	}

	@Test
	public void c_pinFieldIsEditedInTheTextBoxAndShownMasked()
	{
		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.SELECT );

		final Display display = Display.getDisplay( AppHolder.midlet );

		Emulator.waitFor( () -> display.getCurrent() instanceof TextBox );

		final TextBox box = (TextBox) display.getCurrent();

		assertEquals( "PIN", box.getTitle() );
		box.setString( "1234" );
		// OK copies the box's string into the field and fills row 1 with one * for each character.
		GameScreen.instance.commandAction( new Command( "OK", Command.OK, 1 ), box );
		assertEquals( "1234", text( 2 ) );
		assertEquals( "****", new String( ( (char[][]) item( 2 ).data )[1] ) );
	}

	@Test
	public void d_selectChoosesAnOptionAndTogglesOne()
	{
		// The canvas is back, and its loop runs again.
		final int tick = GameCanvasBase.frameTick;

		Emulator.waitFor( () -> GameCanvasBase.frameTick > tick + 2 );
		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.SELECT );
		assertEquals( 1, item( 3 ).values[2] );

		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.DOWN );
		assertEquals( 4, GameCanvasBase.focusIndex );
		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.SELECT );
		// Notices starts at 1. SELECT on its next option gives 3, and a second SELECT brings it
		// back to 1.
		assertEquals( 3, item( 4 ).values[2] );
		Emulator.press( Emulator.SELECT );
		assertEquals( 1, item( 4 ).values[2] );
	}

	@Test
	public void e_submitSendsTheValuesAndShowsTheMessageUntilTheNextKey()
	{
		Emulator.press( Emulator.DOWN );
		assertEquals( 5, GameCanvasBase.focusIndex );
		Emulator.press( Emulator.SELECT );
		Emulator.reach( 1 );
		// FormServer joins the values after the submit heading in chain order: Notices, Currency,
		// PIN, then Name.
		assertEquals( "Saved: 1 1 1234 Bda", GameCanvasBase.message );

		Emulator.press( '5' );
		assertNull( GameCanvasBase.message );
		assertEquals( 1, SlotMachine.activeLines );
	}

	@Test
	public void f_withTheServerDownASubmitReturnsWithNoMessage()
	{
		server.stop( 0 );

		// The form kept from the last answer opens.
		Emulator.press( '3' );
		Emulator.reach( 124 );
		Emulator.press( Emulator.UP );
		Emulator.press( Emulator.SELECT );
		Emulator.reach( 1 );
		// With no reply, no message is set, so the next UP goes straight to the game and raises
		// the lines from 1 to 2.
		assertNull( GameCanvasBase.message );
		Emulator.press( Emulator.UP );
		assertEquals( 2, SlotMachine.activeLines );
	}

	@Test
	public void g_upOntoAnUnselectableTitleWithAnEmptyFieldWrapsAround()
	{
		// A form whose title heading has no color, so it takes no focus, and an empty text field.
		final Packet form = new Packet( 0x20060, ( 1 << 8 ) | Settings.TYPE_HEADING, null );

		form.appendValue( 0xC0060, "TITLE" );
		// The high byte of each item's second value is its child record count: 1 for the heading's
		// label, and 3 for the field's two numbers and its label.
		form.append( new Packet( 0x20060, ( 3 << 8 ) | Settings.TYPE_TEXTFIELD, null ) );
		form.appendNumber( 0x40061, 3 );
		form.appendNumber( 0x10060, 8 );
		form.appendValue( 0xC0060, "Name" );
		Settings.loadItems( form );

		Emulator.press( '3' );
		Emulator.reach( 124 );
		Emulator.press( Emulator.DOWN );
		Emulator.press( Emulator.UP );
		// Only the field can take focus, so DOWN and UP both come back to it at index 1.
		assertEquals( 1, GameCanvasBase.focusIndex );
	}
}
