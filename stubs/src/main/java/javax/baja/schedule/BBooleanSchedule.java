/* Stand-in for the station framework: a schedule with a boolean output. */
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule extends BOutputSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(false), null);
  public void setDefaultOutput(BStatusBoolean v) { set(defaultOutput, v, null); }

  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
