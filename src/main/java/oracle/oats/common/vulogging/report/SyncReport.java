/*
 * Describes a VU waiting at a named sync point, with its timeout and time left, and flattens it
 * into a six-entry variant list of report type, VU id, state, name, timeout and time left.
 */
package oracle.oats.common.vulogging.report;

import oracle.oats.utilities.VariantList;

/**
 * Sync report
 */
public class SyncReport extends AbsReport {
    public String m_sName;
    public int m_iTimeout;
    public int m_iTimeLeft;

    /**
     * SyncReport constructor
     * @param vuid
     * @param state
     * @param sName
     * @param iTimeout
     * @param iTimeLeft
     */
	public SyncReport(int vuid, int state, String sName, int iTimeout, int iTimeLeft) {
        // The report type is fixed to REPTYPE_SYNC, so callers give only the VU id and state.
        super(vuid, IReport.REPTYPE_SYNC, state);

        m_sName = sName;
        m_iTimeout = iTimeout;
        m_iTimeLeft = iTimeLeft;
    }

	/* (non-Javadoc)
	 * @see oracle.oats.common.vulogging.report.IReport#toVariantList()
	 */
	public VariantList toVariantList() {
        VariantList vl = new VariantList();
        vl.add(m_reportType);
        vl.add(m_vuId);
        vl.add(getState());
        // A null name is added as an empty string, so the list keeps its fixed order and length.
        vl.add(m_sName == null ? "" : m_sName);
        vl.add(m_iTimeout);
        vl.add(m_iTimeLeft);
        return vl;
    }
}
