// Stand-in for the PersianDate library, written for this project: today's Solar Hijri date.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianDate {
    int year, month, day;

    public PersianDate() {
        Calendar now = Calendar.getInstance();
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // days since 1403/01/01, which is 2024-03-20 (epoch day 19802)
        long days = utc.getTimeInMillis() / 86400000L - 19802;
        year = 1403;
        while (days < 0)
            days += length(--year);
        while (days >= length(year))
            days -= length(year++);
        // six months of 31 days, then five of 30, then Esfand
        month = (int) (days < 186 ? days / 31 + 1 : (days - 186) / 30 + 7);
        day = (int) (days < 186 ? days % 31 : (days - 186) % 30) + 1;
    }

    // 33-year leap rule
    static int length(int y) {
        return (25 * y + 11) % 33 < 8 ? 366 : 365;
    }
}
