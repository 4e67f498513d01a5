package oracle.oats.common.vulogging.report;

import oracle.oats.utilities.VariantList;

/**
 * VU Report interface
 */
public interface IReport {

	public static final String JMSMESSAGE_SESSIONNAME_HEADER = "SessionName"; //$NON-NLS-1$
	public static final String JMSMESSAGE_SESSIONSYSTEMNAME_HEADER = "SessionSystemName"; //$NON-NLS-1$
	
	// data layout
	public static final int REPTYPE_REP = 0;
	/**
	 * Positions of the leading fields in a report's variant list. SyncReport and
	 * RetrieveBytesReport write type, VU id and state in this order, and COMMON_REPS counts these
	 * three.
	 */
	public static final int VNUM_REP = 1;
	public static final int STATE_REP = 2;
	public static final int COMMON_REPS = 3;

	// report types
	public final static int REPTYPE_ISERV_POLL = 0;
	/**
	 * Report types double as indexes into REPORT_TYPE_STRING, so both must keep the same order.
	 * Index 2, REPTYPE_RETRIEVEDBYTES, reads "VUDisplay".
	 */
	public final static int REPTYPE_SYNC = 1;
	public final static int REPTYPE_RETRIEVEDBYTES = 2;
	public final static int REPTYPE_STABLE_COUNT = 3;

	// Report Type String
	public static final String[] REPORT_TYPE_STRING = new String[] { "IservPoll" //$NON-NLS-1$
			, "Sync" //$NON-NLS-1$
			, "VUDisplay" //$NON-NLS-1$
			, "StableCount" //$NON-NLS-1$
	};

	// VU states
	public final static int VUSER_STATE_NONE = 0;
	/**
	 * State values double as indexes into VUSER_STATE_STRING. Adding or reordering a state means
	 * editing the name array at the same position.
	 */
	public final static int VUSER_STATE_BAD = 1;
	public final static int VUSER_STATE_NOTHREADS = 2;
	public final static int VUSER_STATE_STARTING = 3;
	public final static int VUSER_STATE_RUNNING = 4;
	public final static int VUSER_STATE_RUNNING_LAST_RUN = 5;
	public final static int VUSER_STATE_RUNNING_WITH_ERRORS = 6;
	public final static int VUSER_STATE_RUNNING_PRELIST = 7;
	public final static int VUSER_STATE_RUNNING_POSTLIST = 8;
	public final static int VUSER_STATE_WAITING_FOR_SYNC = 9;
	public final static int VUSER_STATE_DELAYING = 10;
	public final static int VUSER_STATE_INTERVALING = 11;
	public final static int VUSER_STATE_WAITING_SYNC = 12;
	public final static int VUSER_STATE_STOPPING = 13;
	public final static int VUSER_STATE_UNFINISHED_TESTS = 14;
	public final static int VUSER_STATE_ORPHANED = 15;
	public final static int VUSER_STATE_FINISHED = 16;
	public final static int VUSER_STATE_NOTSTARTED = 17;
	public final static int VUSER_STATE_WAITING_META = 18;
	public final static int VUSER_STATE_STARTFAILED = 19;
	public final static int VUSER_STATE_DATA_ERR = 20;
	public final static int VUSER_STATE_DATA_ENDED = 21;
	public final static int VUSER_STATE_CLEANSING_UP = 22;
	/**
	 * Values 24 to 38 are unassigned. The name array pads them with empty strings so that index 39
	 * reaches "waitingForDatabank".
	 */
	public final static int VUSER_STATE_CLEANSED_DOWN = 23;

	// VU state names, indexed by state
	public static final String[] VUSER_STATE_STRING = new String[]{
		"none" //$NON-NLS-1$
		, "bad" //$NON-NLS-1$
		, "nothreads" //$NON-NLS-1$
		, "starting" //$NON-NLS-1$
		, "running" //$NON-NLS-1$
		, "runningLastRun" //$NON-NLS-1$
		, "runningWithError" //$NON-NLS-1$
		, "runningPreList" //$NON-NLS-1$
		, "runningPostList" //$NON-NLS-1$
		, "waitingForSync" //$NON-NLS-1$
		, "delaying" //$NON-NLS-1$
		, "intervaling" //$NON-NLS-1$
		, "waitingSync" //$NON-NLS-1$
		, "stopping" //$NON-NLS-1$
		, "unfinishedtest" //$NON-NLS-1$
		, "orphaned" //$NON-NLS-1$
		, "finished" //$NON-NLS-1$
		, "notstarted" //$NON-NLS-1$
		, "waitingMeta" //$NON-NLS-1$
		, "startfailed" //$NON-NLS-1$
		, "dataErr" //$NON-NLS-1$
		, "dataEnded" //$NON-NLS-1$
		, "cleansingUp" //$NON-NLS-1$
		, "cleansingDown" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "" //$NON-NLS-1$
		, "waitingForDatabank" //$NON-NLS-1$
	};

	// Databank specific
	public final static int VUSER_STATE_WAITING_DATABANK_RECORDS = 39;

	/**
	 * Flat field list whose first element is always the report type.
	 */
	public VariantList toVariantList();
	public int getState();
}
