import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's server, written for this project: it is not the real server. It reads a
 * posted packet chain with Packet.deserialize and answers with Packet.serialize: the form request
 * (an int record 124) gets the form's item records as Settings.loadItems reads them, any other
 * request, a submission, gets a message (0xC0001) made from the submitted values.
 * Run: java -cp target/classes FormServer [port], on 127.0.0.1 (port 8765 by default).
 */
public final class FormServer implements HttpHandler
{
	public static void main( String[] args ) throws Exception
	{
		start( args.length > 0 ? Integer.parseInt( args[0] ) : 8765 );
	}

	static HttpServer start( int port ) throws Exception
	{
		final HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );

		server.createContext( "/", new FormServer() );
		server.start();
		return server;
	}

	public void handle( HttpExchange exchange )
	{
		try
		{
			final InputStream in = exchange.getRequestBody();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buffer = new byte[512];

			for( int n; ( n = in.read( buffer ) ) > 0; )
				body.write( buffer, 0, n );

			final Packet reply = answer( Packet.deserialize( body.toByteArray() ) );

			reply.append( new Packet( 0x7F, 0, null ) );

			final byte[] data = reply.serialize( 16, 16 );

			exchange.sendResponseHeaders( 200, data.length );

			final OutputStream out = exchange.getResponseBody();

			out.write( data );
			out.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			exchange.close();
		}
	}

	static Packet answer( Packet request )
	{
		if( request.tag != 0x40000 )
		{
			// A submission: the submit heading first, then the items' values in reverse order.
			final StringBuffer text = new StringBuffer( "Saved:" );

			for( Packet p = request.next; p != null; p = p.next )
				text.append( ' ' ).append( p.payload != null ? p.payload : String.valueOf( p.number ) );

			return new Packet( 0xC0001, 0, text.toString() );
		}

		final Packet form = item( null, 4, 3, 0x40070, "ACCOUNT" );

		form.appendNumber( 0x40061, 0xFFFFFF );

		// A text field typed on the keypad: lower and upper case, 12 characters.
		item( form, 1, 4, 0xC0071, "Name" );
		form.appendNumber( 0x40061, 3 );
		form.appendNumber( 0x10060, 12 );

		// A PIN field edited in the phone's text box, shown masked.
		item( form, 1, 5, 0xC0072, "PIN" );
		form.appendNumber( 0x40061, 64 );
		form.appendNumber( 0x10060, 4 );
		form.appendNumber( 0x10061, '*' );

		item( form, 2, 4, 0x40073, "Currency" );
		form.appendValue( 0x1C0060, new String[] { "EUR", "USD", "GBP" } );
		form.appendNumber( 0x40061, 0 );

		item( form, 3, 4, 0x40074, "Notices" );
		form.appendValue( 0x1C0060, new String[] { "Wins", "News" } );
		form.appendNumber( 0x40061, 1 );

		item( form, 4, 3, 0x40075, "SUBMIT" );
		form.appendNumber( 0x40061, 0x00FF00 );

		return form;
	}

	/**
	 * Appends an item record of the type with its id and label, the first two of its children
	 * child records; its caller appends the others.
	 */
	private static Packet item( Packet form, int type, int children, int id, String label )
	{
		final Packet item = new Packet( 0x20060, ( children << 8 ) | type, null );

		if( form == null )
			form = item;
		else
			form.append( item );

		form.appendNumber( 0x40060, id );
		form.appendValue( 0xC0060, label );
		return item;
	}
}
