package oracle.oats.common.vulogging.report;

/**
 * VuStatusPoll interface
 */
public interface IStatusPoll {
	public void IStatusPoll_UpdateEndOfRun(int vuId, Exception ex, float iRunTime, float iIdleTime);

    public void IStatusPoll_ScriptStarts(String scriptName);
    public void IStatusPoll_PageStarts(String pageName);
    public void IStatusPoll_SetError(Exception ex);
    public void IStatusPoll_SetState(int vuId, int state);

    public void IStatusPoll_PushPending(AbsReport rpt);
    public AbsReport IStatusPoll_PopPending();
}
