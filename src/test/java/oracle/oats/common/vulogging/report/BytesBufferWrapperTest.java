/*
 * Checks bounds errors, single-byte writes, line reading and readUTF on BytesBufferWrapper. Each
 * test allocates its own fixed-capacity buffer and calls position(0) before reading back what it
 * wrote.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class BytesBufferWrapperTest
{
    @Test
    public void readingOrWritingPastTheCapacityThrows() throws IOException
    {
        // Capacity 4 is exactly one int, so writeInt(42) fills the buffer and the next writeByte
        // has no room.
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(4);
        buffer.writeInt(42);
        try
        {
            buffer.writeByte(1);
            fail("write past the capacity");
        }
        catch (IOException e)
        {
            assertEquals("Failed to write field to byte buffer.", e.getMessage());
        }
        // The failed byte write leaves the int intact, and reading it moves the position back to
        // the capacity, so the following read must fail.
        buffer.position(0);
        assertEquals(42, buffer.readInt());
        try
        {
            buffer.readByte();
            fail("read past the capacity");
        }
        catch (IOException e)
        {
            assertEquals("Failed to read field from byte buffer.", e.getMessage());
        }
    }

    @Test
    public void writeOfAnIntWritesOneByte() throws IOException
    {
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(2);
        // write(int) stores a single byte per call, so two calls advance the position to 2 and not
        // to 8.
        buffer.write('a');
        buffer.write('\n');
        assertEquals(2, buffer.position());
        buffer.position(0);
        assertEquals("a", buffer.readLine());
    }

    @Test
    public void readLineDropsCarriageReturns() throws IOException
    {
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(7);
        // The seven bytes are "ab\r\ncd\n". readLine drops the \r and ends each line at \n,
        // without returning the \n.
        buffer.writeBytes("ab\r\ncd\n");
        buffer.position(0);
        assertEquals("ab", buffer.readLine());
        assertEquals("cd", buffer.readLine());
    }

    @Test(expected = IOException.class)
    public void readUTFIsUnsupported() throws IOException
    {
        // The call throws even on a fresh 8-byte buffer, before any data is written.
        BytesBufferWrapper.allocate(8).readUTF();
    }
}
