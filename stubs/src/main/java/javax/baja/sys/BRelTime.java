/* Stand-in for the station framework: a relative time (a duration) in milliseconds. */
package javax.baja.sys;

public final class BRelTime extends BSimple implements Comparable
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime MINUTE = new BRelTime(60000L);
  public static final BRelTime HOUR = new BRelTime(3600000L);

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getMinutes() { return (int)(millis / 60000L); }
  public int getHours() { return (int)(millis / 3600000L); }
  public BRelTime add(BRelTime r) { return make(millis + r.millis); }

  public int compareTo(Object o) { return Long.compare(millis, ((BRelTime)o).millis); }
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }
  public String encodeToString() { return String.valueOf(millis); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s)); }

  public String toString(Context cx)
  {
    long s = Math.abs(millis) / 1000;
    return (millis < 0 ? "-" : "") + String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
