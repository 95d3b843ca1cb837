/*
 * Starts the emulator once and checks the main game screen: its loaded sizes, the ticking frame
 * loop, the keys for lines and bets, and pausing. The tests share state, because each one's key
 * presses leave the lines and the bet where the next test begins.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainScreenTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	@Test
	public void startLoadsAndShowsTheGameScreen()
	{
		assertEquals( 240, Canvas2.screenWidth );
		assertEquals( 320, Canvas2.screenHeight );
		assertEquals( 116, GameCanvasBase.progress );
		assertEquals( 48, Canvas2.images[0].getWidth() );
		assertEquals( 320, Canvas2.backgrounds[10].getHeight() );
		assertEquals( 1, Game.mode );

		final int tick = GameCanvasBase.frameTick;

		Emulator.sleep( 200 );
		assertTrue( GameCanvasBase.frameTick > tick );
	}

	@Test
	public void upAndDownSetTheLinesFromOneToFive()
	{
		Emulator.press( Emulator.DOWN );
		assertEquals( 1, SlotMachine.activeLines );

		// UP stops at 5 lines and DOWN stops at 1, so six presses are enough to reach the top.
		for( int i = 0; i < 6; i++ )
			Emulator.press( Emulator.UP );

		assertEquals( 5, SlotMachine.activeLines );
		Emulator.press( Emulator.DOWN );
		assertEquals( 4, SlotMachine.activeLines );
	}

	@Test
	public void leftAndRightWalkTheBetsAndAHeldKeyRepeats()
	{
		for( int i = 0; i < 8; i++ )
			Emulator.press( Emulator.RIGHT );

		assertEquals( GameScreen.bets.length - 1, SlotMachine.betIndex );
		assertEquals( 500, GameScreen.bets[SlotMachine.betIndex] );

		// Holding LEFT for one second must repeat the key often enough to walk back from the last
		// bet to index 0.
		Emulator.hold( Emulator.LEFT, 1000 );
		assertEquals( 0, SlotMachine.betIndex );
	}

	@Test
	public void pauseStopsTheLoopAndStartResumesIt()
	{
		AppHolder.midlet.pauseApp();
		// The 100 ms wait lets a frame already under way finish before the tick is sampled.
		Emulator.sleep( 100 );

		final int tick = GameCanvasBase.frameTick;

		Emulator.sleep( 300 );
		assertEquals( tick, GameCanvasBase.frameTick );

		AppHolder.midlet.startApp();
		Emulator.sleep( 300 );
		assertTrue( GameCanvasBase.frameTick > tick );
	}
}
