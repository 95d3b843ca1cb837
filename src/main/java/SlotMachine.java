/**
 * The slot state that HudRenderer reads, and the spin, pay and bonus rules that
 * GameCanvasBase.advance runs. Amounts are in cents.
 */
final class SlotMachine
{
	/** Symbol and stage of each cell; cells 0-2 are the bottom row. Stages 0-7 spin, 8 is stopped. */
	static final int[][] reels = new int[9][2];
	static int activeLines = 1;
	static int betIndex = 0;
	static int lastWin = 0;

	/** The wins of rows 0-2, and 3 the bonus value. */
	static final int[] lineWins = new int[4];
	static int reelOffset = -1;

	/**
	 * The pay table screen's entries: 0-9 and 11 three of that symbol, 10 the bonus symbol (no
	 * pay), 12-14 any three of symbols 0-3, 4-6 and 7-9, 15 and 16 two and one of symbol 0.
	 */
	static final int[] payTable = { 10, 15, 20, 25, 40, 50, 75, 100, 150, 250, 0, 500, 5, 10, 20, 3, 1 };

	/** The last ten rounds, newest first: the board as nibbles (cell 0 lowest), or 12 for a bonus. */
	static final long[] history = new long[10];
	static final int[] historyWins = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	static final int[] historyBets = new int[10];

	static int selection = 0;
	static int bonusRounds = 0;
	static int wheelPos = -1;
	static int animPhase = 0;
	static int lastState = 1;

	/** Three bonus symbols stood on an active line in the last spin. */
	static boolean bonus = false;
	private static int spinTicks = 0;
	private static int wheelSteps = 0;
	private static int bonusWin = 0;

	static
	{
		for( int i = 0; i < 9; i++ )
		{
			reels[i][0] = Game.randomInt( 0, 11 );
			reels[i][1] = 8;
		}
	}

	/**
	 * True when cells from, from + step, ... below to all hold value: the symbol when flag is set,
	 * else the stage.
	 */
	static final boolean reelsAllEqual( int from, int to, int step, int value, boolean flag )
	{
		for( int i = from; i < to; i += step )
			if( reels[i][flag ? 0 : 1] != value )
				return false;

		return true;
	}

	/** Takes bet x lines from the credits and sets the reels spinning; false when they don't cover it. */
	static final boolean spin()
	{
		final int cost = GameScreen.bets[betIndex] * activeLines;

		if( Canvas2.scoreValue < cost )
			return false;

		Canvas2.scoreValue -= cost;
		lastWin = spinTicks = 0;
		bonus = false;

		for( int i = 0; i < 4; i++ )
			lineWins[i] = 0;

		for( int i = 0; i < 9; i++ )
		{
			reels[i][0] = Game.randomInt( 0, 11 );
			reels[i][1] = 0;
		}

		return true;
	}

	/**
	 * One tick of the spin: each cell cycles the strip stages 0-2 until its column is let go,
	 * column after column, then slides its symbol in over stages 3-7. True once all have stopped.
	 */
	static final boolean stepReels()
	{
		spinTicks++;
		animPhase = ( animPhase + 6 ) % 180;

		for( int i = 0; i < 9; i++ )
		{
			final int[] cell = reels[i];

			if( cell[1] >= 8 )
				continue;

			if( cell[1] < 3 && spinTicks < 12 + ( i % 3 ) * 6 )
				cell[1] = ( cell[1] + 1 ) % 3;
			else if( ++cell[1] == 8 && i < 3 )
				GameScreen.playSound( 1, false );
		}

		return reelsAllEqual( 0, 9, 1, 8, false );
	}

	/** The pay of one line by the pay table, -1 for three bonus symbols. */
	static final int linePay( int from, int step )
	{
		final int a = reels[from][0], b = reels[from + step][0], c = reels[from + 2 * step][0];

		if( reelsAllEqual( from, from + 3 * step, step, a, true ) )
			return a == 10 ? -1 : payTable[a];

		for( int g = 0; g < 3; g++ )
		{
			final int lo = g == 0 ? 0 : g * 3 + 1, hi = g * 3 + 3;

			if( a >= lo && a <= hi && b >= lo && b <= hi && c >= lo && c <= hi )
				return payTable[12 + g];
		}

		final int zeros = ( a == 0 ? 1 : 0 ) + ( b == 0 ? 1 : 0 ) + ( c == 0 ? 1 : 0 );

		return zeros == 2 ? payTable[15] : ( zeros == 1 ? payTable[16] : 0 );
	}

	/**
	 * Scores the active lines (1-3 the rows from the bottom, 4 and 5 the diagonals), credits the
	 * win, records the round and returns the win.
	 */
	static final int score()
	{
		final int bet = GameScreen.bets[betIndex];
		long board = 0;

		lastWin = 0;

		for( int line = 0; line < activeLines; line++ )
		{
			final int pay = line < 3 ? linePay( line * 3, 1 ) : ( line == 3 ? linePay( 0, 4 ) : linePay( 2, 2 ) );

			if( pay < 0 )
				bonus = true;
			else
			{
				if( line < 3 )
					lineWins[line] = pay * bet;

				lastWin += pay * bet;
			}
		}

		Canvas2.scoreValue += lastWin;

		for( int i = 9; --i >= 0; )
			board = ( board << 4 ) | reels[i][0];

		record( board, lastWin, bet * activeLines );
		return lastWin;
	}

	private static void record( long board, int win, int bet )
	{
		System.arraycopy( history, 0, history, 1, 9 );
		System.arraycopy( historyWins, 0, historyWins, 1, 9 );
		System.arraycopy( historyBets, 0, historyBets, 1, 9 );
		history[0] = board;
		historyWins[0] = win;
		historyBets[0] = bet;
	}

	static final void startBonus()
	{
		bonusWin = 0;
		wheelPos = Game.randomInt( 0, 10 );
		wheelSteps = Game.randomInt( 15, 30 );
		lineWins[3] = 0;
	}

	/**
	 * One tick of a bonus round: the highlight runs over the eleven cells, slowing down, and the
	 * box shows the value of the cell it is on; where it stops the value is credited. True when a
	 * stopped round has been shown long enough, after which the next round starts.
	 */
	static final boolean stepWheel( int ticks )
	{
		if( wheelSteps > 0 )
		{
			if( ticks % ( wheelSteps < 6 ? 6 - wheelSteps / 2 : 1 ) == 0 )
			{
				wheelPos = ( wheelPos + 1 ) % 11;
				lineWins[3] = GameScreen.bets[betIndex] * 5 * ( wheelPos + 1 ) * ( 3 - selection );

				if( --wheelSteps == 0 )
				{
					Canvas2.scoreValue += lineWins[3];
					bonusWin += lineWins[3];
					GameScreen.playSound( 2, false );
				}
			}

			return false;
		}

		if( wheelSteps-- > -40 )
			return false;

		wheelSteps = Game.randomInt( 15, 30 );
		return true;
	}

	/** Records the bonus as one round: nibble 12 and the bonus won. */
	static final void endBonus()
	{
		bonus = false;
		record( 12, bonusWin, bonusWin );
	}
}
