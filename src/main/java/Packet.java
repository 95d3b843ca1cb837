/*
 * Builds and parses chains of tagged records that become one byte stream. ofInt, ofByte and the
 * append methods grow a chain, while find, findBefore and removeAfter search or unlink records by
 * tag. serialize writes each record as a type byte, a 16-bit id and a value, then pads the result
 * to a block layout; deserialize rebuilds a chain from such bytes until tag 127 or end of data.
 * Tag 0x7F ends a chain: append adds nothing after it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A singly linked chain of typed records. Bits 16 and up of tag select how the value is stored (1,
 * 2, 4, 8: integer width in bytes; 12: string; 17: byte array; 28: string array), and serialize writes the whole
 * chain as one stream.
 */
public final class Packet
{
    
    
    /**
     * Bits 16 and up give the storage type; serialize writes only the low 16 bits as the id.
     */
    int tag;
    
    /**
     * Holds the value for types 12, 17 and 28; number holds it for integer types.
     */
    Object payload;
    long number;
    Packet next;
    
    
    /**
     * Used for the head in deserialize; with no records the head keeps tag -1.
     */
    private Packet()
    {
        tag = -1;
        payload = null;
        number = 0;
        next = null;
    }
    
    
    public Packet( int tag, long number, Object value )
    {
        this.tag = tag;
        this.number = number;
        payload = value;
    }
    
    
    /**
     * Tag 0x40000 is type 4 with id 0, so the value is written as a 4-byte int; ofByte's 0x10100
     * is type 1 with id 0x100.
     */
    public static final Packet ofInt( int value )
    {
        return new Packet( 0x40000, value, null );
    }
    
    
    public static final Packet ofByte( byte value )
    {
        return new Packet( 0x10100, value, null );
    }
    
    
    public final void appendNumber( int tag, long number )
    {
        append( new Packet( tag, number, null ) );
    }
    
    
    public final void appendValue( int tag, Object value )
    {
        // Strings are trimmed before storing.
        if ( value instanceof String ) value = ( (String) value ).trim();
        append( new Packet( tag, 0, value ) );
    }
    
    
    public final void append( Packet packet )
    {
        Packet p = this;
        
        while ( p.next != null ) p = p.next;
        
        // A record appended after a 0x7F tail is dropped without notice.
        if ( p.tag != 0x7F ) p.next = packet;
    }
    
    
    /**
     * Returns the first record with the tag, or null if none.
     */
    public final Packet find( int tag )
    {
        Packet p = this;
        
        while ( p != null && p.tag != tag ) p = p.next;
        
        return p;
    }
    
    /**
     * Returns null if a record tagged until comes before the match; e.g. in a chain tagged 1, 2,
     * 3, findBefore(3, 2) stops at the record tagged 2. The head is not checked against until.
     */
    public final Packet findBefore( int tag, int until )
    {
        Packet p = this;
        
        while ( p != null && p.tag != tag )
        {
            p = p.next;
            
            if ( p == null || p.tag == until ) return null;
        }
        
        return p;
    }
    
    /**
     * Unlinks the first record after the head that has the tag and returns it, or null if none;
     * the head itself is never removed.
     */
    public final Packet removeAfter( int tag )
    {
        Packet p = this;
        
        while ( p.next != null && p.next.tag != tag ) p = p.next;
        
        if ( p == null ) return null;
        
        Packet removed = p.next;
        p.next = ( p.next == null ) ? null : p.next.next;
        
        return removed;
    }
    
    
    public final boolean hasSpecialTag()
    {
        Packet p = this;
        
        while ( p != null )
        {
            // True when bits 4 to 15 of a tag equal 0x00F, i.e. the id is 0xF0 to 0xFF, whatever
            // the type.
            if ( ( p.tag & 0xFFF0 ) == 0xF0 ) return true;
            p = p.next;
        }
        
        return false;
    }
    
    
    
    final byte[] serialize( int blockSize, int totalSize )
    {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        
        try
        {
            DataOutputStream out = new DataOutputStream( raw );
            
            Packet p = this;
            
            int n;
            
            do
            {
                // write keeps only the low 8 bits, so the type must fit in one byte.
                out.write( ( n = p.tag ) >> 16 );
                out.writeShort( n );
                
                switch ( n >> 16 )
                {
                    case 1:
                        out.write( (byte) p.number );
                        break;
                    
                    case 2:
                        out.writeShort( (short) p.number );
                        break;
                    
                    case 4:
                        out.writeInt( (int) p.number );
                        break;
                    
                    case 8:
                        out.writeLong( p.number );
                        break;
                    
                    case 12:
                        out.writeUTF( ( p.payload == null ) ? "" : (String) p.payload );
                        break;
                    
                    case 17:
                        if ( p.payload == null ) out.writeShort( 0 );
                        else
                        {
                            out.writeShort( ( (byte[]) p.payload ).length );
                            out.write( (byte[]) p.payload );
                        }
                        
                        break;
                    
                    case 28:
                        out.writeShort( ( (String[]) p.payload ).length );
                        
                        for ( int i = 0; i < ( (String[]) p.payload ).length; i++ ) out.writeUTF( ( (String[]) p.payload )[i] );
                        
                        break;
                }
                
            }
            while ( ( p = p.next ) != null );
            
            // Rounds up to whole blocks, then grows each block to totalSize; e.g. 37 bytes, block
            // 16, total 20: 37 goes to 48, plus 3 * 4 = 60, so 23 padding bytes are added.
            if ( ( n = raw.size() ) % blockSize != 0 ) n += blockSize - ( n % blockSize );
            
            n += ( n / blockSize ) * ( totalSize - blockSize );
            
            // pad with random bytes for 16-byte blocks, zeros otherwise
            for ( n -= raw.size(); n > 0; --n )
            {
                if ( blockSize == 16 )
                {
                    byte[] randomPadding = new byte[n];
                    Crypto.fillRandom( randomPadding );
                    out.write( randomPadding );
                    break;
                }
                
                out.write( 0 );
            }
            
            out.close();
        }
        catch (Exception e) {}
        
        return raw.toByteArray();
    }
    
    
    public static final Packet deserialize( byte[] data )
    {
        Packet head = new Packet();
        Packet packet = null;
        
        DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
        
        try
        {
            int n;
            
            // If any of the three reads hits end of data the OR gives -1, which ends the loop like
            // tag 127.
            while ( ( n = ( ( in.read() << 16 ) | ( in.read() << 8 ) | in.read() ) ) != 127 && n > -1 )
            {
                if ( packet == null ) packet = head;
                else
                {
                    // A record turned into 0x7F is reused for the next one instead of getting a
                    // successor.
                    if ( packet.tag != 0x7F )
                    {
                        packet.next = new Packet();
                        packet = packet.next;
                    }
                }
                
                
                int t = ( packet.tag = n ) >> 16;
                if ( t == 1 ) packet.number = in.readByte();
                
                if ( t == 2 ) packet.number = in.readShort();
                
                if ( t == 4 ) packet.number = in.readInt();
                
                if ( t == 8 ) packet.number = in.readLong();
                
                if ( t == 12 ) packet.payload = in.readUTF();
                
                // The length is read unsigned, 0 to 65535.
                if ( t == 17 ) in.readFully( (byte[]) ( packet.payload = new byte[ in.readShort() & 0xFFFF ] ) );
                
                if ( t == 28 )
                {
                    short entryCount = in.readShort();
                    packet.payload = new String[entryCount];
                    
                    for ( n = 0; n < entryCount; ++n ) ( (String[]) packet.payload )[n] = in.readUTF();
                }
                
                
                // When bits 8 to 15 of n are zero, Crypto.isEndMarker may turn the record into the
                // 0x7F marker and drop its payload.
                if ( ( ( n >> 8 ) & 0xFF ) == 0 && Crypto.isEndMarker( packet ) )
                {
                    packet.tag = 127;
                    packet.payload = null;
                }
            }
        }
        catch (Exception e) {}
        
        return head;
    }
    
    
    /**
     * Writes the low bytesLeft bytes of value at offset, most significant first; e.g. 0x0102 with
     * 2 bytes puts 0x01 then 0x02.
     */
    public static final void writeBigEndian( int offset, long value, int bytesLeft, byte[] out )
    {
        while ( --bytesLeft >= 0 )
        {
            out[offset + bytesLeft] = (byte) value;
            value >>>= 8;
        }
    }
}
