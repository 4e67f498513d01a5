/*
 * Contract for reports that serialise themselves; the read and write methods return byte counts,
 * and getBytesLength sizes a report for the queue's memory cap.
 */
package oracle.oats.common.vulogging.report;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface IBytesReport 
{
    public abstract int writeExternalBytesToBuffer(final DataOutput outputBuffer) 
    throws IOException;
    
    public abstract int readExternalBytesFromBuffer(final DataInput inputBuffer, final long maxContentLength)
    throws IOException;
    
    public abstract int getBytesLength();
}
