/*
 * Opens the pay table with key 1 and the history with key 2 over the running game. It checks the
 * row counts and the scrolling limits, and that closing a table leaves the bet, the lines and the
 * credits unchanged.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TablesTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	@Test
	public void key1OpensThePayTableOverTheGameAndRightSoftReturns()
	{
		SlotMachine.betIndex = 2;
		SlotMachine.activeLines = 3;

		final int credits = Canvas2.scoreValue;

		Emulator.press( '1' );
		Emulator.reach( 112 );
		assertEquals( -15, Game.mode );
		assertEquals( 1, SlotMachine.lastState );
		assertEquals( 17, Canvas2.tableRows() );
		assertEquals( "SYMBOL", Canvas2.labels[0] );

		Emulator.press( Emulator.DOWN );
		assertEquals( -Canvas2.rowHeight, Canvas2.scrollY );
		Emulator.sleep( 200 );
		// DOWN moves the target scrollY by one row at once, and scroll catches up to it within 200
		// ms.
		assertEquals( Canvas2.scrollY, Canvas2.scroll );

		Emulator.press( Emulator.RIGHT_SOFT );
		Emulator.reach( 1 );
		assertEquals( 2, SlotMachine.betIndex );
		assertEquals( 3, SlotMachine.activeLines );
		assertEquals( credits, Canvas2.scoreValue );
	}

	@Test
	public void key2OpensTheHistoryWithARowForEachRound()
	{
		Emulator.press( '2' );
		Emulator.reach( 111 );
		assertEquals( 0, Canvas2.tableRows() );
		Emulator.press( Emulator.RIGHT_SOFT );
		Emulator.reach( 1 );

		RoundTest.spin();
		Emulator.reach( 1 );
		Emulator.press( '2' );
		Emulator.reach( 111 );
		assertEquals( 1, Canvas2.tableRows() );
		// The first column is at least as wide as the newest win drawn in digits.
		assertTrue( Game.widths[0] >= Canvas2.digitsWidth( SlotMachine.historyWins[0], 851968 ) );
		Emulator.press( Emulator.RIGHT_SOFT );
		Emulator.reach( 1 );
	}

	@Test
	public void scrollStopsAtTheTopAndWhereTheLastRowEnds()
	{
		Emulator.press( '1' );
		Emulator.reach( 112 );
		Emulator.press( Emulator.UP );
		assertEquals( 0, Canvas2.scrollY );

		for( int i = 0; i < 20; i++ )
			Emulator.press( Emulator.DOWN );

		// Above the soft-key icons, the last row's bottom meets the screen's.
		final int end = Canvas2.screenHeight - GameScreen.lineHeight - Canvas2.topMargin - Canvas2.lineHeight - 17 * Canvas2.rowHeight;

		assertEquals( end, Canvas2.scrollY );
		Emulator.press( Emulator.UP );
		// From the lower limit, one UP moves back by exactly one row.
		assertEquals( end + Canvas2.rowHeight, Canvas2.scrollY );
		Emulator.press( Emulator.RIGHT_SOFT );
		Emulator.reach( 1 );
		// Closing the table resets the scroll, so the next opening starts at the top.
		assertEquals( 0, Canvas2.scrollY );
	}
}
