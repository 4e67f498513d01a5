/*
 * Round-trips RetrieveBytesReport through a BytesBufferWrapper and through its variant-list form.
 * newReport gives every field a distinct value. The write returns getBytesLength bytes, and the
 * read, given a per-field length limit, restores the values. Strings longer than the limit come
 * back empty, yet the read still consumes the full written length. Other tests cover which field a
 * buffer overrun error names, the fallback for an unknown level index, and the list index of each
 * field.
 */
package oracle.oats.common.vulogging.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Date;

import oracle.oats.utilities.VariantList;

import org.junit.Test;

public class RetrieveBytesReportTest
{
    /**
     * Distinct values in each field make a value read into the wrong slot fail an assertion
     * instead of passing by coincidence.
     */
    private static RetrieveBytesReport newReport(byte[] content)
    {
        RetrieveBytesReport report = new RetrieveBytesReport(7, IReport.VUSER_STATE_RUNNING);
        report.setRunNumber(3);
        report.setScriptName("script");
        report.setControllerRelativeTime(99L);
        // The final 11 is the vu relative order id. The mime type is only kept when content is
        // non-null, as the last test shows.
        report.setInformation(1234L, "step", "agent", "log", "hello", content, "text/plain", VULoggingLevel.WARN, 11);
        return report;
    }

    @Test
    public void writesAndReadsBackEveryField() throws IOException
    {
        RetrieveBytesReport report = newReport(new byte[] {1, 2, 3});
        // A buffer of exactly getBytesLength bytes holds the whole report, so that length is exact
        // and not an upper bound.
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(report.getBytesLength());
        assertEquals(report.getBytesLength(), report.writeExternalBytesToBuffer(buffer));
        buffer.position(0);
        RetrieveBytesReport copy = new RetrieveBytesReport();
        // The read returns the bytes consumed, which equals the written length. The limit of 1024
        // is above every string here, so nothing is skipped.
        assertEquals(report.getBytesLength(), copy.readExternalBytesFromBuffer(buffer, 1024));

        assertEquals(7, copy.getVuId());
        assertEquals(IReport.REPTYPE_RETRIEVEDBYTES, copy.m_reportType);
        assertEquals(IReport.VUSER_STATE_RUNNING, copy.getState());
        assertEquals(3, copy.getRunNumber());
        assertEquals(11, copy.getVuRelativeOrderId());
        assertEquals(VULoggingLevel.WARN, copy.getLevel());
        assertEquals(1234L, copy.getTimeStamp());
        assertEquals(99L, copy.getControllerRelativeTime());
        assertEquals("script", copy.getScriptName());
        assertEquals("step", copy.getInstanceName());
        assertEquals("agent", copy.getAgentName());
        assertEquals("log", copy.getMessageType());
        assertEquals("hello", copy.getMessage());
        assertEquals("text/plain", copy.getContentMimeType());
        assertArrayEquals(new byte[] {1, 2, 3}, copy.getContent());
        assertEquals(report.getBytesLength(), copy.getBytesLength());
    }

    @Test
    public void fieldLongerThanTheMaximumIsSkipped() throws IOException
    {
        RetrieveBytesReport report = newReport(new byte[] {1, 2, 3});
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(report.getBytesLength());
        report.writeExternalBytesToBuffer(buffer);
        buffer.position(0);
        RetrieveBytesReport copy = new RetrieveBytesReport();
        // With limit 5, "script" (6) and "text/plain" (10) read back as empty strings, while
        // "step" (4), "hello" (5) and the 3 content bytes are kept. The returned count still
        // equals the full length, so the bytes of skipped fields are passed over and not left in
        // the buffer.
        assertEquals(report.getBytesLength(), copy.readExternalBytesFromBuffer(buffer, 5));

        assertEquals("", copy.getScriptName());
        assertEquals("step", copy.getInstanceName());
        assertEquals("hello", copy.getMessage());
        assertEquals("", copy.getContentMimeType());
        assertArrayEquals(new byte[] {1, 2, 3}, copy.getContent());
    }

    @Test
    public void bufferTooSmallNamesTheField()
    {
        try
        {
            // vuId and reportType take 8 of the 10 bytes, leaving 2, which is too few for the
            // 4-byte state, so the error names 'state'.
            newReport(null).writeExternalBytesToBuffer(BytesBufferWrapper.allocate(10));
            fail("write past the buffer");
        }
        catch (IOException e)
        {
            assertEquals("Failed to output field 'state' to byte array.", e.getMessage());
        }
        try
        {
            // Twenty bytes cover the five leading ints exactly, so the first read to fail is the
            // sixth field, level.
            new RetrieveBytesReport().readExternalBytesFromBuffer(BytesBufferWrapper.allocate(20), 1024);
            fail("read past the buffer");
        }
        catch (IOException e)
        {
            assertEquals("Failed to read field 'level' from byte array.", e.getMessage());
        }
    }

    @Test
    public void unknownLevelIndexReadsBackAsInfo() throws IOException
    {
        RetrieveBytesReport report = newReport(null);
        BytesBufferWrapper buffer = BytesBufferWrapper.allocate(report.getBytesLength());
        report.writeExternalBytesToBuffer(buffer);
        buffer.position(20); // vuId, reportType, state, iteration and order id come before the level
        // Overwrite the level slot with 99; the read maps this unknown index to INFO instead of
        // throwing.
        buffer.writeInt(99);
        buffer.position(0);
        RetrieveBytesReport copy = new RetrieveBytesReport();
        copy.readExternalBytesFromBuffer(buffer, 1024);
        assertEquals(VULoggingLevel.INFO, copy.getLevel());
    }

    @Test
    public void variantListHoldsTheFieldsInOrder()
    {
        byte[] content = {4, 5};
        RetrieveBytesReport report = newReport(content);
        // Sixteen entries: the header constants address the first slots, and the remaining fields
        // are checked by plain index below.
        VariantList vl = report.toVariantList();
        assertEquals(16, vl.size());
        assertEquals(IReport.REPTYPE_RETRIEVEDBYTES, vl.get(IReport.REPTYPE_REP));
        assertEquals(7, vl.get(IReport.VNUM_REP));
        assertEquals(IReport.VUSER_STATE_RUNNING, vl.get(IReport.STATE_REP));
        assertEquals(3, vl.get(3));
        assertEquals(new Date(1234L), vl.get(4));
        assertEquals("script", vl.get(5));
        assertEquals("step", vl.get(6));
        assertEquals("agent", vl.get(7));
        assertEquals("log", vl.get(8));
        assertEquals("hello", vl.get(9));
        // Identity check: the list holds the caller's own array, not a copy of it.
        assertTrue(content == vl.get(10));
        assertEquals("text/plain", vl.get(11));
        assertEquals(5, vl.get(12));
        // Slot 13 is true here and false when content is null, so it flags whether content is
        // present.
        assertEquals(true, vl.get(13));
        assertEquals(99L, vl.get(14));
        assertEquals(11, vl.get(15));
    }

    @Test
    public void mimeTypeIsKeptOnlyWithContent()
    {
        RetrieveBytesReport report = newReport(null);
        assertNull(report.getContentMimeType());
        VariantList vl = report.toVariantList();
        // With null content the list still holds an empty array and an empty mime type, so readers
        // of slots 10 and 11 get no null.
        assertEquals(0, ((byte[]) vl.get(10)).length);
        assertEquals("", vl.get(11));
        assertFalse((Boolean) vl.get(13));
    }
}
