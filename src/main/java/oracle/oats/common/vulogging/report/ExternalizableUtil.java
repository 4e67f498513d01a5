/*
 * Static helpers that write and read report fields over DataOutput and DataInput, wrapping any
 * IOException in one that names the field. Readers add the bytes they consume to readLength[0], a
 * one-element array used as an out-parameter so a caller can total a record's size across many
 * field reads. Byte arrays and strings are stored as a four-byte length followed by the raw bytes.
 */
package oracle.oats.common.vulogging.report;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ExternalizableUtil 
{
    protected static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    
    protected static final String EMPTY_STRING = "";
    
    /**
     * Widths in bytes from the JDK size constants: 2 for short and char, 4 for int and float, 8
     * for long and double, 1 for byte.
     */
    protected static final int SHORT_LENGTH = Short.SIZE/8;
    
    protected static final int CHAR_LENGTH = Character.SIZE/8;
    
    protected static final int INTEGER_LENGTH = Integer.SIZE/8;
    
    protected static final int FLOAT_LENGTH = Float.SIZE/8;
    
    protected static final int LONG_LENGTH = Long.SIZE/8;
    
    protected static final int DOUBLE_LENGTH = Double.SIZE/8;
    
    protected static final int BYTE_LENGTH = Byte.SIZE/8;
    
    private ExternalizableUtil()
    {
    
    }
    
    protected static int readIntegerValueFromBuffer(final DataInput readMessageBuffer,
                                                     final String fldName, int[] readLength)
    throws IOException 
    {
        try 
        {
            return readMessageBuffer.readInt();
        } 
        catch (IOException e) 
        {
            throw generateInputException(fldName, e);
        }
        finally
        {
            // In finally, so the four bytes are counted even when the read fails and the wrapped
            // exception propagates.
            readLength[0] += INTEGER_LENGTH;
        }
    }
    
    
    protected static long readLongValueFromBuffer(final DataInput readMessageBuffer,
                                                   final String fldName, int[] readLength)
    throws IOException 
    {
        try 
        {
            return readMessageBuffer.readLong();
        } 
        catch (IOException e) 
        {
            throw generateInputException(fldName, e);
        }
        finally
        {
            readLength[0] += LONG_LENGTH;
        }
    }
    
    protected static String readStringValueFromBuffer(final DataInput readMessageBuffer,
                                                       final String fldName, long maxContentLength, int[] readLength)
    throws IOException 
    {
    	// Decodes with the platform default charset; a rejected or empty field comes back as an
    	// empty array and so an empty string.
    	byte[] contents = readBytesValueFromBuffer(readMessageBuffer, fldName, maxContentLength, readLength);
        return contents != null?new String(contents) : EMPTY_STRING;
    }
    
    protected static byte[] readBytesValueFromBuffer(final DataInput readMessageBuffer,
                                                       final String fldName, long maxContentLength, int[] readLength)
    throws IOException 
    {
        try 
        {
            final int byteArrayLength = readMessageBuffer.readInt();
            readLength[0] += INTEGER_LENGTH;
            // Content is kept only when 1 <= length <= maxContentLength. E.g. max 100, length 250:
            // the bytes are skipped, readLength grows by 4 plus the skipped count, and an empty
            // array returns, leaving the reader at the next field.
            if (byteArrayLength > 0 &&
                byteArrayLength <= maxContentLength) 
            {
                byte[] byteContent = new byte[byteArrayLength];
                readMessageBuffer.readFully(byteContent);
                readLength[0] += byteArrayLength;
                return byteContent;
            } 
            else 
            {
                // A zero or negative length skips nothing and also yields an empty array.
                if (byteArrayLength > 0)
                {
                    readLength[0] += readMessageBuffer.skipBytes(byteArrayLength);
                }
                return EMPTY_BYTE_ARRAY;
            }
        } 
        catch (IOException e) 
        {
            throw generateInputException(fldName, e);
        }
    }

    protected static int writeBytesValueToBuffer(byte[] byteContent, final String fldName, final DataOutput outputBuffer)
    throws IOException 
    {
        int valueLength = 0;
        // A null array is written as length 0 with no bytes, so it reads back as an empty array,
        // not null.
        if (byteContent != null) 
        {
            valueLength = byteContent.length;
        } 
        else 
        {
            byteContent = EMPTY_BYTE_ARRAY;
        }
        try 
        {
            outputBuffer.writeInt(valueLength);
            outputBuffer.write(byteContent);
            // The returned count excludes the four-byte length prefix.
            return valueLength;
        } 
        catch (final IOException e) 
        {
            throw generateOutputException(fldName, e);
        }
    }

    protected static void writeIntegerValueToBuffer(int intValue, final String fldName, final DataOutput outputBuffer)
    throws IOException 
    {
        try 
        {
            outputBuffer.writeInt(intValue);
        } 
        catch (IOException e) 
        {
            throw generateOutputException(fldName, e);
        }
    }

    protected static void writeLongValueToBuffer(long longValue, final String fldName, final DataOutput outputBuffer)
    throws IOException 
    {
        try 
        {
            outputBuffer.writeLong(longValue);
        } 
        catch (IOException e) 
        {
            throw generateOutputException(fldName, e);
        }
    }
    
    protected static int writeStringValueToBuffer(String strValue, final String fldName, final DataOutput outputBuffer)
    throws IOException 
    {
        // Encodes with the platform default charset, the same one readStringValueFromBuffer
        // decodes with.
        return writeBytesValueToBuffer(strValue != null ? strValue.getBytes() : null, fldName, outputBuffer);
    }
    
    /**
     * Returned rather than thrown so callers can write throw generateOutputException(...) and need
     * no dummy return; the root cause is chained.
     */
    protected static IOException generateOutputException(final String field, final IOException rootCause) 
    {
        return new IOException(new StringBuilder("Failed to output field '").append(field).append("' to byte array.").toString(), rootCause);
    }
    
    protected static IOException generateInputException(final String field, final IOException rootCause) 
    {
        return new IOException(new StringBuilder("Failed to read field '").append(field).append("' from byte array.").toString(), rootCause);
    }
}
