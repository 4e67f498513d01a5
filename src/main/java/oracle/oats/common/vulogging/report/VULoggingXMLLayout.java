/*
 * Formats log4j events as LogEvent XML elements. When the event's message is a
 * RetrieveBytesReport, it adds that report's agent, VU, iteration, script, step, type and
 * MIME-type attributes, plus an optional Content element. One StringBuffer field is reused across
 * calls, so each call resets it first and returns a new string.
 */
package oracle.oats.common.vulogging.report;

import org.apache.log4j.helpers.Transform;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.XMLLayout;

/**
 * VU Logging XML Layout
 */
public class VULoggingXMLLayout extends XMLLayout {

	private static final int DEFAULT_SIZE = 256;
	private static final int MAX_SIZE = 1024;

    /**
     * Override the super method to append the extra attributions
     * of a RetrieveBytesReport message.
     */
    @Override
    public String format(LoggingEvent loggingEvent) {
    	// A buffer that a large event has grown past 1024 characters is replaced by a new
    	// 256-character one, so the memory is not held; otherwise it is only cleared.
    	if(layoutBuffer.capacity()>MAX_SIZE)
    		layoutBuffer = new StringBuffer(DEFAULT_SIZE);
    	else
    		layoutBuffer.setLength(0);
    	
        Object message = loggingEvent.getMessage();
    	layoutBuffer.append("<LogEvent logger=\"").append(Transform.escapeTags(loggingEvent.getLoggerName()));
    	// The timestamp comes from the report rather than from the event, and each string field
    	// passes through escapeTags before it goes into an attribute.
    	if(message instanceof RetrieveBytesReport){
    		RetrieveBytesReport retrieve = (RetrieveBytesReport)message;
	    	layoutBuffer.append("\" timestamp=\"")
		    	.append(retrieve.m_timeStamp)
		    	.append("\" level=\"")
		    	.append(Transform.escapeTags(String.valueOf(loggingEvent.getLevel())))
		    	.append("\" agent=\"")
		    	.append(Transform.escapeTags(retrieve.m_agentName))
		    	.append("\" vu=\"")
		    	.append(retrieve.m_vuId)
		    	.append("\" iteration=\"")
		    	.append(retrieve.m_iRunNumber)
		    	.append("\" script=\"")
		    	.append(Transform.escapeTags(retrieve.m_scriptName))
		    	.append("\" step=\"")
		    	.append(Transform.escapeTags(retrieve.m_instanceName))
		    	.append("\" type=\"")
		    	.append(Transform.escapeTags(retrieve.m_messageType))	    	
		    	.append("\" mimeType=\"")
		    	.append(Transform.escapeTags(retrieve.m_contentMimeType))
		    	.append("\">\r\n");
	    	// The file name is added without escaping, and only when setContentFileName was called
	    	// with a non-null name.
	    	if(retrieve.getContentFileName()!=null)
	    		layoutBuffer.append("<Content filename=\"").append(retrieve.getContentFileName()).append("\"/>\r\n");
    	}
    	else{
    		// For other messages only the event's own timestamp is added, closing the opening tag.
    		layoutBuffer.append("\" timestamp=\"")
	    	.append(loggingEvent.timeStamp)
		    .append("\">\r\n");
    	}
    	layoutBuffer.append("<Message><![CDATA[");
    	// For a report the body is its toString, which is the stored message text; other events
    	// use log4j's rendered message.
    	if(message instanceof RetrieveBytesReport)
	    	Transform.appendEscapingCDATA(layoutBuffer, loggingEvent.getMessage().toString());
    	else
	    	Transform.appendEscapingCDATA(layoutBuffer, loggingEvent.getRenderedMessage());
    	layoutBuffer.append("]]></Message>\r\n");
    	layoutBuffer.append("</LogEvent>\r\n\r\n");
		return layoutBuffer.toString();
    }
    
    // reusable output buffer
    StringBuffer layoutBuffer = new StringBuffer(DEFAULT_SIZE);
}
