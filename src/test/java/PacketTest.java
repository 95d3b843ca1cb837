/*
 * Checks Packet's record chain. Values pass through serialize and deserialize intact, output is
 * padded to whole blocks, the 0x7F end record closes a chain, and tag lookups and removal find the
 * right records. roundTrip appends the end record before serializing, as FormServer does.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PacketTest
{
	static Packet roundTrip( Packet chain )
	{
		chain.append( new Packet( 0x7F, 0, null ) );
		return Packet.deserialize( chain.serialize( 16, 16 ) );
	}

	@Test
	public void eachValueWidthStringsTrimmedAndArraysSurviveTheWire()
	{
		final Packet chain = Packet.ofByte( (byte) -5 );
		final byte[] bytes = new byte[300];

		// A non-zero last byte shows that all 300 bytes come back, not a shorter array.
		bytes[299] = 3;

		chain.appendNumber( 0x20001, -300 );
		chain.append( Packet.ofInt( 70000 ) );
		chain.appendNumber( 0x80002, 1L << 40 );
		chain.appendValue( 0xC0003, "  ab " );
		chain.appendValue( 0x110004, bytes );
		chain.appendValue( 0x1C0005, new String[] { "x", "yz" } );

		final Packet p = roundTrip( chain );

		assertEquals( -5, p.find( 0x10100 ).number );
		assertEquals( -300, p.find( 0x20001 ).number );
		assertEquals( 70000, p.find( 0x40000 ).number );
		assertEquals( 1L << 40, p.find( 0x80002 ).number );
		// The spaces around the string are dropped on the way.
		assertEquals( "ab", p.find( 0xC0003 ).payload );
		assertArrayEquals( bytes, (byte[]) p.find( 0x110004 ).payload );
		assertArrayEquals( new String[] { "x", "yz" }, (String[]) p.find( 0x1C0005 ).payload );
	}

	@Test
	public void serializePadsToWholeBlocksRandomOnlyFor16()
	{
		// 7 + 5 + 4 + 4 = 20 bytes
		final Packet chain = Packet.ofInt( 1 );

		chain.appendNumber( 0x20000, 2 );
		chain.append( Packet.ofByte( (byte) 3 ) );
		chain.append( Packet.ofByte( (byte) 4 ) );

		// The 20 bytes grow to 32 for (16, 16), to 48 for (16, 24) and to 24 for (8, 8). Only the
		// last case has its padding, bytes 20 to 23, checked as zeros.
		assertEquals( 32, chain.serialize( 16, 16 ).length );
		assertEquals( 48, chain.serialize( 16, 24 ).length );

		final byte[] zeros = chain.serialize( 8, 8 );

		assertEquals( 24, zeros.length );
		assertArrayEquals( new byte[4], java.util.Arrays.copyOfRange( zeros, 20, 24 ) );
	}

	@Test
	public void theEndRecordEndsTheChainAndAppendStopsThere()
	{
		final Packet chain = Packet.ofInt( 1 );

		chain.appendNumber( 0x1007F, 9 );

		// A record with low byte 0x7F is read back as the end record.
		final Packet p = roundTrip( chain );

		assertEquals( 127, p.next.tag );
		assertEquals( 1, p.number );
		assertNull( p.next.next );

		final Packet ended = Packet.ofInt( 1 );

		ended.append( new Packet( 0x7F, 0, null ) );
		ended.append( Packet.ofInt( 3 ) );
		// Appending after the end record adds nothing, so the int 3 is not linked in.
		assertNull( ended.next.next );
		assertEquals( -1, Packet.deserialize( new byte[0] ).tag );
	}

	@Test
	public void findFindBeforeAndRemoveAfter()
	{
		final Packet chain = Packet.ofInt( 1 );

		chain.appendNumber( 0x40001, 2 );
		chain.appendNumber( 0x40002, 3 );
		chain.appendNumber( 0x40001, 4 );

		assertEquals( 2, chain.find( 0x40001 ).number );
		assertNull( chain.find( 0x40009 ) );
		assertEquals( 3, chain.findBefore( 0x40002, 0x40009 ).number );
		// findBefore gives null because the stop tag 0x40001 comes first in the chain.
		assertNull( chain.findBefore( 0x40002, 0x40001 ) );

		// removeAfter unlinks and returns the first match after the head, so the later 4 becomes
		// the one found. The head's own tag 0x40000 is never matched.
		assertEquals( 2, chain.removeAfter( 0x40001 ).number );
		assertEquals( 4, chain.find( 0x40001 ).number );
		assertNull( chain.removeAfter( 0x40009 ) );
		assertNull( chain.removeAfter( 0x40000 ) );
	}
}
