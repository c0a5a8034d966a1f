/* Stand-in for the station framework: a complex value of properties that sits inside a component. */
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
