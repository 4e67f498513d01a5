/*
 * Declares the callbacks a running VU uses to report script and page starts, errors, state changes
 * and end-of-run results, plus a push/pop store of pending reports.
 */
package oracle.oats.common.vulogging.report;

/**
 * VuStatusPoll interface
 */
public interface IStatusPoll {
	public void IStatusPoll_UpdateEndOfRun(int state, Exception lastError, float lastRunTime, float lastDownloadTime);

    public void IStatusPoll_ScriptStarts(String scriptName);
    public void IStatusPoll_PageStarts(String pageName);
    public void IStatusPoll_SetError(Exception ex);
    public void IStatusPoll_SetState(int state, int substate);

    public void IStatusPoll_PushPending(AbsReport rpt);
    public AbsReport IStatusPoll_PopPending();
}
