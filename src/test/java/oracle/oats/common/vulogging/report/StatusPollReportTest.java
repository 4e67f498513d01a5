/*
 * Drives AbsStatusPollReport through its IStatusPoll interface, using a minimal subclass whose
 * error text is the exception message with a prefix. The tests check the subtype and run counters
 * after each end of run, and the variant list laid out at the class's index constants. They also
 * check that the databank description and slots switch to the error text once a databank error is
 * set, and that the pending-report queue is first in, first out.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import oracle.oats.utilities.VariantList;

import org.junit.Test;

public class StatusPollReportTest
{
    /**
     * Smallest concrete subclass: it fixes vu id 4 and the running state and makes error text
     * predictable, so list entries can be compared as strings.
     */
    private static class StatusPollReport extends AbsStatusPollReport
    {
        StatusPollReport()
        {
            super(4, IReport.VUSER_STATE_RUNNING);
        }

        @Override
        protected String getErrorDescription(Exception ex)
        {
            return "error: " + ex.getMessage();
        }
    }

    private final StatusPollReport m_report = new StatusPollReport();
    /**
     * The same object seen as IStatusPoll. Updates go through m_poll and reads through m_report,
     * which checks that both views share state.
     */
    private final IStatusPoll m_poll = m_report;

    @Test
    public void endOfRunCountsRunsAndKeepsTheWorstError()
    {
        Exception boom = new Exception("boom");
        // A null exception marks a normal run, so the subtype becomes NORMAL.
        m_poll.IStatusPoll_UpdateEndOfRun(IReport.VUSER_STATE_RUNNING, null, 1.5f, 0.5f);
        assertEquals(AbsStatusPollReport.STBPL_ENDOF_NORMAL_VUSER_RUN, m_report.getSubType());
        // With an exception the run counts as failed, and the state passed in becomes the report's
        // state.
        m_poll.IStatusPoll_UpdateEndOfRun(IReport.VUSER_STATE_RUNNING_WITH_ERRORS, boom, 2f, 1f);
        assertEquals(AbsStatusPollReport.STBPL_ENDOF_FAILED_VUSER_RUN, m_report.getSubType());
        assertEquals(IReport.VUSER_STATE_RUNNING_WITH_ERRORS, m_report.getState());
        m_poll.IStatusPoll_UpdateEndOfRun(IReport.VUSER_STATE_RUNNING, null, 3f, 2f);

        assertEquals(AbsStatusPollReport.STBPL_ENDOF_NORMAL_VUSER_RUN, m_report.getSubType());
        // Three runs with one failure. The worst error stays boom, while the later clean run
        // leaves the last error null.
        assertEquals(3, m_report.getTotalRuns());
        assertEquals(1, m_report.getFailedRuns());
        assertSame(boom, m_report.getWorstErrors());
        assertNull(m_report.getLastError());
        // The times come from the last call only (3 and 2), not from an average over the three
        // runs.
        assertEquals(3f, m_report.getLastRunAvgElapsedTime(), 0f);
        assertEquals(2f, m_report.getLastRunOnlyDownloadTime(), 0f);
    }

    @Test
    public void variantListHoldsTheStatusAtItsIndices()
    {
        m_poll.IStatusPoll_ScriptStarts("script");
        m_poll.IStatusPoll_PageStarts("page");
        // One SetError fills both the worst error and the last error, and each slot reads back
        // through getErrorDescription.
        m_poll.IStatusPoll_SetError(new Exception("bad"));
        m_report.setCurrentDatabankRecordNumber(3);
        m_report.setCurrentDatabankRecordDescription("row");
        // A set record number and text are joined as "Record <n>:<text>".
        assertEquals("Record 3:row", m_report.getDatabankDescription());

        VariantList vl = m_report.toVariantList();
        assertEquals(AbsStatusPollReport.ISERV_REPS, vl.size());
        assertEquals(IReport.REPTYPE_ISERV_POLL, vl.get(IReport.REPTYPE_REP));
        assertEquals(4, vl.get(IReport.VNUM_REP));
        assertEquals(IReport.VUSER_STATE_RUNNING, vl.get(IReport.STATE_REP));
        // Starting a script or a page does not count a run, so total runs stay 0.
        assertEquals(0, vl.get(AbsStatusPollReport.TOTAL_RUNS_REP));
        assertEquals("error: bad", vl.get(AbsStatusPollReport.WORST_ERRORS_REP));
        assertEquals("error: bad", vl.get(AbsStatusPollReport.LAST_ERROR_REP));
        assertEquals("script", vl.get(AbsStatusPollReport.CURRENT_ITM_NAME_REP));
        assertEquals("page", vl.get(AbsStatusPollReport.CURRENT_PAGE_NAME_REP));
        assertEquals(3, vl.get(AbsStatusPollReport.DATA_CURRENT_RECNUMBER_REP));
        assertEquals("row", vl.get(AbsStatusPollReport.DATA_CURRENT_PAGE_PARS_REP));

        // A databank error takes over the description, the record-number slot then reads -1, and
        // the text slot holds the error instead of the record text.
        m_report.setDatabankError("no more records");
        assertEquals("no more records", m_report.getDatabankDescription());
        vl = m_report.toVariantList();
        assertEquals(-1, vl.get(AbsStatusPollReport.DATA_CURRENT_RECNUMBER_REP));
        assertEquals("no more records", vl.get(AbsStatusPollReport.DATA_CURRENT_PAGE_PARS_REP));
    }

    @Test
    public void pendingReportsComeOutFirstInFirstOut()
    {
        SyncReport sync = new SyncReport(4, IReport.VUSER_STATE_WAITING_SYNC, "sync", 10, 5);
        RampupReport rampup = new RampupReport(1, 2);
        m_poll.IStatusPoll_PushPending(sync);
        m_poll.IStatusPoll_PushPending(rampup);
        // Pops return reports in push order, then null once the queue is empty.
        assertSame(sync, m_poll.IStatusPoll_PopPending());
        assertSame(rampup, m_poll.IStatusPoll_PopPending());
        assertNull(m_poll.IStatusPoll_PopPending());
    }

    @Test(expected = NullPointerException.class)
    public void pushingNullThrows()
    {
        // Null is rejected at push time with a NullPointerException.
        m_poll.IStatusPoll_PushPending(null);
    }
}
