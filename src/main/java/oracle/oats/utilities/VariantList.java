package oracle.oats.utilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * Ordered list of report values, read back by index by the receiver.
 */
public class VariantList extends ArrayList<Object>
{
    private static final long serialVersionUID = 1L;

    public void addDate(long time)
    {
        add(new Date(time));
    }
}
