/*
 * Holds one retrieved-bytes log entry from a VU: ids, run number, timestamps, script, step and
 * agent names, a typed message and optional binary content with its MIME type. It is filled
 * through setInformation and the setters or by readExternalBytesFromBuffer. It leaves as a
 * VariantList, as a binary stream from writeExternalBytesToBuffer, or as XML through
 * VULoggingXMLLayout. The read and write methods handle the same fields in the same order and,
 * like the cached size from getBytesLength, are synchronized on the instance.
 */
package oracle.oats.common.vulogging.report;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import oracle.oats.utilities.VariantList;

/**
 * The concrete retrieve bytes report
 *
 */
public class RetrieveBytesReport extends AbsReport implements IBytesReport {
	private static final long serialVersionUID = 1L;

	protected int m_iRunNumber;
	protected long m_timeStamp;
	protected String m_scriptName;
	protected String m_instanceName;
	protected String m_agentName;
	protected String m_messageType;
	protected String m_message;
	protected byte[] m_content;
	protected String m_contentMimeType;
	/**
	 * Unlike the protected fields, the controller time and order id are reached only through their
	 * accessors, setInformation and the read and write methods.
	 */
	private long m_controllerRelativeTime;
	private int m_vuRelativeOrderId;
	protected VULoggingLevel m_level;
	
	/**
	 * Neither serialized nor put in the variant list; VULoggingXMLLayout emits it as a Content
	 * element when it is set.
	 */
	private String contentFileName;
	
	/**
	 * A value of -1 means the size is not yet computed; getBytesLength fills it on first call.
	 */
	private int reportBytesLength = -1;
	/**
	 * The fixed starting count that both getBytesLength and writeExternalBytesToBuffer add the
	 * variable-length sizes to.
	 */
	private static final int INIT_TOTAL_LENGTH = 68;

	/**
	 * Labels passed with each value to the ExternalizableUtil read and write helpers, one label
	 * per serialized field.
	 */
	private static final String FIELD_NAME_VUID = "vuId";
	private static final String FIELD_NAME_REPORT_TYPE = "reportType";
	private static final String FIELD_NAME_STATE = "state";
	private static final String FIELD_NAME_ITERATION_NUM = "iterationNumber";
	private static final String FIELD_NAME_ORDER_ID = "orderId";
	private static final String FIELD_NAME_LEVEL = "level";
	private static final String FIELD_NAME_TIMESTAMP = "timestamp";
	private static final String FIELD_NAME_CONTROLLER_TIME = "controllerRelativeTime";
	private static final String FIELD_NAME_SCRIPT_NAME = "script name";
	private static final String FIELD_NAME_INSTANCE_NAME = "instance name";
	private static final String FIELD_NAME_AGENT_NAME = "agent name";
	private static final String FIELD_NAME_MESSAGE_TYPE = "message type";
	private static final String FIELD_NAME_MESSAGE = "message";
	private static final String FIELD_NAME_CONTENT_MIME_TYPE = "content mime type";
	private static final String FIELD_NAME_CONTENT = "content";

	/**
	 * Creates an empty report with VU id and state zero, ready for readExternalBytesFromBuffer to
	 * fill every serialized field.
	 */
	public RetrieveBytesReport() {
		super(0, IReport.REPTYPE_RETRIEVEDBYTES, 0);
	}
	
	public RetrieveBytesReport(int vuid, int state)
	{
		super(vuid, IReport.REPTYPE_RETRIEVEDBYTES, state);
		m_vuId = vuid;
	}

	/**
	 * Sets the message fields in one call; the script name, run number, controller time and order
	 * id are left as they were.
	 */
	public void setInformation(long timeStamp, String instanceName, String agentName, String messageType,
			String message, byte[] content, String mimeType, VULoggingLevel level)
	{
		m_timeStamp = timeStamp;
		m_instanceName = instanceName;
		m_agentName = agentName;
		m_messageType = messageType;
		m_message = message;
		m_content = content;
		m_contentMimeType = content != null ? mimeType : null; // mimetype shall only be used if content exists.
		m_level = level;
	}

	/**
	 * Builds sixteen entries in fixed order, ending with the controller time and order id; the
	 * level and content file name are not included.
	 */
	public VariantList toVariantList() {
		VariantList vl = new VariantList();
		vl.add(m_reportType);
		vl.add(m_vuId);
		vl.add(getState());
		vl.add(m_iRunNumber);
		vl.addDate(m_timeStamp);
		vl.add(m_scriptName == null ? "" : m_scriptName);//$NON-NLS-1$
		vl.add(m_instanceName == null ? "" : m_instanceName);//$NON-NLS-1$
		vl.add(m_agentName == null ? "" : m_agentName);//$NON-NLS-1$
		// The message type is added as is, even when null, unlike the string fields around it,
		// which fall back to an empty string.
		vl.add(m_messageType);
		vl.add(m_message == null ? "" : m_message);//$NON-NLS-1$
		vl.add(m_content == null ? ExternalizableUtil.EMPTY_BYTE_ARRAY : m_content);
		vl.add(m_contentMimeType == null ? "" : m_contentMimeType);//$NON-NLS-1$
		vl.add(5);
		// Records whether content was set, since a null content is sent above as an empty byte
		// array and could not be told apart from real empty content.
		vl.add(m_content != null);

		vl.add(m_controllerRelativeTime);
		vl.add(m_vuRelativeOrderId);
		
		return vl;
	}

	/**
	 * Same as the eight-argument form, then also records the VU-relative order id.
	 */
	public void setInformation(long timeStamp, String instanceName, String agentName, String messageType,
			String message, byte[] content, String mimeType, VULoggingLevel level, int vuRelativeOrderId)
	{
		setInformation(timeStamp, instanceName, agentName, messageType, message, content, mimeType, level);
		m_vuRelativeOrderId = vuRelativeOrderId;
	}

	/**
	 * Returns the bare message, which may be null; VULoggingXMLLayout uses it as the CDATA body.
	 */
	public String toString(){
		return m_message;
	}

	/**
	 * Estimates the serialized size as the starting count plus the platform-default byte length of
	 * each non-null string and the content length. For example, with only a five-character ASCII
	 * message set, the result is 68 + 5 = 73.
	 */
	public synchronized int getBytesLength() {
		// The value is cached, so setter calls made after the first call do not change what is
		// returned.
		if(reportBytesLength<0){
			reportBytesLength = INIT_TOTAL_LENGTH;
			if(m_scriptName!=null)
				reportBytesLength+=m_scriptName.getBytes().length;
			if(m_instanceName!=null)
				reportBytesLength+=m_instanceName.getBytes().length;
			if(m_agentName!=null)
				reportBytesLength+=m_agentName.getBytes().length;
			if(m_messageType!=null)
				reportBytesLength+=m_messageType.getBytes().length;
			if(m_message!=null)
				reportBytesLength+=m_message.getBytes().length;
			if(m_contentMimeType!=null)
				reportBytesLength+=m_contentMimeType.getBytes().length;
			if(m_content!=null)
				reportBytesLength+=m_content.length;
		}
		return reportBytesLength;
	}

	/**
	 * Reads fields in exactly the order writeExternalBytesToBuffer writes them; any change to one
	 * method's order must be made in the other.
	 */
	public synchronized int readExternalBytesFromBuffer(DataInput inputBuffer,
			long messageBodyLength) throws IOException {
		// A one-element array handed to every read helper as an out-parameter; its single value is
		// what this method returns.
		int[] inputBytes = new int[1];
		m_vuId = ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_VUID, inputBytes);
		m_reportType = ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_REPORT_TYPE, inputBytes);
		setState(ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_STATE, inputBytes));
		m_iRunNumber = ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_ITERATION_NUM, inputBytes);
		m_vuRelativeOrderId = ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_ORDER_ID, inputBytes);
		int levelInt = ExternalizableUtil.readIntegerValueFromBuffer(inputBuffer, FIELD_NAME_LEVEL, inputBytes);
		// An index that matches no level, such as 7, gives null and falls back to INFO.
		m_level = VULoggingLevel.getLevelFromIndex(levelInt);
		if(m_level==null)
			m_level = VULoggingLevel.INFO;
		m_timeStamp = ExternalizableUtil.readLongValueFromBuffer(inputBuffer, FIELD_NAME_TIMESTAMP, inputBytes);
		m_controllerRelativeTime = ExternalizableUtil.readLongValueFromBuffer(inputBuffer, FIELD_NAME_CONTROLLER_TIME, inputBytes);
		
		// Only the string and byte reads receive the message body length.
		m_scriptName = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_SCRIPT_NAME, messageBodyLength, inputBytes);
		m_instanceName = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_INSTANCE_NAME, messageBodyLength, inputBytes);
		m_agentName = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_AGENT_NAME, messageBodyLength, inputBytes);
		m_messageType = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_MESSAGE_TYPE, messageBodyLength, inputBytes);
		m_message = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_MESSAGE, messageBodyLength, inputBytes);
		m_contentMimeType = ExternalizableUtil.readStringValueFromBuffer(inputBuffer, FIELD_NAME_CONTENT_MIME_TYPE, messageBodyLength, inputBytes);
		m_content = ExternalizableUtil.readBytesValueFromBuffer(inputBuffer, FIELD_NAME_CONTENT, messageBodyLength, inputBytes);
		return inputBytes[0];
	}
	
	/**
	 * Writes the fixed-size ints and longs first, then the strings and content; only the
	 * variable-length writes add their returned counts to the starting value.
	 */
	public synchronized int writeExternalBytesToBuffer(DataOutput outputBuffer)
			throws IOException {
		int writtenBytes = INIT_TOTAL_LENGTH;
		ExternalizableUtil.writeIntegerValueToBuffer(m_vuId, FIELD_NAME_VUID, outputBuffer);
		ExternalizableUtil.writeIntegerValueToBuffer(m_reportType, FIELD_NAME_REPORT_TYPE, outputBuffer);
		ExternalizableUtil.writeIntegerValueToBuffer(getState(), FIELD_NAME_STATE, outputBuffer);
		ExternalizableUtil.writeIntegerValueToBuffer(m_iRunNumber, FIELD_NAME_ITERATION_NUM, outputBuffer);
		ExternalizableUtil.writeIntegerValueToBuffer(m_vuRelativeOrderId, FIELD_NAME_ORDER_ID, outputBuffer);
		// A null level is written as INFO's index, so a later read always finds a known level.
		VULoggingLevel level = m_level;
		if(level==null)
			level=VULoggingLevel.INFO;
		ExternalizableUtil.writeIntegerValueToBuffer(level.getLevelIndex(), FIELD_NAME_LEVEL, outputBuffer);
		ExternalizableUtil.writeLongValueToBuffer(m_timeStamp, FIELD_NAME_TIMESTAMP, outputBuffer);
		ExternalizableUtil.writeLongValueToBuffer(m_controllerRelativeTime, FIELD_NAME_CONTROLLER_TIME, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_scriptName, FIELD_NAME_SCRIPT_NAME, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_instanceName, FIELD_NAME_INSTANCE_NAME, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_agentName, FIELD_NAME_AGENT_NAME, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_messageType, FIELD_NAME_MESSAGE_TYPE, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_message, FIELD_NAME_MESSAGE, outputBuffer);
		writtenBytes += ExternalizableUtil.writeStringValueToBuffer(m_contentMimeType, FIELD_NAME_CONTENT_MIME_TYPE, outputBuffer);
		writtenBytes += ExternalizableUtil.writeBytesValueToBuffer(m_content, FIELD_NAME_CONTENT, outputBuffer);
		return writtenBytes;
	}
	
	/**
	 * @return the m_agentName
	 */
	public String getAgentName() {
		return m_agentName;
	}

	/**
	 * @param agentName the m_agentName to set
	 */
	public void setAgentName(String agentName) {
		this.m_agentName = agentName;
	}

	/**
	 * @return the m_content
	 */
	public byte[] getContent() {
		return m_content;
	}

	/**
	 * @param content the m_content to set
	 */
	public void setContent(byte[] content) {
		// Replaces the content without touching the MIME type or a size already cached by
		// getBytesLength.
		this.m_content = content;
	}

	/**
	 * @return the m_contentMimeType
	 */
	public String getContentMimeType() {
		return m_contentMimeType;
	}

	/**
	 * @param contentMimeTyep the m_contentMimeType to set
	 */
	public void setContentMimeTyep(String contentMimeTyep) {
		// Unlike setInformation, this stores the MIME type even when no content is set.
		this.m_contentMimeType = contentMimeTyep;
	}

	/**
	 * @return the m_instanceName
	 */
	public String getInstanceName() {
		return m_instanceName;
	}

	/**
	 * @param instanceName the m_instanceName to set
	 */
	public void setInstanceName(String instanceName) {
		this.m_instanceName = instanceName;
	}

	/**
	 * @return the m_iRunNumber
	 */
	public int getRunNumber() {
		return m_iRunNumber;
	}

	/**
	 * @param runNumber the iRunNumber to set
	 */
	public void setRunNumber(int runNumber) {
		this.m_iRunNumber = runNumber;
	}

	/**
	 * @return the m_level
	 */
	public VULoggingLevel getLevel() {
		return m_level;
	}

	/**
	 * @param level the m_level to set
	 */
	public void setLevel(VULoggingLevel level) {
		this.m_level = level;
	}

	/**
	 * @return the m_message
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * @param message the m_message to set
	 */
	public void setMessage(String message) {
		this.m_message = message;
	}

	/**
	 * @return the m_scriptName
	 */
	public String getScriptName() {
		return m_scriptName;
	}

	/**
	 * @param scriptName the m_scriptName to set
	 */
	public void setScriptName(String scriptName) {
		this.m_scriptName = scriptName;
	}

	/**
	 * @return the m_timeStamp
	 */
	public long getTimeStamp() {
		return m_timeStamp;
	}

	/**
	 * @param timeStamp the m_timeStamp to set
	 */
	public void setTimeStamp(long timeStamp) {
		this.m_timeStamp = timeStamp;
	}

	/**
	 * @return the m_messageType
	 */
	public String getMessageType() {
		return m_messageType;
	}

	/**
	 * @param messageType the m_messageType to set
	 */
	public void setMessageType(String messageType) {
		this.m_messageType = messageType;
	}

	/**
	 * @return the m_vuId
	 */
	public int getVuId() {
		return m_vuId;
	}

	/**
	 * @param vuId the m_vuId to set
	 */
	public void setVuId(int vuId) {
		this.m_vuId = vuId;
	}

	/**
	 * Protected access also gives package access, so VULoggingXMLLayout in this package can read
	 * it.
	 */
	protected String getContentFileName(){
		return contentFileName;
	}
	
	public void setContentFileName(String fileName){
		this.contentFileName = fileName;
	}

	/**
	 * @return the controller relative time.
	 */
	public long getControllerRelativeTime() {
		return m_controllerRelativeTime;
	}

	/**
	 * Sent after the timestamp in the binary form and near the end of the variant list.
	 */
	public void setControllerRelativeTime(long controllerRelativeTime) {
		m_controllerRelativeTime = controllerRelativeTime;
	}

	/**
	 * The order id relative to the vu.
	 * 
	 * @return the order id.
	 */
	public int getVuRelativeOrderId() {
		return m_vuRelativeOrderId;
	}

	public void setVuRelativeOrderId(int vuRelativeId) {
		m_vuRelativeOrderId = vuRelativeId;
	}
}
