/* Stand-in for the station framework: a value that can sit in a property. */
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public BValue newCopy() { return newCopy(false); }
  public abstract BValue newCopy(boolean exact);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValue.class);
}
