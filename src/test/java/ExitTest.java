/*
 * Checks that the right soft key ends the program: the screen value becomes 127, no thread's stack
 * still holds a GameScreen frame, and frameTick stays unchanged across a further 300 ms.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void rightSoftKeyEndsTheLoopAndTheMidlet()
	{
		Emulator.start();
		Emulator.press( Emulator.RIGHT_SOFT );
		Emulator.waitFor( () -> GameCanvasBase.screen == 127 );
		Emulator.sleep( 300 );

		// The loop thread has ended, and with it the ticks.
		for( StackTraceElement[] stack : Thread.getAllStackTraces().values() )
			for( StackTraceElement frame : stack )
				assertFalse( frame.getClassName().equals( "GameScreen" ) );

		final int tick = GameCanvasBase.frameTick;

		Emulator.sleep( 300 );
		assertEquals( tick, GameCanvasBase.frameTick );
	}
}
