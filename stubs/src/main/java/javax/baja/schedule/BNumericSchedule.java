/* Stand-in for the station framework: a schedule with a numeric output. */
package javax.baja.schedule;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericSchedule extends BOutputSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(0.0), null);
  public void setDefaultOutput(BStatusNumeric v) { set(defaultOutput, v, null); }

  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(0.0), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
}
