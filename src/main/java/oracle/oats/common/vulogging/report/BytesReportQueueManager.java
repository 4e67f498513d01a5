/*
 * Process-wide singleton queue of serialised reports that caps the total bytes held, 50 MB by
 * default. A producer in offerReport blocks on a fair semaphore while adding its report would pass
 * the cap, and pollReport releases one permit each time removing a report brings the total below
 * the cap while producers are counted as waiting. An interrupted wait is only logged, and the
 * report is queued anyway.
 */
package oracle.oats.common.vulogging.report;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public final class BytesReportQueueManager  {
	
    private static Logger g_logger = Logger.getLogger(BytesReportQueueManager.class);
	
	private static final int MAX_VU_LOG_MEM_SIZE = 50*1024*1024;
	
	private static final BytesReportQueueManager globalInstance = new BytesReportQueueManager();
	
	public static BytesReportQueueManager getGlobalInstance () { return globalInstance; } 
	
	private final ConcurrentLinkedQueue<IBytesReport> reportQueue = new ConcurrentLinkedQueue<IBytesReport>();
	
	private final AtomicInteger queuedByteSize = new AtomicInteger(0);
	
	private int maxVULogMemorySize = MAX_VU_LOG_MEM_SIZE;
	
	private final Semaphore availableSizeForOffering = new Semaphore(0, true);
	
	private final AtomicInteger offeringThreadsCount = new AtomicInteger(0);

	private BytesReportQueueManager() {
		
	}
	
	public void setMaxQueuedSize (int maxLogMemSize) { 
		maxVULogMemorySize = maxLogMemSize; 
	};
	
	public void offerReport(IBytesReport bytesReport) 
	{
		final int queuedSize = queuedByteSize.get();
		final int currentReportLength = bytesReport.getBytesLength();
		
		// E.g. cap 100, queued 90, report 20: 110 exceeds 100, so the caller waits; the second
		// check skips the wait if a poll freed room meanwhile.
		if (queuedSize + currentReportLength > maxVULogMemorySize) {
			// counted before the size is read again, so a poll in between releases a permit
			offeringThreadsCount.incrementAndGet();
			try {
				if (queuedByteSize.get() + currentReportLength > maxVULogMemorySize) {
					availableSizeForOffering.acquire(1);
				}
			} catch (InterruptedException e) {
				g_logger.error("Thread " + Thread.currentThread().getName() + " were interrupted while offerring log.");
			}
			offeringThreadsCount.decrementAndGet();
		}
		
		// Size is added before the report is visible, so a poller never subtracts bytes that were
		// not yet counted.
		queuedByteSize.getAndAdd(currentReportLength);
		reportQueue.offer(bytesReport);
	}
	
	public synchronized IBytesReport pollReport() {
		IBytesReport bytesReport = reportQueue.poll();

		
		if (bytesReport != null) {
			
			int newLogSize = queuedByteSize.addAndGet(-bytesReport.getBytesLength());
			
			// Releases a permit only while a producer is counted; otherwise leftover permits are
			// drained so a later producer cannot pass without waiting.
			if (newLogSize < maxVULogMemorySize) {
				if (offeringThreadsCount.get() > 0) {
					availableSizeForOffering.release(1);
				} else {
					availableSizeForOffering.drainPermits();
				}
			}
		}
		
		return bytesReport;
	}
	
	public int getAccquiringThreadsCount () {
		// Threads actually queued on the semaphore, which can differ from offeringThreadsCount
		// while a thread is between counting and acquiring.
		return availableSizeForOffering.getQueueLength();
	}
	
	public int getQueuedSize () {
		return queuedByteSize.get();
	}
	
	public synchronized boolean shouldAbortReport (IBytesReport report) {
		return false;
	}
	
}
