import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts a packet chain to the game's server, whose address is the setting server.url, and
 * appends the server's reply to the request; the reply's form items, if any, replace the form.
 */
final class Dispatcher
{
	static final void send( Packet request )
	{
		request.append( new Packet( 0x7F, 0, null ) );

		final byte[] body = request.serialize( 16, 16 );

		request.removeAfter( 0x7F );

		HttpConnection connection = null;

		try
		{
			connection = (HttpConnection) Connector.open( System.getProperty( "server.url" ) );
			connection.setRequestMethod( HttpConnection.POST );

			final OutputStream out = connection.openOutputStream();

			out.write( body );
			out.close();

			final InputStream in = connection.openInputStream();
			final ByteArrayOutputStream reply = new ByteArrayOutputStream();
			final byte[] buffer = new byte[512];

			for( int n; ( n = in.read( buffer ) ) > 0; )
				reply.write( buffer, 0, n );

			in.close();

			final Packet answer = Packet.deserialize( reply.toByteArray() );

			request.append( answer );
			Settings.loadItems( answer );
		}
		catch( Exception e ) {}
		finally
		{
			try
			{
				connection.close();
			}
			catch( Exception e ) {}
		}
	}
}
