/* Stand-in for the station framework: an enumerated value. */
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  /**
   * The display tag here is only the friendly form of the tag; the framework also looks the tag up
   * in lexicons.
   */
  public String getDisplayTag(Context cx) { return javax.baja.util.TextUtil.toFriendly(getTag()); }
  public String getShortDisplayTag(Context cx) { return getDisplayTag(cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnum.class);
}
