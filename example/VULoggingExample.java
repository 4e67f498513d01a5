/*
 * For each command-line argument, builds a retrieved-bytes report carrying that argument as its
 * message and offers it to the global report queue. It then polls a report back, writes it into a
 * byte buffer and reads those bytes into a fresh report, which the logger prints to the console in
 * XML layout. After the loop, an anonymous status poll report is told the script started and
 * ended, and its variant list is printed.
 */
import oracle.oats.common.vulogging.report.AbsStatusPollReport;
import oracle.oats.common.vulogging.report.BytesBufferWrapper;
import oracle.oats.common.vulogging.report.BytesReportQueueManager;
import oracle.oats.common.vulogging.report.IBytesReport;
import oracle.oats.common.vulogging.report.IReport;
import oracle.oats.common.vulogging.report.IStatusPoll;
import oracle.oats.common.vulogging.report.RetrieveBytesReport;
import oracle.oats.common.vulogging.report.VULoggingLevel;
import oracle.oats.common.vulogging.report.VULoggingXMLLayout;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;

/**
 * Logs each message argument of a VU as an XML log event, through the report queue
 * and the binary form of a retrieved-bytes report, then prints a status poll report.
 */
public class VULoggingExample
{
    public static void main(String[] args) throws Exception
    {
        Logger logger = Logger.getLogger("vu.example");
        logger.addAppender(new ConsoleAppender(new VULoggingXMLLayout()));
        BytesReportQueueManager queue = BytesReportQueueManager.getGlobalInstance();

        for (int i = 0; i < args.length; i++)
        {
            RetrieveBytesReport report = new RetrieveBytesReport(1, IReport.VUSER_STATE_RUNNING);
            report.setScriptName("example");
            report.setInformation(System.currentTimeMillis(), "step" + i, "agent", "log", args[i],
                    null, null, VULoggingLevel.INFO, i);
            queue.offerReport(report);

            IBytesReport polled = queue.pollReport();
            // The buffer is sized from the polled report's own byte length, so the write that
            // follows fits it exactly.
            BytesBufferWrapper buffer = BytesBufferWrapper.allocate(polled.getBytesLength());
            polled.writeExternalBytesToBuffer(buffer);
            // Rewinds to the start so the read begins at the first written byte rather than after
            // the last one.
            buffer.position(0);
            RetrieveBytesReport received = new RetrieveBytesReport();
            // Reads back the same length that was written, so the copy consumes the whole
            // serialized report.
            received.readExternalBytesFromBuffer(buffer, polled.getBytesLength());
            logger.info(received);
        }

        AbsStatusPollReport status = new AbsStatusPollReport(1, IReport.VUSER_STATE_RUNNING)
        {
            // Supplies the error description as the exception's own message.
            @Override
            protected String getErrorDescription(Exception ex)
            {
                return ex.getMessage();
            }
        };
        // The report is driven only through its status poll interface from here on.
        IStatusPoll poll = status;
        poll.IStatusPoll_ScriptStarts("example");
        poll.IStatusPoll_UpdateEndOfRun(IReport.VUSER_STATE_FINISHED, null, 1.0f, 0.5f);
        System.out.println("status poll: " + status.toVariantList());
    }
}
