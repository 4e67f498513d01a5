/*
 * Checks the XML text VULoggingXMLLayout produces for log4j events. A RetrieveBytesReport message
 * gives a LogEvent with report attributes, a Content element naming the file and a CDATA message.
 * Any other message gives only the logger, the timestamp and the message. Both outputs end with
 * CRLF and a blank line.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class VULoggingXMLLayoutTest
{
    private final VULoggingXMLLayout m_layout = new VULoggingXMLLayout();
    private final Logger m_logger = Logger.getLogger("vu.test");

    @Test
    public void formatsARetrieveBytesReport()
    {
        RetrieveBytesReport report = new RetrieveBytesReport(7, IReport.VUSER_STATE_RUNNING);
        report.setRunNumber(3);
        report.setScriptName("a<b");
        // The '<' and quotes check escaping in attributes, and "]]>" in the message checks CDATA
        // splitting.
        report.setInformation(1234L, "step", "\"agent\"", "log", "x]]>y", new byte[] {1}, "text/plain", VULoggingLevel.INFO);
        report.setContentFileName("c.bin");
        // The level attribute comes from the event (WARN), not from the report's INFO, while the
        // timestamp comes from the report (1234).
        String xml = m_layout.format(new LoggingEvent(Logger.class.getName(), m_logger, Level.WARN, report, null));
        // "x]]>y" becomes a CDATA section with x, an escaped ]]&gt; outside CDATA, then a CDATA
        // section with y, since "]]>" cannot appear inside CDATA.
        assertEquals("<LogEvent logger=\"vu.test\" timestamp=\"1234\" level=\"WARN\" agent=\"&quot;agent&quot;\""
                + " vu=\"7\" iteration=\"3\" script=\"a&lt;b\" step=\"step\" type=\"log\" mimeType=\"text/plain\">\r\n"
                + "<Content filename=\"c.bin\"/>\r\n"
                + "<Message><![CDATA[x]]>]]&gt;<![CDATA[y]]></Message>\r\n</LogEvent>\r\n\r\n", xml);
    }

    @Test
    public void formatsAnyOtherMessage()
    {
        LoggingEvent event = new LoggingEvent(Logger.class.getName(), m_logger, Level.INFO, "a]]>b", null);
        // A plain message carries no report fields, so the timestamp is the event's own and no
        // other attributes appear.
        assertEquals("<LogEvent logger=\"vu.test\" timestamp=\"" + event.timeStamp + "\">\r\n"
                + "<Message><![CDATA[a]]>]]&gt;<![CDATA[b]]></Message>\r\n</LogEvent>\r\n\r\n", m_layout.format(event));
    }
}
