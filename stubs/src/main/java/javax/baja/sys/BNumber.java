/* Stand-in for the station framework: a numeric simple. */
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }

  /** The value with the "precision" facet's number of decimals, if any. */
  public String toString(Context cx)
  {
    BObject p = cx == null ? null : cx.getFacets().get("precision");
    if (p instanceof BNumber) return String.format("%." + ((BNumber)p).getInt() + "f", getDouble());
    return super.toString(cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumber.class);
}
