import java.util.Random;

/**
 * The random source of the wire format: key timing on the form screens is mixed in as a seed,
 * and it fills the padding of serialized packets.
 */
final class Crypto
{
	private static final Random random = new Random();

	static final void scramble( long seed )
	{
		random.setSeed( random.nextLong() ^ seed );
	}

	static final void fillRandom( byte[] out )
	{
		for( int i = 0; i < out.length; i++ )
			out[i] = (byte) random.nextInt();
	}

	/** A record whose low byte is 0x7F, whatever its width, ends the chain as 0x7F does. */
	static final boolean isEndMarker( Packet packet )
	{
		return ( packet.tag & 0xFF ) == 0x7F;
	}
}
