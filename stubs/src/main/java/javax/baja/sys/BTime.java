/* Stand-in for the station framework: a time of day. */
package javax.baja.sys;

public final class BTime extends BSimple implements Comparable
{
  public static final BTime DEFAULT = new BTime(0);

  public static BTime make(int hour, int min, int sec, int ms) { return new BTime(((hour * 60 + min) * 60 + sec) * 1000 + ms); }
  public static BTime make(BAbsTime t) { return make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond()); }
  public static BTime make(long millisOfDay) { return new BTime((int)millisOfDay); }
  private BTime(int ms) { this.ms = ms; }

  public int getHour() { return ms / 3600000; }
  public int getMinute() { return ms / 60000 % 60; }
  public int getSecond() { return ms / 1000 % 60; }
  public int getMillisecond() { return ms % 1000; }

  public int compareTo(Object o) { return Integer.compare(ms, ((BTime)o).ms); }
  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).ms == ms; }
  public int hashCode() { return ms; }
  public String encodeToString() { return String.format("%02d:%02d:%02d.%03d", getHour(), getMinute(), getSecond(), getMillisecond()); }

  public BObject decodeFromString(String s)
  {
    String[] p = s.split("[:.]");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? Integer.parseInt(p[3]) : 0);
  }

  /** h:mm[:ss] a, the seconds unless the showSeconds facet is false. */
  public String toString(Context cx)
  {
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    int h = getHour() % 12 == 0 ? 12 : getHour() % 12;
    // The time is always shown on a 12-hour clock with AM or PM; the framework instead follows the
    // time format given by the context or locale.
    return h + String.format(":%02d", getMinute()) + (BAbsTime.show(f, "showSeconds") ? String.format(":%02d", getSecond()) : "") + (getHour() < 12 ? " AM" : " PM");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final int ms;
}
