/*
 * Carries a per-group count change as a stable-count report and flattens it into a three-entry
 * variant list: report type, group id, then delta.
 */
package oracle.oats.common.vulogging.report;

import oracle.oats.utilities.VariantList;

/**
 * Rampup report
 */
public class RampupReport extends AbsReport {
    public int m_iGroupId;
    public int m_iDelta;

    /**
     * RampupReport constructor
     * @param iGroupId
     * @param iDelta
     */
    public RampupReport(int iGroupId, int iDelta) {
        // The VU id and state are passed to the base report as zero, since this report belongs to
        // a group rather than to one VU.
        super(0, IReport.REPTYPE_STABLE_COUNT, 0);

        m_iGroupId = iGroupId;
        m_iDelta = iDelta;
    }

	/* (non-Javadoc)
	 * @see oracle.oats.common.vulogging.report.IReport#toVariantList()
	 */
	public VariantList toVariantList() {
        VariantList vl = new VariantList();
        vl.add(m_reportType);
        vl.add(m_iGroupId);
        vl.add(m_iDelta);
        return vl;
    }
}
