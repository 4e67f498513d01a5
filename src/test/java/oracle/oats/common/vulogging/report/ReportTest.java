/*
 * Checks that SyncReport and RampupReport flatten into variant lists that start with their report
 * type and continue with the constructor arguments in order, and that VUSER_STATE_STRING is
 * indexed by the state constants.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ReportTest
{
    @Test
    public void syncReportVariantList()
    {
        SyncReport report = new SyncReport(4, IReport.VUSER_STATE_WAITING_SYNC, "sync", 10, 5);
        assertEquals(Arrays.asList(IReport.REPTYPE_SYNC, 4, IReport.VUSER_STATE_WAITING_SYNC, "sync", 10, 5),
                report.toVariantList());
    }

    @Test
    public void rampupReportVariantList()
    {
        // RampupReport's list holds no vu id or state, just the type and its two arguments.
        assertEquals(Arrays.asList(IReport.REPTYPE_STABLE_COUNT, 1, 2), new RampupReport(1, 2).toVariantList());
    }

    @Test
    public void stateNamesAreIndexedByState()
    {
        assertEquals("finished", IReport.VUSER_STATE_STRING[IReport.VUSER_STATE_FINISHED]);
        assertEquals("waitingForDatabank", IReport.VUSER_STATE_STRING[IReport.VUSER_STATE_WAITING_DATABANK_RECORDS]);
    }
}
