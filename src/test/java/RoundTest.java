/*
 * Plays rounds on the slot machine and checks charging, reel stops, payouts and history. Once
 * nextScreen is 2, spin writes chosen symbols into the running reels so the outcome is fixed.
 * board writes symbols without a spin, for direct calls to linePay and score. The tests share the
 * statics they set, so each test sets activeLines itself.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	/** Spins, then sets the symbols the reels stop on while they still run (cells 0-2 the bottom row). */
	static void spin( int... symbols )
	{
		Emulator.press( Emulator.SELECT );
		Emulator.waitFor( () -> Game.nextScreen == 2 );
		board( symbols );
	}

	static void board( int... symbols )
	{
		for( int i = 0; i < symbols.length; i++ )
			SlotMachine.reels[i][0] = symbols[i];
	}

	@Test
	public void spinTakesBetTimesLinesAndStopsTheReelsColumnByColumn()
	{
		SlotMachine.activeLines = 2;

		final int credits = Canvas2.scoreValue, phase = SlotMachine.animPhase;

		spin();
		// A spin costs the bet times the lines, so with 2 lines the credits drop by twice the bet.
		assertEquals( credits - 2 * GameScreen.bets[SlotMachine.betIndex], Canvas2.scoreValue );

		Emulator.waitFor( () -> SlotMachine.reels[0][1] == 8 );
		// Reel 0 reaching 8 while reel 2 is still below 8 shows that the columns stop one after
		// another.
		assertTrue( SlotMachine.reels[2][1] < 8 );
		assertNotEquals( phase, SlotMachine.animPhase );

		Emulator.waitFor( () -> SlotMachine.reelsAllEqual( 0, 9, 1, 8, false ) );

		for( int i = 0; i < 9; i++ )
			assertTrue( SlotMachine.reels[i][0] >= 0 && SlotMachine.reels[i][0] <= 11 );

		Emulator.reach( 1 );
	}

	@Test
	public void noSpinWithFewerCreditsThanTheBet()
	{
		final int credits = Canvas2.scoreValue;

		// With one credit less than the bet times the lines, LEFT_SOFT starts nothing and leaves
		// the credits unchanged.
		Canvas2.scoreValue = GameScreen.bets[SlotMachine.betIndex] * SlotMachine.activeLines - 1;
		Emulator.press( Emulator.LEFT_SOFT );
		assertEquals( 1, GameCanvasBase.screen );
		assertFalse( Game.animating );
		assertEquals( GameScreen.bets[SlotMachine.betIndex] * SlotMachine.activeLines - 1, Canvas2.scoreValue );
		Canvas2.scoreValue = credits;
	}

	@Test
	public void winIsPaidAndItsRowsShownOneAfterAnother()
	{
		SlotMachine.activeLines = 3;

		final int credits = Canvas2.scoreValue, bet = GameScreen.bets[SlotMachine.betIndex];

		spin( 1, 1, 1, 4, 5, 11, 7, 8, 9 );
		Emulator.reach( 7 );
		// With 3 lines, the bottom row 1 1 1 pays 15 bets, 4 5 11 pays nothing and 7 8 9 pays 20.
		// That makes 35 bets won, against the 3 paid to spin.
		assertEquals( 15 * bet, SlotMachine.lineWins[0] );
		assertEquals( 0, SlotMachine.lineWins[1] );
		assertEquals( 20 * bet, SlotMachine.lineWins[2] );
		assertEquals( 35 * bet, SlotMachine.lastWin );
		assertEquals( credits - 3 * bet + 35 * bet, Canvas2.scoreValue );

		// The sweep reaches the rows from the bottom up, and the box of a row grows before the next.
		Emulator.waitFor( () -> SlotMachine.reelOffset == 0 && GameCanvasBase.animStep > 4 );
		Emulator.waitFor( () -> SlotMachine.reelOffset == 6 && GameCanvasBase.animStep > 4 );
		Emulator.reach( 1 );
	}

	@Test
	public void withoutAWinTheGameReturnsAtOnce()
	{
		SlotMachine.activeLines = 5;
		// None of the five lines pays on this board, so nextScreen goes straight back to 1 and
		// lastWin is 0.
		spin( 1, 4, 7, 2, 5, 8, 3, 6, 9 );
		Emulator.waitFor( () -> Game.nextScreen != 2 );
		assertEquals( 1, Game.nextScreen );
		assertEquals( 0, SlotMachine.lastWin );
		Emulator.reach( 1 );
	}

	@Test
	public void everyRoundIsRecordedNewestFirstAndTenKept()
	{
		SlotMachine.activeLines = 1;
		spin( 1, 1, 1, 2, 3, 4, 5, 6, 7 );
		Emulator.reach( 7 );
		// The nine symbols are packed one hex digit each, with cell 0 in the lowest digit, so 1 1
		// 1 2 3 4 5 6 7 gives 0x765432111.
		assertEquals( 0x765432111L, SlotMachine.history[0] );
		assertEquals( SlotMachine.lastWin, SlotMachine.historyWins[0] );
		assertEquals( GameScreen.bets[SlotMachine.betIndex], SlotMachine.historyBets[0] );
		Emulator.reach( 1 );

		board( 11, 11, 11, 0, 0, 0, 0, 0, 0 );

		for( int i = 0; i < 10; i++ )
			SlotMachine.score();

		assertEquals( 0x000000BBBL, SlotMachine.history[9] );
		assertEquals( 500 * GameScreen.bets[SlotMachine.betIndex], SlotMachine.historyWins[9] );
	}

	@Test
	public void payRules()
	{
		// three of a kind, and the bonus symbol, which does not pay
		board( 3, 3, 3, 10, 10, 10, 11, 11, 11 );
		assertEquals( 25, SlotMachine.linePay( 0, 1 ) );
		assertEquals( -1, SlotMachine.linePay( 3, 1 ) );
		assertEquals( 500, SlotMachine.linePay( 6, 1 ) );

		// any three of one group of the pay table, and not across groups
		board( 0, 2, 3, 4, 6, 5, 7, 9, 8 );
		assertEquals( 5, SlotMachine.linePay( 0, 1 ) );
		assertEquals( 10, SlotMachine.linePay( 3, 1 ) );
		assertEquals( 20, SlotMachine.linePay( 6, 1 ) );
		board( 3, 4, 5, 6, 7, 8, 9, 11, 10 );
		assertEquals( 0, SlotMachine.linePay( 0, 1 ) );
		assertEquals( 0, SlotMachine.linePay( 3, 1 ) );
		assertEquals( 0, SlotMachine.linePay( 6, 1 ) );

		// two and one of symbol 0, anywhere on the line
		board( 0, 5, 0, 11, 0, 8, 0, 0, 0 );
		assertEquals( 3, SlotMachine.linePay( 0, 1 ) );
		assertEquals( 1, SlotMachine.linePay( 3, 1 ) );

		// lines 4 and 5 are the diagonals; lines beyond activeLines pay nothing
		board( 2, 5, 4, 6, 2, 8, 4, 9, 2 );
		SlotMachine.activeLines = 3;
		// The rows 2 5 4, 6 2 8 and 4 9 2 pay nothing, so the 20 bets come only from the diagonals
		// through cell 4.
		assertEquals( 0, SlotMachine.score() );
		SlotMachine.activeLines = 5;
		assertEquals( 20 * GameScreen.bets[SlotMachine.betIndex], SlotMachine.score() );
		// Set back to one line for the tests that follow.
		SlotMachine.activeLines = 1;
	}
}
