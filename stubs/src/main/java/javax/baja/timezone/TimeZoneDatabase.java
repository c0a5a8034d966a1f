/* Stand-in for the station framework: the time zones the JDK knows. */
package javax.baja.timezone;

import java.time.ZoneId;

public final class TimeZoneDatabase
{
  public static TimeZoneDatabase get() { return INSTANCE; }

  public BTimeZone[] getTimeZones()
  {
    return ZoneId.getAvailableZoneIds().stream().sorted().map(BTimeZone::getTimeZone).toArray(BTimeZone[]::new);
  }

  private static final TimeZoneDatabase INSTANCE = new TimeZoneDatabase();
  private TimeZoneDatabase() {}
}
