/*
 * Formats dates with SimpleDateFormat instances cached by pattern string in the static FormatCache
 * fields, and parses loosely written date strings into Date values. formatObject is the shared
 * entry: a Date or Calendar is formatted directly, any other object is turned into a string, sent
 * through parseDate, then to formatDate. Unparsable or null input ends as an empty string rather
 * than an exception. formatDefault skips the cache and uses the one static yyyy.MM.dd format.
 */
package app.core.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class DateFormatter
{
    public static String formatDate(String p_format, Date p_date)
    {
        if ( p_date == null ) return "";

        // Lookup is by the exact pattern string; a miss builds a new format and caches it.
        SimpleDateFormat l_format = (SimpleDateFormat)FormatCache.formatMap.get ( p_format );

        if ( l_format == null )
        {
            l_format = new SimpleDateFormat ( p_format );
            FormatCache.formatMap.put ( p_format, l_format );
            // formatKeys keeps insertion order for eviction, so the map, the key list and
            // formatCount must always change together.
            FormatCache.formatKeys.add ( p_format );

            FormatCache.formatCount++;

            // Evict the ten oldest cached formats once the cache is full
            if ( FormatCache.formatCount >= 100 )
            {
                // Adding the hundredth pattern makes the count 100; the ten oldest keys are
                // removed, leaving 90.
                for ( int l_delIndex = 0; l_delIndex < 10; l_delIndex++ )
                {
                    String l_delkey = (String)FormatCache.formatKeys.remove(0);

                    FormatCache.formatMap.remove( l_delkey );
                    FormatCache.formatCount--;
                }
            }
        }

        return l_format.format( p_date );
    }

    public static String formatString(String p_format, String p_date)
    {
        return formatObject(p_format, p_date);
    }

    /**
     * Behaves exactly like formatString; both return "" for null or unparsable input.
     */
    public static String extractField(String p_format, String p_date)
    {
        return formatObject(p_format, p_date);
    }

    public static String formatCalendar(String p_format, Calendar p_calendar)
    {
        // p_calendar must be non-null, since getTime is called on it directly.
        return formatDate(p_format, p_calendar.getTime());
    }

    public static Date parseDate(String p_date)
    {
        int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;

        if ( p_date == null ) return null;

        String dt_part;
        String tm_part;

        p_date = p_date.trim();


        int pos;

        pos = p_date.indexOf (' ');

        // The first space splits date from time; the string is trimmed, so the space cannot be
        // leading.
        if ( pos > 0 )
        {
            dt_part = p_date.substring(0, pos);
            tm_part = p_date.substring( pos+1);
        }
        else
        {
            dt_part = p_date;
            tm_part = null;
        }

        String [] series;

        // Separators are tried in this order, and the pieces are always read as year, month, day.
        if ( dt_part.indexOf ('-') > 0 ) series = splitString ( dt_part, '-' );
        else if ( dt_part.indexOf ('.') > 0 ) series = splitString ( dt_part, '.' );
        else if ( dt_part.indexOf ('/') > 0 ) series = splitString ( dt_part, '/' );
        else if ( dt_part.length() >= 8)
        {
            // Compact form: yyyyMMdd optionally followed by HHmmss
            Calendar cal;
            try {
                int tmp = Integer.parseInt (dt_part.substring (0, 8));

                cal = Calendar.getInstance ();

                year    = tmp /10000;
                // Calendar months are zero-based, hence the minus one; digits yyyyMMdd give year
                // tmp/10000, month from the middle pair, day tmp%100.
                month   = (tmp /100) % 100 - 1;
                day     = tmp % 100;
                // The default Calendar is lenient, so out-of-range fields roll over into the next
                // month or year instead of failing.
                cal.set (year, month, day, 0, 0, 0);

            }
            catch (Exception e)
            {
                return null;
            }


            try
            {
                // Digits after the eighth are read as HHmmss pairs; when a pair is missing the
                // substring throws, and the catch keeps the fields already set, the rest staying
                // zero from the set above.
                String tm_digits = dt_part.substring(8);
                hour    = Integer.parseInt(tm_digits.substring(0, 2));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                minute  = Integer.parseInt(tm_digits.substring(2, 4));
                cal.set(Calendar.MINUTE, minute);
                second  = Integer.parseInt(tm_digits.substring(4, 6));
                cal.set(Calendar.SECOND, second);
            } catch (Exception e) {}

            cal.set(Calendar.MILLISECOND, 0);

            return new Date(cal.getTimeInMillis());
        }
        else
        {
            return null;
        }

        Calendar cal = Calendar.getInstance();

        try
        {
            year  = Integer.parseInt(series[0]);
            // A date with fewer than three pieces throws here and yields null.
            month = Integer.parseInt(series[1]) - 1;
            day   = Integer.parseInt(series[2]);
        }
        catch (Exception e) 
        {
            return null;
        }

        if (tm_part != null)
        {
            pos = tm_part.indexOf('.');
            // Anything after the first '.' (fractional seconds) is dropped before splitting on
            // ':'; seconds are optional, and any failure resets the time to midnight while keeping
            // the date.
            String [] tmSeries = splitString( pos > 0 ? tm_part.substring(0, pos) : tm_part, ':' );
            try {
                hour    = Integer.parseInt(tmSeries[0]);
                minute  = Integer.parseInt(tmSeries[1]);
                second  = tmSeries.length > 2 ? Integer.parseInt(tmSeries[2]) : 0;
            } catch (Exception e) {
                hour    = 0;
                minute  = 0;
                second  = 0;
            }
        }

        try { cal.set(year, month, day, hour, minute, second); }
        catch (Exception e)
        {
            return null;
        }

        // As in the compact form, the milliseconds left from getInstance's current time are cleared.
        cal.set(Calendar.MILLISECOND, 0);

        // The time-of-day fields stay zero when there is no time part, giving midnight.
        return new Date(cal.getTimeInMillis());
    }

    /**
     * Splits at every separator and keeps empty pieces, so "a..b" on '.' gives "a", "", "b", a
     * trailing separator adds a final "", and the result always has at least one element.
     */
    public static String [] splitString(String p_str, int p_separator)
    {
        int pos = 0;
        int pos_prev = 0;
        ArrayList array = new ArrayList();

        while (true)
        {
            pos = p_str.indexOf ( p_separator, pos_prev);

            if ( pos < 0 )
            {
                array.add ( p_str.substring(pos_prev) );
                break;
            }

            array.add ( p_str.substring(pos_prev, pos ) );

            pos_prev = pos+1;
        }

        int len = array.size();

        String [] result = new String[len];

        int index = 0;

        Object [] series = array.toArray();

        for ( int loop = 0; loop < len; loop++ )
        {
            result[index++] = (String)series[loop];
        }

        return result;
    }


    private static Pattern tag_pattern = Pattern.compile("<[^>]+>");

    public static String formatObject ( String p_format, Object p_object )
    {
        if ( p_object == null ) return "";

        Date l_date;

        if ( p_object instanceof Date ) l_date = (Date)p_object;
        else if ( p_object instanceof Calendar ) l_date = ((Calendar)p_object).getTime();
        else
        {
            String temp = p_object.toString();
            // Strings starting with "0000" are taken as an empty date and give "" without parsing.
            if ( temp.startsWith("0000") )
                return "";
            l_date = parseDate(temp);
        }

        if ( l_date == null ) return "";

        return formatDate(p_format, l_date);
    }

    public static SimpleDateFormat dateFormat = null;

    static
    {
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    }

    /**
     * Static initializers run in textual order, so this reads dateFormat after the static block
     * has set it.
     */
    public static SimpleDateFormat defaultFormat = dateFormat;

    public static String formatDefault(Date p_date)
    {
        if ( p_date == null ) return "";

        // Uses the shared yyyy.MM.dd instance, not the pattern cache.
        return dateFormat.format(p_date);
    }

    public static String format(Date p_date)
    {
        return formatDefault(p_date);
    }

    private static DecimalFormat CurrencyFormat = new DecimalFormat("#,##0.#####");
}
