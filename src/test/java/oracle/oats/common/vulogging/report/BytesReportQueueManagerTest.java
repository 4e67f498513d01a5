/*
 * Exercises the process-wide BytesReportQueueManager. Offers and polls keep a running byte total
 * equal to the sum of getBytesLength over the queued reports. An offer that would push that total
 * past the maximum blocks until a poll frees room. Since every test uses the same instance, each
 * test drains what it queues, and the @After hook resets the maximum to 50 MiB so that a small
 * limit set by one test does not throttle the next.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class BytesReportQueueManagerTest
{
    /**
     * The queued size and the maximum live in this shared instance, not in the test object.
     */
    private final BytesReportQueueManager m_queue = BytesReportQueueManager.getGlobalInstance();

    @After
    public void restoreMaxQueuedSize()
    {
        m_queue.setMaxQueuedSize(50 * 1024 * 1024);
    }

    private static RetrieveBytesReport newReport(String message)
    {
        RetrieveBytesReport report = new RetrieveBytesReport(1, IReport.VUSER_STATE_RUNNING);
        // Reports built here differ only in their message, so their byte lengths differ only by
        // the message length.
        report.setInformation(0L, "step", "agent", "log", message, null, null, VULoggingLevel.INFO);
        return report;
    }

    @Test
    public void offerAndPollKeepTheQueuedSize()
    {
        RetrieveBytesReport first = newReport("first");
        RetrieveBytesReport second = newReport("second message");
        m_queue.offerReport(first);
        m_queue.offerReport(second);
        assertEquals(first.getBytesLength() + second.getBytesLength(), m_queue.getQueuedSize());
        assertSame(first, m_queue.pollReport());
        assertEquals(second.getBytesLength(), m_queue.getQueuedSize());
        assertSame(second, m_queue.pollReport());
        assertEquals(0, m_queue.getQueuedSize());
        assertNull(m_queue.pollReport());
    }

    @Test(timeout = 10000)
    public void offerPastTheMaximumWaitsForAPoll() throws InterruptedException
    {
        final RetrieveBytesReport first = newReport("first");
        final RetrieveBytesReport second = newReport("other");
        // The maximum is 1.5 times first's length, so first fits alone. second ("other" has the
        // same length as "first") would bring the total to 2 times that length. For example, with
        // 100 bytes the limit is 150 and 200 exceeds it, so the offer on the other thread blocks.
        m_queue.setMaxQueuedSize(first.getBytesLength() + first.getBytesLength() / 2);
        m_queue.offerReport(first);
        Thread offering = new Thread(new Runnable()
        {
            public void run()
            {
                m_queue.offerReport(second);
            }
        });
        offering.start();
        // Wait until the manager counts a waiting offer, so the poll below surely runs while that
        // offer is blocked and not before it starts.
        while (m_queue.getAccquiringThreadsCount() == 0)
        {
            Thread.sleep(10);
        }
        assertEquals(first.getBytesLength(), m_queue.getQueuedSize());

        // Polling first drops the total to 0, which gives the blocked offer room to add second.
        assertSame(first, m_queue.pollReport());
        // join has a time limit, so a blocked offer shows up as a live thread in the next
        // assertion rather than as a hang.
        offering.join(5000);
        assertFalse(offering.isAlive());
        assertEquals(second.getBytesLength(), m_queue.getQueuedSize());
        assertSame(second, m_queue.pollReport());
        assertEquals(0, m_queue.getQueuedSize());
    }

    @Test(timeout = 10000)
    public void offerPastTheMaximumGoesOnWhenTheQueueIsDrainedBeforeItWaits()
    {
        final RetrieveBytesReport first = newReport("first");
        // The maximum equals first's length, so after this offer the queue is full and second
        // cannot fit without a poll.
        m_queue.setMaxQueuedSize(first.getBytesLength());
        m_queue.offerReport(first);
        final RetrieveBytesReport second = new RetrieveBytesReport(1, IReport.VUSER_STATE_RUNNING)
        {
            public synchronized int getBytesLength()
            {
                // the consumer drains the queue after the size check, before the offer waits
                m_queue.pollReport();
                return super.getBytesLength();
            }
        };
        // No other thread exists here, so only the poll inside getBytesLength can empty the queue.
        // If the offer waited anyway, the 10 s timeout would fail the test.
        m_queue.offerReport(second);
        assertSame(second, m_queue.pollReport());
    }
}
