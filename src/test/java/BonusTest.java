/*
 * Plays one bonus through the running game, each test in name order continuing from the last: a
 * bottom row of three bonus symbols opens the pick, pick 1 gives two grid rounds, and their
 * credits land in the history.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The bonus round, job by job in order: three bonus symbols, the pick, the intro, the grid. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class BonusTest
{
	/**
	 * The credits on reaching the pick screen; every later credit check compares against them.
	 */
	static int credits;

	@BeforeClass
	public static void start()
	{
		Emulator.start();
		RoundTest.spin( 10, 10, 10, 1, 4, 7, 2, 5, 8 );
		Emulator.reach( 4 );
		credits = Canvas2.scoreValue;
	}

	@Test
	public void a_pickMovesWithLeftAndRightAndSelectConfirms()
	{
		assertEquals( 0, SlotMachine.selection );
		Emulator.press( Emulator.RIGHT );
		// The third press leaves the selection at 2, the pick's upper bound.
		Emulator.press( Emulator.RIGHT );
		Emulator.press( Emulator.RIGHT );
		assertEquals( 2, SlotMachine.selection );
		Emulator.press( Emulator.LEFT );
		assertEquals( 1, SlotMachine.selection );

		Emulator.press( Emulator.SELECT );
		assertEquals( 18, Game.nextScreen );
		// The pick, 1, plus one.
		assertEquals( 2, SlotMachine.bonusRounds );
	}

	@Test
	public void b_introShowsItsLabelAndMovesOnByItself()
	{
		Emulator.reach( 18 );
		assertEquals( "BONUS", Canvas2.labels[0] );
		Emulator.reach( 20 );
	}

	@Test
	public void c_gridRunsStopsAndCreditsEachRoundThenReturns()
	{
		final int start = SlotMachine.wheelPos;

		Emulator.waitFor( () -> SlotMachine.wheelPos != start );

		// Where the highlight stops, the box's value (bet x 5 x cell x (3 - pick)) is credited.
		Emulator.waitFor( () -> Canvas2.scoreValue > credits );

		final int value = SlotMachine.lineWins[3];

		assertEquals( credits + value, Canvas2.scoreValue );
		// Pick 1 gives the factor 3 - 1 = 2.
		assertEquals( GameScreen.bets[SlotMachine.betIndex] * 5 * ( SlotMachine.wheelPos + 1 ) * 2, value );
		// The count drops only after the stopped round has shown for about forty more ticks.
		assertEquals( 2, SlotMachine.bonusRounds );

		Emulator.waitFor( () -> SlotMachine.bonusRounds == 1 && Canvas2.scoreValue > credits + value );
		Emulator.reach( 1 );
	}

	@Test
	public void d_historyRecordsTheBonusAsNibble12WithItsValue()
	{
		assertEquals( 12, SlotMachine.history[0] );
		assertEquals( Canvas2.scoreValue - credits, SlotMachine.historyWins[0] );
		assertEquals( SlotMachine.historyWins[0], SlotMachine.historyBets[0] );
		// Nibbles from cell 0 upward: three 0xA bonus symbols, then 1, 4, 7, 2, 5, 8.
		assertEquals( 0x852741AAAL, SlotMachine.history[1] );
	}
}
