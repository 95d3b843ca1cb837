import java.io.DataInputStream;
import java.io.IOException;

/**
 * Opens the sound bank /s and reads its header: the entry count, then the MIME type pool (a
 * count and the types). GameScreen.loadResources reads the entries: per entry a tag byte, 254
 * empty, 255 four bytes of tone, else a pool index, a two-byte length and the data.
 */
final class ResourceReader
{
	final DataInputStream stream;
	final int count;
	final String[] pool;
	int tagByte = 0;
	int skipRemaining = 0;

	ResourceReader() throws IOException
	{
		stream = new DataInputStream( AppHolder.openResource( "/s", 0 ) );
		count = stream.readUnsignedByte();
		pool = new String[ stream.readUnsignedByte() ];

		for( int i = 0; i < pool.length; i++ )
			pool[i] = stream.readUTF();
	}
}
