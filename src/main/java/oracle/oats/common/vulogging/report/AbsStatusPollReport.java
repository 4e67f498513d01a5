/*
 * Gathers one virtual user's run status between polls and flattens it into a VariantList. The
 * IStatusPoll_* methods that touch several fields lock on m_pendingReport, so that queue is also
 * the monitor for compound status updates; the plain setters and getters take no lock. Besides the
 * status fields, the object holds a FIFO of other AbsReport objects that one side pushes and
 * another pops. Subclasses supply only getErrorDescription, which turns stored exceptions into
 * text for toVariantList.
 */
package oracle.oats.common.vulogging.report;

import java.util.concurrent.ConcurrentLinkedQueue;

import oracle.oats.utilities.VariantList;

public abstract class AbsStatusPollReport extends AbsReport implements IStatusPoll
{
    /**
     * Positions in the list built by toVariantList: slots 0 to 2 hold report type, vu id and
     * state, then subtype sits at 3 through the databank description at 13, so ISERV_REPS (14)
     * equals the entry count.
     */
    protected static final int SUBTYPE_REP                      = 3;
    protected static final int TOTAL_RUNS_REP                   = 4;
    protected static final int FAILED_RUNS_REP                  = 5;
    protected static final int LAST_RUN_AVG_ETIME_REP           = 6;
    protected static final int LAST_RUN_ONLYDOWNLOAD_TIME_REP   = 7;
    protected static final int WORST_ERRORS_REP                 = 8;
    protected static final int LAST_ERROR_REP                   = 9;
    protected static final int CURRENT_ITM_NAME_REP             = 10;
    protected static final int CURRENT_PAGE_NAME_REP            = 11;
    protected static final int DATA_CURRENT_RECNUMBER_REP       = 12;
    protected static final int DATA_CURRENT_PAGE_PARS_REP       = 13;
    protected static final int ISERV_REPS                       = 14;
    
    
    //
    // SubState types
    //
    public static final int STBPL_NONE                          = 0;
    /**
     * Substate codes run from 0 (STBPL_NONE) to 7 and are kept in m_subtype;
     * IStatusPoll_UpdateEndOfRun picks 1 or 2 itself, other codes arrive through
     * IStatusPoll_SetState or setSubType.
     */
    public static final int STBPL_ENDOF_NORMAL_VUSER_RUN        = 1;
    public static final int STBPL_ENDOF_FAILED_VUSER_RUN        = 2;
    public static final int STBPL_START_SYNC                    = 3;
    public static final int STBPL_FINISH_SYNC                   = 4;
    public static final int STBPL_INTERNAL_STOP                 = 5;
    public static final int STBPL_POLLED_START                  = 6;
    public static final int STBPL_POLLED_FINISH                 = 7;
    
    
    /**
     * Indexed by substate code in the same order, so STBPL_START_SYNC (3) maps to "startsync"; a
     * new code needs a matching entry here.
     */
    public static final String[] STBPL_STATE_STRING =
    {"none",
     "normalrun",
     "failedrun",
     "startsync",
     "finishsync",
     "internalstop",
     "startpoll",
     "finishpoll"
    };

    //
    // Private state variable holders
    //
    private int                             m_totalRuns;
    private int                             m_subtype;
    private int                             m_failedRuns;
    private float                           m_lastRunAvgEtime;
    private float                           m_lastRunOnlydownloadTime;
    private Exception                       m_worstErrors;
    private Exception                       m_lastError;
    private String                          m_currentItemName;
    private String                          m_currentPageName;
    /**
     * -1 means no record number is known, and getDatabankDescription then leaves out the "Record
     * n:" prefix.
     */
    private int                             m_currentDataRecordNumber           = -1;
    private String                          m_currentDataRecordDescription;
    private String                          m_dataCurrentError;
    /**
     * Pending-report FIFO that also serves as the lock object for the synchronized status updates
     * below, so those updates, pushes and pops never interleave.
     */
    private ConcurrentLinkedQueue<AbsReport> m_pendingReport                    =  new ConcurrentLinkedQueue<AbsReport>();

    
    //---------  Misc getters and setters -------------
    
    public Exception getWorstErrors()
    {
        return m_worstErrors;
    }
    
    public Exception getLastError()
    {
        return m_lastError;
    }
    
    public void setTotalRuns(int totalRuns)
    {
        m_totalRuns = totalRuns;
    }
    
    public int getTotalRuns()
    {
        return m_totalRuns;
    }
    
    public void setSubType(int subType)
    {
        m_subtype = subType;
    }
    
    public int getSubType()
    {
        return m_subtype;
    }
    
    public void setFailedRuns(int failedRuns)
    {
        m_failedRuns = failedRuns;
    }
    
    public int getFailedRuns()
    {
        return m_failedRuns;
    }
    
    public void setLastRunAvgElaspedTime(float time)
    {
        m_lastRunAvgEtime = time;
    }
    
    public float getLastRunAvgElapsedTime()
    {
        return m_lastRunAvgEtime;
    }
    
    public void setLastRunOnlyDownloadTime(float time)
    {
        m_lastRunOnlydownloadTime = time;
    }
    
    public float getLastRunOnlyDownloadTime()
    {
        return m_lastRunOnlydownloadTime;
    }
    
    public void setCurrentPageName(String pageName)
    {
        m_currentPageName = pageName;
    }
    
    public String getCurrentPageName()
    {
        return m_currentPageName;
    }
    
    public void setCurrentItemName(String itemName)
    {
        m_currentItemName = itemName;
    }
    
    public String getCurrentItemName()
    {
        return m_currentItemName;
    }
    
    public void setCurrentDatabankRecordNumber(int recNum)
    {
        m_currentDataRecordNumber = recNum;
    }
    
    public int getCurrentDatabankRecordNumber()
    {
        return m_currentDataRecordNumber;
    }
    
    public void setCurrentDatabankRecordDescription(String recDesc)
    {
        m_currentDataRecordDescription = recDesc;
    }
    
    public String getCurrentDatabankRecordDescription()
    {
        return m_currentDataRecordDescription;
    }

    /**
     * Every status poll report gets type REPTYPE_ISERV_POLL; only the vu id and starting state
     * vary.
     */
    public AbsStatusPollReport(int vuid,  int state)
    {
        super(vuid, IReport.REPTYPE_ISERV_POLL, state);
    }
    
    //----------------------------------------------------
    //-- Interface IStatusPoll Implementation
    // must be executed in a restricted scope.
    // must not have independent implementation else
    // it may break thread safety
    //----------------------------------------------------
    
    public void IStatusPoll_UpdateEndOfRun(int state, Exception lastError, float lastRunTime, float lastDownloadTime)
    {
        // Holding the lock keeps state, subtype, counters and errors consistent for any other
        // block synchronized on this queue.
        synchronized (m_pendingReport)
        {
            setState(state);
            // A null error marks a successful run; a non-null one also bumps the failed-run
            // counter.
            if (lastError == null)
            {
                m_subtype = STBPL_ENDOF_NORMAL_VUSER_RUN;
            }
            else
            {			
                m_subtype = STBPL_ENDOF_FAILED_VUSER_RUN;
                m_failedRuns++;
            }
            
            m_totalRuns++;
            m_lastRunAvgEtime             = lastRunTime;
            m_lastRunOnlydownloadTime     = lastDownloadTime;
            m_lastError               = lastError;
            // Uses the argument, not the stored field, so after a success m_worstErrors keeps the
            // previous failure: a failing run then a passing one leaves m_lastError null but
            // m_worstErrors the earlier exception.
            m_worstErrors    = findWorstError(lastError);
        }
    }
    
    public void IStatusPoll_ScriptStarts(String scriptName)
    {
        m_currentItemName = scriptName;
    }
    
    public void IStatusPoll_PageStarts(String pageName)
    {
        m_currentPageName = pageName;
    }
    
    public void IStatusPoll_SetError(Exception lastError)
    {
        synchronized (m_pendingReport)
        {
            m_lastError   = lastError;
            m_worstErrors = findWorstError(lastError);
        }
    }
    
    public void IStatusPoll_SetState(int state, int substate)
    {
        synchronized (m_pendingReport)
        {
            setState(state);
            m_subtype = substate;
        }
    }
    
    //---------------------------------------------
    //  Operation for the status report 'message queue'
    //---------------------------------------------
    
    public void IStatusPoll_PushPending(AbsReport report)
    {
        // Rejected up front because the queue cannot hold null, and a null from
        // IStatusPoll_PopPending must mean the queue is empty.
        if (report == null)
        {
            throw new NullPointerException("you cannot push a null-report");
        }
        synchronized (m_pendingReport)
        {
            m_pendingReport.offer(report);
        }
    }
    
    public AbsReport IStatusPoll_PopPending()
    {
        // Returns the oldest pushed report, or null when nothing is pending.
        AbsReport report = null;
        
        synchronized (m_pendingReport)
        {
            if (m_pendingReport.size() > 0)
            {
                report = m_pendingReport.poll();
            }
        }
        
        return report;
    }
    
    /**
     * No severity is compared: a non-null argument always replaces the stored worst error, and a
     * null one keeps it, so the result is the most recent failure.
     */
    private Exception findWorstError(Exception lastError)
    {
        if (lastError == null)
        {
            return m_worstErrors;
        }
        return lastError;
    }
    
    /**
     * Supplies the text placed in the two error slots of toVariantList; it is only called there
     * with a non-null exception.
     */
    protected abstract String getErrorDescription(Exception ex);
    
    public void setDatabankError(String err)
    {
        m_dataCurrentError = err;
    }
    
    public String getDatabankError()
    {
        return m_dataCurrentError;
    }
    
    /**
     * A databank error wins; otherwise the record description, prefixed when a record number is
     * known. E.g. number 5 with "abc" gives "Record 5:abc", number -1 gives "abc", and no
     * description gives null.
     */
    public String getDatabankDescription()
    {
        if (m_dataCurrentError != null)
            return m_dataCurrentError;
        if (m_currentDataRecordDescription != null)
        {
            StringBuilder buf = new StringBuilder();
            if (m_currentDataRecordNumber > -1)
                 buf.append("Record ").append(m_currentDataRecordNumber).append(':').append(m_currentDataRecordDescription);
            else buf.append(m_currentDataRecordDescription);
            return buf.toString();
        }
        return null;        
    }
    
    /**
     * Adds 14 entries in the fixed order of the *_REP slots; null strings become "" so every slot
     * is present.
     */
    public VariantList toVariantList()
    {
		VariantList report = new VariantList();
		report.add(m_reportType);
		report.add(m_vuId);
		report.add(getState());   
        report.add(getSubType());
        report.add(getTotalRuns());
        report.add(getFailedRuns());
        report.add(getLastRunAvgElapsedTime());
        report.add(getLastRunOnlyDownloadTime());
        report.add(getWorstErrors()==null ? "" : getErrorDescription(getWorstErrors()));
        report.add(getLastError()==null ? "" : getErrorDescription(getLastError()));
        report.add(getCurrentItemName()==null ? "": getCurrentItemName());
        report.add(getCurrentPageName()==null ? "": getCurrentPageName());
        // A databank error replaces the record pair: slot 12 gets -1 and slot 13 the error text.
        if (getDatabankError() != null)
        {
            report.add(-1);
            report.add(getDatabankError());            
        }
        else
        {
            report.add(getCurrentDatabankRecordNumber());
            report.add(getCurrentDatabankRecordDescription()==null ? "" : getCurrentDatabankRecordDescription());
        }
        return report;        
    }
}
