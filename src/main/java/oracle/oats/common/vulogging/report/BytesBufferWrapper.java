/*
 * Adapts a fixed-size heap ByteBuffer to DataInput and DataOutput so report serialisation can
 * write into one preallocated array and read it back. Every read and write first checks that
 * position plus the field width fits within capacity and throws IOException instead of letting
 * ByteBuffer raise its own overflow or underflow. Reads and writes share one position, so a caller
 * must reposition with position(int) or clear() between writing a message and reading it.
 * Multi-byte values use ByteBuffer's default big-endian order.
 */
package oracle.oats.common.vulogging.report;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BytesBufferWrapper implements DataInput, DataOutput 
{
    private final ByteBuffer m_byteBuffer;
    
    /**
     * The only way to build an instance; capacity is fixed and the buffer never grows.
     */
    public static final BytesBufferWrapper allocate(final int size)
    {
        return new BytesBufferWrapper(size);
    }
    
    private BytesBufferWrapper(final int size)
    {
        m_byteBuffer = ByteBuffer.allocate(size);
    }
    
    /**
     * Checks capacity rather than limit; no method here sets a limit, and allocate and clear leave
     * limit equal to capacity. E.g. capacity 16, position 12: an int (4) fits, a long (8) does
     * not.
     */
    protected static boolean checkBufferCapacity(ByteBuffer buffer, int checkLength)
    {
        if (buffer == null)
        {
            return false;
        }
        if (buffer.position() + checkLength > buffer.capacity())
        {
            return false;
        }
        return true;
    }
    
    /**
     * Always throws; being void, callers still need a return after it, which is why each read
     * method ends with a placeholder value.
     */
    protected static void generateOutputException()
    throws IOException
    {
        throw new IOException("Failed to write field to byte buffer.");
    }
    
    protected static void generateInputException()
    throws IOException
    {
        throw new IOException("Failed to read field from byte buffer.");
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Implements java.io.DataOutput
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void write(int b) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            m_byteBuffer.put((byte)b);
        }
        else
        {
            generateOutputException();
        }
    }

    @Override
    public void write(byte[] b) throws IOException 
    {
        // A null array fails on b.length with NullPointerException rather than IOException.
        if (checkBufferCapacity(m_byteBuffer, b.length))
        {
            m_byteBuffer.put(b);
        }
        else
        {
            generateOutputException();
        }
        
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException 
    {
        // Only len is checked here; ByteBuffer.put rejects off and len that fall outside b with
        // IndexOutOfBoundsException.
        if (checkBufferCapacity(m_byteBuffer, len))
        {
            m_byteBuffer.put(b, off, len);
        }
        else
        {
            generateOutputException();
        }

    }

    @Override
    public void writeBoolean(boolean v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            // One byte, 1 or 0, which readBoolean turns back into true for any non-zero byte.
            m_byteBuffer.put((byte)( v ? 1 : 0));
        }
        else
        {
            generateOutputException();
        }

    }

    @Override
    public void writeByte(int v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            m_byteBuffer.put((byte)v);
        }
        else
        {
            generateOutputException();
        }

    }

    @Override
    public void writeShort(int v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.SHORT_LENGTH))
        {
            m_byteBuffer.putShort((short)v);
        }
        else
        {
            generateOutputException();
        }

    }

    @Override
    public void writeChar(int v) throws IOException 
    {
        // Two bytes per char, as CHAR_LENGTH is Character.SIZE/8.
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.CHAR_LENGTH))
        {
            m_byteBuffer.putChar((char)v);
        }
        else
        {
            generateOutputException();
        }
        
    }

    @Override
    public void writeInt(int v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.INTEGER_LENGTH))
        {
            m_byteBuffer.putInt(v);
        }
        else
        {
            generateOutputException();
        }
    }

    @Override
    public void writeLong(long v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.LONG_LENGTH))
        {
            m_byteBuffer.putLong(v);
        }
        else
        {
            generateOutputException();
        }
    }

    @Override
    public void writeFloat(float v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.FLOAT_LENGTH))
        {
            m_byteBuffer.putFloat(v);
        }
        else
        {
            generateOutputException();
        }
    }

    @Override
    public void writeDouble(double v) throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.DOUBLE_LENGTH))
        {
            m_byteBuffer.putDouble(v);
        }
        else
        {
            generateOutputException();
        }

    }

    @Override
    public void writeBytes(String s) throws IOException 
    {
        // String.getBytes uses the platform default charset, so the byte count can differ from
        // s.length(); a null string writes nothing.
        if (s != null)
        {
            write(s.getBytes());
        }
    }

    @Override
    public void writeChars(String s) throws IOException 
    {
        if (s != null)
        {
            // Room is checked once for the whole string, so either all chars are written or none;
            // e.g. 3 chars need 6 bytes.
            if (checkBufferCapacity(m_byteBuffer, s.length() * ExternalizableUtil.CHAR_LENGTH))
            {
                for (int i = 0; i < s.length(); i++)
                {
                    m_byteBuffer.putChar(s.charAt(i));
                }
            }
            else
            {
                generateOutputException();
            }
        }
    }

    @Override
    public void writeUTF(String s) throws IOException 
    {
        // Produces the same two-byte chars as writeChars, with no length prefix; readUTF always
        // throws, so this output is not read back through it.
        writeChars(s);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implements java.io.DataInput
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void readFully(byte[] b) throws IOException 
    {
        // A null target array is reported as IOException here instead of failing later.
        if (b != null)
        {
            if (checkBufferCapacity(m_byteBuffer, b.length))
            {
                m_byteBuffer.get(b);
            }
            else
            {
                generateInputException();
            }
        }
        else
        {
            generateInputException();
        }
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException 
    {
        if (b != null)
        {
            if (checkBufferCapacity(m_byteBuffer, len))
            {
                m_byteBuffer.get(b, off, len);
            }
            else
            {
                generateInputException();
            }
        }
        else
        {
            generateInputException();
        }
    }

    @Override
    public int skipBytes(int n) throws IOException 
    {
        // Either skips all n bytes and returns n or throws; it never returns a shorter count.
        if (checkBufferCapacity(m_byteBuffer, n))
        {
            m_byteBuffer.position(m_byteBuffer.position()+n);
            return n;
        }
        generateInputException();
        
        return 0;
    }

    @Override
    public boolean readBoolean() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            return m_byteBuffer.get() != 0;
        }
        generateInputException();
        
        return false;
    }

    @Override
    public byte readByte() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            return m_byteBuffer.get();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public int readUnsignedByte() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
        {
            // Masking widens the signed byte to 0..255; e.g. byte -1 (0xFF) returns 255.
            return 0xFF & m_byteBuffer.get();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public short readShort() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.SHORT_LENGTH))
        {
            return m_byteBuffer.getShort();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public int readUnsignedShort() throws IOException {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.SHORT_LENGTH))
        {
            // Big-endian from two single-byte reads; the left operand is evaluated first, so the
            // high byte is read first. E.g. bytes 0x01, 0x02 give 258.
            return (((m_byteBuffer.get() & 0xff) << 8) |
                    ((m_byteBuffer.get() & 0xff) << 0));
        }
        generateInputException();
        return -1;
    }

    @Override
    public char readChar() throws IOException {
        
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.CHAR_LENGTH))
        {
            return m_byteBuffer.getChar();
        }
        generateInputException();
        
        return (char)0xFFFF;
    }

    @Override
    public int readInt() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.INTEGER_LENGTH))
        {
            return m_byteBuffer.getInt();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public long readLong() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.LONG_LENGTH))
        {
            return m_byteBuffer.getLong();
        }
        generateInputException();
        
        return -1L;
    }

    @Override
    public float readFloat() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.FLOAT_LENGTH))
        {
            return m_byteBuffer.getFloat();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public double readDouble() throws IOException 
    {
        if (checkBufferCapacity(m_byteBuffer, ExternalizableUtil.DOUBLE_LENGTH))
        {
            return m_byteBuffer.getDouble();
        }
        generateInputException();
        
        return -1;
    }

    @Override
    public String readLine() throws IOException 
    {
        StringBuilder sb = new StringBuilder();
        
        while(true)
        {
            // Ends only at a newline byte; reaching the end of the buffer first throws
            // IOException, so a last line with no newline is not returned.
            if (!checkBufferCapacity(m_byteBuffer, ExternalizableUtil.BYTE_LENGTH))
            {
                generateInputException();
            }
            // Each byte maps directly to a char 0..255, so multi-byte encodings are not decoded.
            char ch = (char)(0xFF & m_byteBuffer.get());
            
            if (ch == '\n')
            {
                break;
            }
            // A carriage return is dropped wherever it appears, not only before a newline.
            if (ch == '\r')
            {
                // carriage returns are dropped
            }
            else
            {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    @Override
    public String readUTF() throws IOException 
    {
        throw new IOException("Read UTF is unsupported");
    }
    
    /**
     * Returns the backing array itself, not a copy; it spans the full capacity, and after writing
     * from position 0 only the first position() bytes hold data.
     */
    public byte[] array()
    {
        return m_byteBuffer.array();
    }
    
    public void position(int newPosition)
    {
        // ByteBuffer.position throws IllegalArgumentException for a negative value or one past the
        // limit.
        m_byteBuffer.position(newPosition);
    }
    
    public void clear()
    {
        // Resets position to 0 and limit to capacity without zeroing the contents, so the buffer
        // can be reused for the next message.
        m_byteBuffer.clear();
    }
    
    public int position()
    {
        return m_byteBuffer.position();
    }
    
    /**
     * Instance form of the static check, letting a caller test for room before writing a field.
     */
    public boolean checkBufferCapacity(int checkLength)
    {
        if (m_byteBuffer == null)
        {
            return false;
        }
        if (m_byteBuffer.position() + checkLength > m_byteBuffer.capacity())
        {
            return false;
        }
        return true;
    }
}
