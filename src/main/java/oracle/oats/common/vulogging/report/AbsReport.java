/*
 * Holds the fields every report shares: public virtual-user id and report type, a state that can
 * change later, and the wall-clock milliseconds taken at construction.
 */
package oracle.oats.common.vulogging.report;

public abstract class AbsReport implements IReport
{
    public int m_vuId;
    public int m_reportType;
    
	private int m_state;
	private long m_creationTime;
	public AbsReport(int vuid, int reportType, int state)
	{
		m_vuId = vuid;
		m_reportType = reportType;
		m_state = state;
		m_creationTime = System.currentTimeMillis();
	}
	
    @Override
	public int getState()
	{
		return m_state;
	}
	
	public void setState(int state)
	{
	    m_state = state;
	}
	
	public long getCreationTime()
	{
	    return m_creationTime;
	}
}
