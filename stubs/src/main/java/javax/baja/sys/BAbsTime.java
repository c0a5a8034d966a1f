/* Stand-in for the station framework: an absolute time, in milliseconds since 1970, shown in a time zone. */
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;

import javax.baja.timezone.BTimeZone;

public final class BAbsTime extends BSimple implements Comparable
{
  public static final BAbsTime NULL = new BAbsTime(0, BTimeZone.UTC);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime now() { return Clock.time(); }
  public static BAbsTime make() { return Clock.time(); }
  public static BAbsTime make(long millis) { return make(millis, BTimeZone.getLocal()); }
  public static BAbsTime make(long millis, BTimeZone tz) { return new BAbsTime(millis, tz); }
  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms) { return make(year, month, day, hour, min, sec, ms, BTimeZone.getLocal()); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, BTimeZone tz)
  {
    // A day past the month's end runs on into the next month.
    ZonedDateTime z = ZonedDateTime.of(year, month.getOrdinal() + 1, 1, hour, min, sec, ms * 1000000, tz.zone()).plusDays(day - 1);
    return new BAbsTime(z.toInstant().toEpochMilli(), tz);
  }

  /** The date of date with the time of day of time, in date's time zone. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond(), date.tz);
  }

  public static int getDaysInMonth(int year, BMonth month) { return LocalDate.of(year, month.getOrdinal() + 1, 1).lengthOfMonth(); }

  private BAbsTime(long millis, BTimeZone tz)
  {
    this.millis = millis;
    this.tz = tz;
  }

  private ZonedDateTime z() { return Instant.ofEpochMilli(millis).atZone(tz.zone()); }

  public long getMillis() { return millis; }
  public BTimeZone getTimeZone() { return tz; }
  public int getYear() { return z().getYear(); }
  public BMonth getMonth() { return BMonth.make(z().getMonthValue() - 1); }
  public int getDay() { return z().getDayOfMonth(); }
  public int getHour() { return z().getHour(); }
  public int getMinute() { return z().getMinute(); }
  public int getSecond() { return z().getSecond(); }
  public int getMillisecond() { return z().getNano() / 1000000; }
  public int getDaysInMonth() { return getDaysInMonth(getYear(), getMonth()); }
  public boolean isNull() { return this == NULL || millis == 0; }

  public BAbsTime add(BRelTime r) { return new BAbsTime(millis + r.getMillis(), tz); }
  public BAbsTime subtract(BRelTime r) { return new BAbsTime(millis - r.getMillis(), tz); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public BAbsTime nextDay() { return from(z().plusDays(1)); }
  public BAbsTime nextMonth() { return from(z().plusMonths(1)); }
  private BAbsTime from(ZonedDateTime z) { return new BAbsTime(z.toInstant().toEpochMilli(), tz); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  /**
   * The stub's form is millis@zone-id. The framework's BAbsTime encodes an ISO 8601 date-time with
   * its offset, so the two encodings are not interchangeable.
   */
  public String encodeToString() { return isNull() ? "null" : millis + "@" + tz.getId(); }

  public BObject decodeFromString(String s)
  {
    if (s.equals("null")) return NULL;
    int at = s.indexOf('@');
    return at < 0 ? make(Long.parseLong(s)) : make(Long.parseLong(s.substring(0, at)), BTimeZone.getTimeZone(s.substring(at + 1)));
  }

  /**
   * Formats with the "timeFormat" facet (YYYY YY MMM MM M DD D hh h HH H mm ss a z), else a default pattern
   * trimmed by the showDate, showTime, showSeconds, showMilliseconds and showTimeZone facets.
   */
  public String toString(Context cx)
  {
    if (isNull()) return "null";
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    BObject pattern = f.get("timeFormat");
    if (pattern != null) return format(pattern.toString(), f);
    String p = "";
    if (show(f, "showDate")) p = "DD-MMM-YYYY";
    if (show(f, "showTime")) p += (p.isEmpty() ? "" : " ") + "hh:mm" + (show(f, "showSeconds") ? ":ss" : "") + (show(f, "showMilliseconds") ? ".SSS" : "") + " a";
    if (show(f, "showTimeZone")) p += " z";
    return format(p, f);
  }

  static boolean show(BFacets f, String key)
  {
    BObject b = f.get(key);
    return !(b instanceof BBoolean) || ((BBoolean)b).getBoolean();
  }

  String format(String pattern, BFacets f)
  {
    ZonedDateTime z = z();
    StringBuilder b = new StringBuilder();
    String[] tokens = { "YYYY", "YY", "MMM", "MM", "M", "DD", "D", "hh", "h", "HH", "H", "mm", "ss", "SSS", "a", "z" };
    for (int i = 0; i < pattern.length();)
    {
      String t = null;
      for (String k : tokens) if (pattern.startsWith(k, i)) { t = k; break; }
      if (t == null) { b.append(pattern.charAt(i++)); continue; }
      i += t.length();
      int h12 = z.getHour() % 12 == 0 ? 12 : z.getHour() % 12;
      switch (t)
      {
        case "YYYY": b.append(z.getYear()); break;
        case "YY": b.append(String.format("%02d", z.getYear() % 100)); break;
        case "MMM": b.append(MONTHS[z.getMonthValue() - 1]); break;
        case "MM": b.append(String.format("%02d", z.getMonthValue())); break;
        case "M": b.append(z.getMonthValue()); break;
        case "DD": b.append(String.format("%02d", z.getDayOfMonth())); break;
        case "D": b.append(z.getDayOfMonth()); break;
        case "hh": b.append(String.format("%02d", h12)); break;
        case "h": b.append(h12); break;
        case "HH": b.append(String.format("%02d", z.getHour())); break;
        case "H": b.append(z.getHour()); break;
        case "mm": b.append(String.format("%02d", z.getMinute())); break;
        case "ss": b.append(String.format("%02d", z.getSecond())); break;
        case "SSS": b.append(String.format("%03d", z.getNano() / 1000000)); break;
        case "a": b.append(z.getHour() < 12 ? "AM" : "PM"); break;
        default: b.append(tz.getShortName(millis));
      }
    }
    return b.toString().trim();
  }

  static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
  private final BTimeZone tz;
}
