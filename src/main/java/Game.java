import java.util.Random;

/**
 * The state of GameCanvasBase that only HudRenderer names: the table column widths and the
 * transition in progress.
 */
final class Game extends GameCanvasBase
{
	static final int[] widths = new int[2];
	static int nextScreen = 0;
	static boolean animating = false;
	static boolean hasTransition = false;

	/** 1 draws the board, 2 the bonus grid, -15 the game under a table (SlotMachine.lastState). */
	static int mode = 0;

	private static final Random random = new Random();

	/** A random number from lo to hi, both included. */
	static final int randomInt( int lo, int hi )
	{
		return lo + ( ( random.nextInt() >>> 1 ) % ( hi - lo + 1 ) );
	}
}
