// Stand-in for the PersianDate library, written for this project: formats a PersianDate.
package saman.zamani.persiandate;

public class PersianDateFormat {
    String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    // Y year, m month and d day (as in "1403/1/5"); other characters are copied
    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == 'Y')
                out.append(date.year);
            else if (c == 'm')
                out.append(date.month);
            else if (c == 'd')
                out.append(date.day);
            else
                out.append(c);
        }
        return out.toString();
    }
}
