/*
 * Sink that takes byte reports one at a time and can flush.
 */
package oracle.oats.common.vulogging.report;

public interface IBytesReportConsumer 
{
    public void consumeLogsSync( final IBytesReport bytesLog);
    
    public void flush();
}
