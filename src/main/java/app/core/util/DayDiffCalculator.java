package app.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DayDiffCalculator
{
    public static DayDiffCalculator instance = null;

    public TimeZone timeZone = null;
    public int rawOffset = 0;

       public DayDiffCalculator()
    {
        Calendar calendar = Calendar.getInstance();

        timeZone  = calendar.getTimeZone();
        rawOffset = timeZone.getRawOffset();
    }

    public int daysBetween(Date date1, Date date2)
    {
        // Adding the zone's offset at each date, daylight saving included, before dividing by
        // 86400000 ms counts local calendar days; the result is date1 minus date2.
        long value1 = (date1.getTime() + timeZone.getOffset(date1.getTime())) / 86400000L; 
        long value2 = (date2.getTime() + timeZone.getOffset(date2.getTime())) / 86400000L;

        return (int)(value1 - value2);
    }
}
